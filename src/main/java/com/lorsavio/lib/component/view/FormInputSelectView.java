/*
 * A form row with a required marker, a label, an editable value, a second value text, a divider, a
 * select button and a scan button, plus setters that change their text, visibility and
 * editability. setContent writes the same text to both value views, but getContent reads only the
 * editable one, trimmed. A static helper opens a full-width dialog with a text field and passes
 * the trimmed input to a callback on confirm. The inner click listener opens that dialog with the
 * title, hint text and current content stored on this row, and does nothing while the row is
 * read-only.
 */
package com.lorsavio.lib.component.view;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsavio.lib.component.R;

/**
 * 输入/选择View
 */

public class FormInputSelectView extends LinearLayout {

    private TextView requiredView,labelView;
    private EditText contentView;
    private TextView secondaryContentView;
    private ImageView scanButton;
    private TextView dividerView,selectButton;
    /**
     * Passed to the dialog as its content hint text; null or empty hides that line of the dialog.
     */
    String inputAlert;
    /**
     * Set by setReadOnly and read by InputClickListener to ignore clicks.
     */
    boolean readOnly;
    /**
     * Passed to the dialog as its title; null or empty hides the title view.
     */
    String inputTitle;



    public FormInputSelectView(Context context) {
        this(context, null);
    }



