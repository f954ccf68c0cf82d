/*
 * Builds a dialog telling the user that location permission is off: a Builder collects
 * cancelability, a message, button labels and listeners, and create() applies them to an inflated
 * layout. The text shown is a fixed colored prompt; the builder's message only decides whether
 * that text view appears at all. Each button disables itself when tapped, and the dismiss listener
 * installed by create() re-enables both before forwarding to any caller listener. Nothing here
 * dismisses the dialog, so button callbacks must do it themselves.
 */
package com.lorsavio.base.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lorsavio.base.R;

/**
 * 定位权限未开启时弹出的提示对话框
 */
public class PromptDialog3 extends Dialog {
    /**
     * Uses the platform's default dialog theme; the Builder instead passes the PromptDialog style
     * to the other constructor.
     */
    public PromptDialog3(@NonNull Context context) {
        super(context);
    }

    /**
     * 设置不同样式的对话框
     *
     * @param context
     * @param theme
     */
    public PromptDialog3(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Settings are stored in fields and applied only in create(), so setters may be called in any
     * order; calling a setter again replaces the earlier value.
     */
    public static class Builder {
        private Context context;
        /**
         * Defaults to false, so the dialog ignores back presses and outside touches unless
         * setCancelable(true) is called.
         */
        private boolean cancelable;
        private String title;
        /**
         * Only checked for emptiness in create(); its own content is never displayed.
         */
        private CharSequence message;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        private DialogInterface.OnDismissListener onDismissListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Set the Dialog message; when empty, the prompt text is hidden
         *
         * @param message CharSequence
         * @return Builder
         */
        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /**
         * Set the negative button resource and it's listener
         *
         * @param negativeButtonText          string resource id
         * @param negativeButtonClickListener DialogInterface.OnClickListener
         * @return Builder
         */
        public Builder setNegativeButton(int negativeButtonText, DialogInterface.OnClickListener negativeButtonClickListener) {
            // The resource must be plain text: Context.getText returns a styled CharSequence for
            // strings with markup, and casting that to String throws ClassCastException.
            this.negativeButtonText = (String) context.getText(negativeButtonText);
            this.negativeButtonClickListener = negativeButtonClickListener;
            return this;
        }

        /**
         * 添加事件，当对话框消失时调用
         *
         * @param onDismissListener dialog消失时，需要执行的事件
         * @return Builder
         */
        public Builder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
            this.onDismissListener = onDismissListener;
            return this;
        }

        /**
         * Set the positive button resource and it's listener
         *
         * @param positiveButtonText          string resource id
         * @param positiveButtonClickListener DialogInterface.OnClickListener
         * @return Builder
         */
        public Builder setPositiveButton(int positiveButtonText, DialogInterface.OnClickListener positiveButtonClickListener) {
            // Same plain-text requirement as the negative button's resource.
            this.positiveButtonText = (String) context.getText(positiveButtonText);
            this.positiveButtonClickListener = positiveButtonClickListener;
            return this;
        }

        /**
         * Set the Dialog title from String
         *
         * @param title String
         * @return Builder
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Null-safe toggle of both enabled and clickable, used to lock a button after its tap and
         * unlock it on dismiss.
         */
        private void setBtnClickable(TextView btn, boolean clickable) {
            if (btn != null) {
                btn.setEnabled(clickable);
                btn.setClickable(clickable);
            }
        }

        /**
         * Create the custom dialog
         */
        public PromptDialog3 create() {
            final PromptDialog3 dialog = new PromptDialog3(context, R.style.PromptDialog);
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so layout_width and layout_height on the layout's root
            // are ignored.
            View layout = inflater.inflate(R.layout.base_dialog_tips_2_layout, null);
            final TextView submitBtn = layout.findViewById(R.id.commit_btn);
            final TextView cancelBtn = layout.findViewById(R.id.cancel_btn);
            TextView info = layout.findViewById(R.id.info);
            info.setMovementMethod(ScrollingMovementMethod.getInstance());
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setCancelable(cancelable);
            // A null or empty message hides the text view entirely; any other message, whatever it
            // says, shows the fixed prompt below.
            if (TextUtils.isEmpty(message)) {
                info.setVisibility(View.GONE);
            } else {
                // The string is 33 characters long and the spans below depend on its fixed
                // offsets, so changing the wording means recomputing them.
                SpannableStringBuilder infoStr = new SpannableStringBuilder("您未开启定位权限，拜访功能无法正常使用，请开启\"精确定位\"进行拜访");
                ForegroundColorSpan blackSpan = new ForegroundColorSpan(Color.parseColor("#000000"));
                ForegroundColorSpan orangeSpan = new ForegroundColorSpan(Color.parseColor("#F56A1D"));
                // Offsets split the text into black 0–23, orange 23–29 and black 29–33; index 23
                // is the opening quote and 28 the closing one, so orange covers the quoted phrase
                // with its quotes.
                infoStr.setSpan(blackSpan, 0, 23, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Inclusive flags let text inserted at the orange range's edges turn orange; the
                // black ranges do not grow.
                infoStr.setSpan(orangeSpan, 23, 29, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                infoStr.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 29, infoStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                info.setText(infoStr);
            }


            // With no label the button is hidden; with a label but no listener it is shown, but a
            // tap does nothing and does not close the dialog.
            if (positiveButtonText != null) {
                submitBtn.setText(positiveButtonText);
                if (positiveButtonClickListener != null) {
                    submitBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Disabled before calling out so rapid repeated taps cannot deliver
                            // the callback twice; it stays disabled until the dialog is dismissed.
                            setBtnClickable(submitBtn, false);
                            // The dialog is passed as the DialogInterface so the listener can
                            // dismiss it; nothing here dismisses it automatically.
                            positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
            } else {
                submitBtn.setVisibility(View.GONE);
            }

            if (negativeButtonText != null) {
                cancelBtn.setText(negativeButtonText);
                if (negativeButtonClickListener != null) {
                    cancelBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setBtnClickable(cancelBtn, false);
                            negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                }
            } else {
                cancelBtn.setVisibility(View.GONE);
            }
            dialog.setContentView(layout);
            // A later dialog.setOnDismissListener call would replace this listener and leave
            // tapped buttons disabled when the dialog is shown again; use the builder's
            // setOnDismissListener instead.
            dialog.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    setBtnClickable(submitBtn, true);
                    setBtnClickable(cancelBtn, true);
                    if (onDismissListener != null) {
                        onDismissListener.onDismiss(dialog);
                    }

                }
            });

            return dialog;
        }

        /**
         * Set the negative button text and it's listener
         *
         * @param negativeButtonText          String
         * @param negativeButtonClickListener DialogInterface.OnClickListener
         * @return Builder
         */
        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener negativeButtonClickListener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = negativeButtonClickListener;
            return this;
        }

        /**
         * Set the positive button text and it's listener
         *
         * @param positiveButtonText          String
         * @param positiveButtonClickListener DialogInterface.OnClickListener
         * @return Builder
         */
        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener positiveButtonClickListener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = positiveButtonClickListener;
            return this;
        }

    }


}
