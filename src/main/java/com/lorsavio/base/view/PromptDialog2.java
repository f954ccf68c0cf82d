/*
 * Builds a themed single-button notice dialog from base_dialog_tips_layout: a message and one
 * confirm button over a half-dimmed background. The nested Builder collects values, and create
 * reads them once to set up the views and the window. The confirm button disables itself when
 * clicked and is re-enabled on dismiss. Its listener receives the dialog and decides whether to
 * close it.
 */
package com.lorsavio.base.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lorsavio.base.R;

/**
 * 提示对话框(无取消按钮)
 */
public class PromptDialog2 extends Dialog {
    public PromptDialog2(@NonNull Context context) {
        super(context);
    }

    public PromptDialog2(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Holds the settings that create reads; every setter returns this for chaining, so values can
     * be set in any order before create.
     */
    public static class Builder {
        private Context context;
        private String title;
        private CharSequence message;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        /**
         * Defaults to false, so the back key does not cancel the dialog unless setCancelable(true)
         * is called.
         */
        private boolean cancelable;
        private DialogInterface.OnDismissListener onDismissListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 按钮是否能点击
         *
         * @param view
         * @param clickable
         */
        private void setBtnClickable(TextView view, boolean clickable) {
            // Accepts null. It sets both enabled and clickable, so the button looks and acts
            // disabled.
            if (view != null) {
                view.setEnabled(clickable);
                view.setClickable(clickable);
            }
        }

        /**
         * Create the custom dialog
         */
        public PromptDialog2 create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final PromptDialog2 dialog = new PromptDialog2(context, R.style.PromptDialog);
            // 获取布局view
            View layout = inflater.inflate(R.layout.base_dialog_tips_layout, null);
            // 弹出窗口内容
            TextView tvMessage = layout.findViewById(R.id.info);
            // 弹出窗口确定按钮
            final TextView commit_btn = layout.findViewById(R.id.commit_btn);

            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setCancelable(cancelable);
            // Null and "" both hide the message view.
            if (TextUtils.isEmpty(message)) {
                tvMessage.setVisibility(View.GONE);
            } else {
                tvMessage.setText(message);
            }
            // Null text leaves the button's layout text and visibility unchanged, so the button
            // still shows.
            if (positiveButtonText != null) {
                commit_btn.setText(positiveButtonText);
                // Without a listener, the button has no click action.
                if (positiveButtonClickListener != null) {
                    commit_btn.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // Disabled before the listener runs, so rapid double taps fire it
                            // once. The dialog is not dismissed here.
                            setBtnClickable(commit_btn, false);
                            positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
            }

            dialog.setContentView(layout);
            // 获取对话框所在窗口，并设置窗口属性
            WindowManager.LayoutParams windowManager = dialog.getWindow().getAttributes();
            windowManager.dimAmount = 0.5f; // 设置背景灰色的深度
            dialog.getWindow().setAttributes(windowManager);
            // 添加背景灰色
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // Re-enables the confirm button on every dismiss, so a dialog shown again can be
            // clicked, then forwards to the caller's listener if one is set. Setting another
            // dismiss listener on the dialog later would replace this one.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    setBtnClickable(commit_btn, true);
                    if (onDismissListener != null)
                        onDismissListener.onDismiss(dialogInterface);
                }
            });
            return dialog;
        }

        /**
         * Set the Dialog message from String
         *
         * @param message
         * @return
         */
        public Builder setMessage(CharSequence message) {
            // A CharSequence is kept as given, so styled text keeps its spans when it is shown.
            this.message = message;
            return this;
        }

        /**
         * Set the Dialog title from String
         *
         * @param title
         * @return
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Set the positive button resource and it's listener
         *
         * @param positiveButtonText
         * @return
         */
        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(int positiveButtonText, DialogInterface.OnClickListener listener) {
            // Resolves the resource id through the builder's context at call time and casts the
            // result to String.
            this.positiveButtonText = (String) context.getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * Set the negative button resource and it's listener
         *
         * @param negativeButtonText
         * @return
         */
        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(int negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = (String) context.getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            // Called from create's own dismiss listener, so it runs after the confirm button is
            // re-enabled.
            this.onDismissListener = listener;
            return this;
        }
    }
}