    public FormInputSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Every view field stays null until initViews runs, so no setter can be used before
        // construction finishes.
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        // With attachToRoot true, the inflated children are added to this LinearLayout, which lets
        // the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.text_row_inputselect, this, true);
        requiredView = findViewById(R.id.isRequired);
        labelView = findViewById(R.id.text_label);
        contentView = findViewById(R.id.text_value);
        secondaryContentView = findViewById(R.id.text_value2);
        dividerView = findViewById(R.id.item_divider);
        selectButton = findViewById(R.id.btn_select);
        scanButton = findViewById(R.id.btn_scan);

    }


    public static void showInputDialog(Context context, String title, String contentHint, String initInputValue, final OnTextInputListener listener){
        try {
            final AlertDialog dialog = new AlertDialog.Builder(context, R.style.systemDialog).create();
            // The dialog is shown first, and its window flags, soft-input mode and custom content
            // are all set on the window that is already showing.
            dialog.show();
            // 唤起输入法
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            // Asks for the keyboard to be visible when the dialog window takes focus.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            // A touch outside does not close the dialog; it closes through the confirm or cancel
            // button, or the back key.
            dialog.setCanceledOnTouchOutside(false);
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // Toggles the keyboard, so if it is hidden at this point it is shown.
                imm.toggleSoftInput(0,
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }

            Window window = dialog.getWindow();
            window.setContentView(R.layout.alert_dialog);
            WindowManager.LayoutParams params = window.getAttributes();
            // The width is set to MATCH_PARENT so the dialog spans the width of the screen rather
            // than wrapping its content.
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);

            TextView tvTitle = window.findViewById(R.id.tv_title);
            TextView tvCon = window.findViewById(R.id.tv_con);
            // The EditText with this id in alert_dialog is the input field whose text is returned
            // on confirm.
            final EditText etInput = window.findViewById(R.id.clear_days);
            TextView confirm = window.findViewById(R.id.tv_confirm);
            TextView cancel = window.findViewById(R.id.tv_cancel);
            etInput.setFocusable(true);

            if(TextUtils.isEmpty(title)) {
                tvTitle.setVisibility(View.GONE);
            } else {
                tvTitle.setText(title);
            }

            if (TextUtils.isEmpty(contentHint)) {
                tvCon.setVisibility(View.GONE);
            } else {
                tvCon.setText(contentHint);
            }
            // The field is filled only for a non-empty value, so null or "" leaves it blank.
            if(!TextUtils.isEmpty(initInputValue)) {
                etInput.setText(initInputValue);
            }

            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The text is trimmed, so "  abc " reaches the listener as "abc". With a null
                    // listener the dialog still closes.
                    String content = etInput.getText().toString().trim();
                    if (listener != null) {
                        listener.confirm(content);
                    }
                    dialog.dismiss();
                }
            });

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel closes the dialog without calling the listener.
                    dialog.dismiss();
                }
            });


        } catch (Exception e) {
            // Any exception during setup is printed and the method returns normally; by then the
            // dialog may already be on screen.
            e.printStackTrace();
        }

    }


    public void setInputTitle(String inputTitle){
        // Only stored; it is used the next time InputClickListener opens the dialog.
        this.inputTitle=inputTitle;
    }


    public void setInputAlert(String inputAlert){
        this.inputAlert=inputAlert;
    }

    /**
     * Read-only hides both buttons and disables the field. Turning it off re-enables the field but
     * leaves the buttons hidden until setCanSelect or setScanBtnVisible shows them.
     */
    public void setReadOnly(boolean isReadOnly) {
        readOnly = isReadOnly;
        if(isReadOnly){

            selectButton.setVisibility(View.GONE);
            scanButton.setVisibility(View.GONE);
            contentView.setEnabled(false);
            contentView.setFocusableInTouchMode(false);
            contentView.setFocusable(false);
            contentView.setClickable(false);
        } else {
            contentView.setEnabled(true);
            contentView.setFocusableInTouchMode(true);
            contentView.setFocusable(true);
            contentView.setClickable(true);
        }
    }


    /**
     * 是否可选择
     * @param canSelect
     */
    public void setCanSelect(boolean canSelect) {
        if(canSelect) {
            selectButton.setVisibility(View.VISIBLE);
        } else {
            selectButton.setVisibility(View.GONE);
        }
    }


    /**
     * Reads only the editable view and trims it. The second value view is not consulted.
     */
    public String getContent() {
        return contentView.getText().toString().trim();
    }

    public void setContent(String content) {
        // Null or empty content clears both value views to "".
        if(TextUtils.isEmpty(content)) {
            contentView.setText("");
            secondaryContentView.setText("");
        } else {
            contentView.setText(content);
            secondaryContentView.setText(content);
        }
    }



    public void setDividerMargin(int margin) {
        // The cast only works if the divider's layout params are LinearLayout.LayoutParams. The
        // margin is in pixels and is applied equally to the left and right.
        LayoutParams params = (LayoutParams) dividerView.getLayoutParams();
        params.leftMargin = margin;
        params.rightMargin = margin;
        dividerView.setLayoutParams(params);
    }

    public void setDividerViewVisible(boolean visible) {
        if(visible) {
            dividerView.setVisibility(VISIBLE);
        } else {
            dividerView.setVisibility(GONE);
        }
    }


    public void setHint(String hint) {
        contentView.setHint(hint);
        secondaryContentView.setHint(hint);
    }

    public void setLabel(String label) {
        labelView.setText(label);
    }

    public void setOnSelectListener(OnClickListener listener) {
        selectButton.setOnClickListener(listener);
    }


    public void setRequired(boolean required) {
        if(required) {
            requiredView.setVisibility(VISIBLE);
        } else {
            // INVISIBLE keeps the marker's space in the layout, so the label does not shift when
            // required is toggled.
            requiredView.setVisibility(INVISIBLE);
        }
    }


    public void setScanBtnClickListener(OnClickListener listener) {
        // Setting a listener also makes the scan button visible, even if it was hidden earlier.
        scanButton.setVisibility(View.VISIBLE);
        scanButton.setOnClickListener(listener);
    }


    public void setScanBtnVisible(boolean visible) {
        if(visible) {
            scanButton.setVisibility(View.VISIBLE);
        } else {
            scanButton.setVisibility(View.GONE);
        }
    }


    /**
     * Called only on confirm, with the trimmed input text. Cancel does not call it.
     */
    public  interface OnTextInputListener{
        void confirm(String value);
    }

    class InputClickListener implements OnClickListener{

        final OnTextInputListener listener;

        InputClickListener(OnTextInputListener listener){
            this.listener=listener;
        }

        @Override
        public void onClick(View v) {
            // Clicks on a read-only row are ignored. Otherwise the dialog opens prefilled with the
            // current trimmed content.
            if(readOnly){
                return;
            }
            showInputDialog(getContext(),inputTitle,inputAlert,getContent(),listener);
        }
    }
}
