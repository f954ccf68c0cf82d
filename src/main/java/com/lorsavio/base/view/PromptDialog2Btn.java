/*
 * Builds a themed two-button confirm dialog from base_dialog_2_btn_layout, with a scrollable
 * message, a left cancel button and a right confirm button. The nested Builder stores values, and
 * create reads them once and wires them to the views. Each button disables itself when clicked and
 * is re-enabled when the dialog is dismissed. The click listener receives the dialog and is left
 * to close it.
 */
package com.lorsavio.base.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lorsavio.base.R;

/**
 * 通用 取消和确定对话框
 */
public class PromptDialog2Btn extends Dialog {
    public PromptDialog2Btn(@NonNull Context context) {
        super(context);
    }

    public PromptDialog2Btn(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Holds the settings that create reads; every setter returns this for chaining. Values left
     * unset stay null or false, which create treats as hidden or not cancelable.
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
        public PromptDialog2Btn create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final PromptDialog2Btn dialog = new PromptDialog2Btn(context, R.style.PromptDialog);
            // right_btn carries the positive text and reports BUTTON_POSITIVE; left_btn carries
            // the negative text and reports BUTTON_NEGATIVE.
            View layout = inflater.inflate(R.layout.base_dialog_2_btn_layout, null);
            // 弹出窗口提交
            final TextView submitBtn = layout.findViewById(R.id.right_btn);
            // 弹出窗口取消
            final TextView cancelBtn = layout.findViewById(R.id.left_btn);
            // 弹出窗口内容
            TextView tvMessage = layout.findViewById(R.id.content);
            // Lets a long message scroll inside its own TextView.
            tvMessage.setMovementMethod(ScrollingMovementMethod.getInstance());

            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setCancelable(cancelable);

            // TextUtils.isEmpty treats null and "" alike, so an unset or empty message is removed
            // from the layout.
            if (TextUtils.isEmpty(message)) {
                tvMessage.setVisibility(View.GONE);
            } else {
                tvMessage.setText(message);
            }
            // The button is shown whenever its text is non-null, even if empty. With text but no
            // listener, it is visible and does nothing when clicked.
            if (positiveButtonText != null) {
                submitBtn.setText(positiveButtonText);
                if (positiveButtonClickListener != null) {
                    submitBtn.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // Disabled before the listener runs, so rapid double taps fire it
                            // once. The dialog is not dismissed here.
                            setBtnClickable(submitBtn, false);
                            positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
            } else {
                // if no confirm button just set the visibility to GONE
                submitBtn.setVisibility(View.GONE);
            }
            // set the cancel button
            if (negativeButtonText != null) {
                // A null negative text hides the left button, leaving a single-button dialog.
                cancelBtn.setText(negativeButtonText);
                if (negativeButtonClickListener != null) {
                    cancelBtn.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // Same guard as the confirm button: it stays disabled until the dialog
                            // is dismissed.
                            setBtnClickable(cancelBtn, false);
                            negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                }
            } else {
                // 如果没有取消按钮, 设置可见性为 GONE
                cancelBtn.setVisibility(View.GONE);
            }

            dialog.setContentView(layout);
            // Re-enables both buttons on every dismiss, so a dialog shown again can be clicked,
            // then forwards to the caller's listener if one is set. Setting another dismiss
            // listener on the dialog afterwards would replace this one and drop the re-enable
            // step.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    setBtnClickable(submitBtn, true);
                    setBtnClickable(cancelBtn, true);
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

        /**
         * Called from create's own dismiss listener, so it runs after both buttons are re-enabled.
         */
        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            this.onDismissListener = listener;
            return this;
        }
    }
}
