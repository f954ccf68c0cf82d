/*
 * A remark-entry dialog held in a full-screen PopupWindow built from an inflated layout with a
 * name label, a text field and confirm and cancel buttons. Confirm passes the trimmed text to an
 * optional listener and dismisses the popup; cancel only dismisses. A click on the content
 * background dismisses only when dismissOnOutside is true.
 */
package com.lorsavio.lib.component.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorsavio.base.click.NoDoubleClickListener;
import com.lorsavio.lib.component.R;

public class RemarkDialogView {
    private Context context;
    private PopupWindow popupWindow;
    private TextView nameText;
    private EditText remarkEdit;
    private boolean dismissOnOutside;//设置是否点击外面dismiss掉popupWindow


    private OnConfirmListner confirmListener;

    /**
     * Builds the views and popup at once. Nothing here calls a show method on the popup.
     */
    public RemarkDialogView(Context context) {
        this.context = context;
        initView();
    }


    private void initView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.common_remarkdialog_layout, null);

        TextView confirmButton = contentView.findViewById(R.id.btn_confirm);
        TextView cancelButton = contentView.findViewById(R.id.btn_cancel);
        TextView dividerView = contentView.findViewById(R.id.panel_divider);

        nameText = contentView.findViewById(R.id.tvName);
        remarkEdit = contentView.findViewById(R.id.remark);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    // Leading and trailing spaces are trimmed, so input of only spaces reaches the
                    // listener as an empty string.
                    confirmListener.onConfirm(remarkEdit.getText().toString().trim());
                }
                popupWindow.dismiss();
            }
        });

        // The popup fills the screen, so this handler on the root view receives taps outside the
        // inner panel.
        contentView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (dismissOnOutside) {
                    popupWindow.dismiss();
                }
            }
        });
        // Swallow clicks so they do not reach the outer dismiss handler
        dividerView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {

            }
        });

        // Taps on the name label are consumed by the same empty handler, so they never dismiss the
        // popup.
        nameText.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {

            }
        });

        // Focusable lets the text field take keyboard input. Outside touches matter little because
        // the popup covers the full screen.
        popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
    }

    public interface OnConfirmListner {
        void onConfirm(String remark);
    }
}
