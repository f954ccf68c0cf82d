/*
 * Static helpers for an Android app's screens: prompt and confirm dialogs, a number-picker dialog,
 * toasts, hiding the soft keyboard, package version lookups and storage paths. Most dialog entry
 * points are thin wrappers that fill in default arguments and end in one of the builder methods
 * (the *Full methods, showTwoButtonDialog and showTwoButtonDialogWithLabels). Those configure a
 * PromptDialog, PromptDialog2, PromptDialog2Btn or PromptDialog3 builder, create and show the
 * dialog and return it, or print the stack trace and return null if anything throws. Every button
 * handler in those builders runs the caller's Runnable first, then finishes the activity when
 * isGoBack is set, then dismisses when needDismiss is set. The number picker builds an AlertDialog
 * by hand and steps its value with add2/subtract2. Toasts go to ToastHelper, and the
 * thread-hopping variants post to the main looper first.
 */
package com.lorsavio.base.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorsavio.base.AbstractBasicActivity;
import com.lorsavio.base.AbstractBasicApplication;
import com.lorsavio.base.R;
import com.lorsavio.base.view.PromptDialog;
import com.lorsavio.base.view.PromptDialog2;
import com.lorsavio.base.view.PromptDialog2Btn;
import com.lorsavio.base.view.PromptDialog3;
import com.lorsavio.base.view.ToastHelper;
import com.lorsavio.utils.DateParser;
import com.lorsavio.utils.LogUtil;

import java.io.File;
import java.math.BigDecimal;

/**
 * Holds no state of its own: every member is static, and a Context passed in is used only during
 * the call or captured by the listeners of the dialog it builds, which keeps it alive as long as
 * that dialog is.
 */
public class CommonTools
{

    /**
     * 两个按钮的对话框
     *
     * @param context     上下文
     * @param contentText 提示文字
     * @param isGoBack    点击确定、返回上一级界面
     * @param run1        确定时Runnable
     * @param run2        取消时Runnable
     * @param needCancel  是否可取消对话框 (手机back键和触摸dialog外不能取消)
     * @param needDismiss 确定/取消点击事件中， 是否自动dismiss对话框
     * @param l           对话框dismiss监听
     */
    public static Dialog showTwoButtonDialog(final Context context, CharSequence contentText, final boolean isGoBack, final Runnable run1, final Runnable run2, boolean needCancel, final boolean needDismiss, DialogInterface.OnDismissListener l)
    {
        // Stays null unless create() succeeds; any exception while building or showing is printed
        // and becomes a null return, so callers must null-check the result before dismissing it.
        Dialog dialog = null;
        try
        {
            PromptDialog2Btn.Builder customBuilder = new PromptDialog2Btn.Builder(
                    context);
            customBuilder.setCancelable(needCancel);
            // A null or empty message is skipped rather than passed to the builder, so the message
            // is simply left unset.
            if (!TextUtils.isEmpty(contentText))
            {
                customBuilder.setMessage(contentText);
            }
            // The labels are fixed here; showTwoButtonDialogWithLabels is the variant that takes
            // caller-chosen labels.
            customBuilder.setPositiveButton("确定",
                    new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // Fixed order: run1 first, then the activity is finished when isGoBack
                            // is set, then the dialog is dismissed; with needDismiss false nothing
                            // in this handler closes the dialog, so run1 must do it if it should
                            // close.
                            if (run1 != null)
                            {
                                run1.run();
                            }
                            if (isGoBack)
                            {
                                AbstractBasicActivity.finishActivity(context);
                            }
                            if (needDismiss)
                            {
                                dialog.dismiss();
                            }

                        }
                    });

            // The negative button never looks at isGoBack, so cancelling leaves the current screen
            // open.
            customBuilder.setNegativeButton("取消",
                    new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            if (run2 != null)
                            {
                                run2.run();
                            }
                            if (needDismiss)
                            {
                                dialog.dismiss();
                            }
                        }
                    });
            customBuilder.setOnDismissListener(l);
            // create() comes before show(), and the same instance is returned so the caller can
            // dismiss it later.
            dialog = customBuilder.create();
            dialog.show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
        return dialog;
    }

    /**
     * Same flow as showTwoButtonDialog, but with caller-chosen labels; a null or empty strOk
     * becomes 确定 and a null or empty strCancel becomes 取消.
     */
    public static Dialog showTwoButtonDialogWithLabels(final Context context, CharSequence contentText, final boolean isGoBack, final Runnable run1, final Runnable run2, boolean needCancel, final boolean needDismiss, DialogInterface.OnDismissListener l, String strOk, String strCancel)
    {
        Dialog dialog = null;
        try
        {
            PromptDialog2Btn.Builder customBuilder = new PromptDialog2Btn.Builder(
                    context);
            customBuilder.setCancelable(needCancel);
            if (!TextUtils.isEmpty(contentText))
            {
                customBuilder.setMessage(contentText);
            }
            if (TextUtils.isEmpty(strOk))
            {
                strOk = "确定";
            }
            if (TextUtils.isEmpty(strCancel))
            {
                strCancel = "取消";
            }
            customBuilder.setPositiveButton(strOk,
                    new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            if (run1 != null)
                            {
                                run1.run();
                            }
                            // As in showTwoButtonDialog, only the positive button can finish the
                            // activity, and only after run1 has run.
                            if (isGoBack)
                            {
                                AbstractBasicActivity.finishActivity(context);
                            }
                            if (needDismiss)
                            {
                                dialog.dismiss();
                            }

                        }
                    });

            customBuilder.setNegativeButton(strCancel,
                    new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            if (run2 != null)
                            {
                                run2.run();
                            }
                            if (needDismiss)
                            {
                                dialog.dismiss();
                            }
                        }
                    });
            customBuilder.setOnDismissListener(l);
            dialog = customBuilder.create();
            dialog.show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
        return dialog;
    }

    /**
     * Same dialog as showPromptDialog3Full, with no dismiss listener.
     */
    public static Dialog showPromptDialog3(final Context context, String title, CharSequence contentText, String btnStr1, String btnStr2, final boolean isGoBack, final Runnable run1, final Runnable run2, boolean needCancel, final boolean needDismiss)
    {
        return showPromptDialog3Full(context, title, contentText, btnStr1, btnStr2, isGoBack, run1, run2, needCancel, needDismiss, null);
    }

    /**
     * Unlike the other two-button builders, btnStr1 and btnStr2 get no default and are handed to
     * the builder as given; the title and message are each set only when non-empty.
     */
    public static Dialog showPromptDialog3Full(final Context context, String title, CharSequence contentText, String btnStr1, String btnStr2, final boolean isGoBack, final Runnable run1, final Runnable run2, boolean needCancel, final boolean needDismiss, DialogInterface.OnDismissListener l)
    {
        Dialog dialog = null;
        try
        {
            PromptDialog3.Builder customBuilder = new PromptDialog3.Builder(
                    context);
            customBuilder.setCancelable(needCancel);
            if (!TextUtils.isEmpty(title))
            {
                customBuilder.setTitle(title);
            }
            if (!TextUtils.isEmpty(contentText))
            {
                customBuilder.setMessage(contentText);
            }
            customBuilder.setPositiveButton(btnStr1,
                    new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // run1, then finishing the activity, then dismissal, in the same order
                            // as the other builders.
                            if (run1 != null)
                            {
                                run1.run();
                            }
                            if (isGoBack)
                            {
                                AbstractBasicActivity.finishActivity(context);
                            }
                            if (needDismiss)
                            {
                                dialog.dismiss();
                            }

                        }
                    });

            customBuilder.setNegativeButton(btnStr2,
                    new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            if (run2 != null)
                            {
                                run2.run();
                            }
                            if (needDismiss)
                            {
                                dialog.dismiss();
                            }
                        }
                    });
            customBuilder.setOnDismissListener(l);
            dialog = customBuilder.create();
            dialog.show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
        return dialog;
    }

    /**
     * 数量或价格选择弹窗
     *
     * @param context 上下文
     * @param title   标题
     * @param step    初始数值
     * @param l       点击确定监听
     */
    public static void showNumInputDialog(final Context context, String title, double step, final OnNumInputListener l, final boolean isPrice)
    {
        // Steps from the initial value with no bounds and no alert texts.
        showNumInputDialogFull(context, title, step, null, null, l, isPrice, null, null);
    }

    public static void showNumInputDialogWithLimits(final Context context, String title, double step, final Double maxCount, final Double minCount, final OnNumInputListener l, final boolean isPrice)
    {
        // Either bound may be null to leave that side open; with no alert texts, out-of-range
        // values are clamped silently.
        showNumInputDialogFull(context, title, step, maxCount, minCount, l, isPrice, null, null);
    }

    /**
     * Builds the picker from the choose_num_view layout on a plain AlertDialog. The +/- buttons
     * step by exactly 1, clamp to the bounds and never go below 0. Confirm re-checks the typed
     * value: it clamps it, or, when an alert text is given, shows that toast and keeps the dialog
     * open. Both confirm and cancel dismiss the dialog and hide the keyboard.
     */
    public static void showNumInputDialogFull(
            final Context context, String title,
            double step,
            final Double maxCount, final Double minCount,
            final OnNumInputListener l,
            final boolean isPrice,
            final String maxAlertStr, final String minAlertStr)
    {
        AlertDialog.Builder builder;
        // The themed constructor exists only from API 11, so older devices get the default dialog
        // look.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            builder = new AlertDialog.Builder(context, R.style.systemDialog);
        }
        else
        {
            builder = new AlertDialog.Builder(context);
        }

        final AlertDialog alertDialog = builder.create();
        // show() must come before the window is touched, because AlertDialog installs its own
        // content when it is first shown; calling setContentView earlier would have the custom
        // layout replaced.
        alertDialog.show();
        try
        {
            // AlertDialog keeps its window from taking input-method focus when it holds no
            // editable view of its own; clearing both flags lets the EditText in the custom layout
            // bring up the soft keyboard.
            alertDialog.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        catch (NullPointerException e)
        {
            e.printStackTrace();
        }
        // Opens the keyboard as soon as the dialog is up, so the user can type straight away.
        alertDialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // Only outside touches are blocked here; the back key is left at the dialog's default.
        alertDialog.setCanceledOnTouchOutside(false);
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.choose_num_view);
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Full screen width instead of the default dialog width.
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);

        TextView txt_num_confirm = window
                .findViewById(R.id.tv_confirm);
        TextView txt_num_cancel = window.findViewById(R.id.tv_cancel);
        TextView txt_title = window.findViewById(R.id.tv_title);
        final EditText edt_num = window.findViewById(R.id.txt_num);
        TextView txt_num_reduce = window
                .findViewById(R.id.txt_num_reduce);
        TextView txt_num_add = window.findViewById(R.id.txt_num_add);

        txt_title.setText(title);
        edt_num.setMaxEms(5);
        edt_num.setFocusable(true);
        // Price mode accepts decimals and shows step as-is, e.g. 2.5 → "2.5"; count mode truncates
        // toward zero, e.g. 3.7 → "3".
        if (isPrice)
        {
            edt_num.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL
                    | InputType.TYPE_CLASS_NUMBER);
            edt_num.setText(String.valueOf(step));
        }
        else
        {
            edt_num.setInputType(InputType.TYPE_CLASS_NUMBER);
            edt_num.setText(String.valueOf((int) step));
        }

        // Selects the text 400 ms later so the first keystroke replaces the initial value instead
        // of being appended to it.
        edt_num.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                edt_num.selectAll();
            }
        }, 400);

        txt_num_add.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Reads whatever is currently typed, so manual edits and button steps share one
                // value; add2 keeps the step free of binary rounding noise in the text written
                // back.
                double num = DateParser.parseDouble(edt_num.getText()
                        .toString());
                num = add2(num, 1);
                // Only the upper bound applies on +; e.g. with max 10 and text "10", 11 is clamped
                // back to 10 and the max alert, if given, is shown as a toast.
                if (maxCount != null && num > maxCount)
                {
                    num = maxCount;
                    if (!TextUtils.isEmpty(maxAlertStr))
                    {
                        showToast(context, maxAlertStr);
                    }
                }
                // Count mode writes a long, dropping any fraction, e.g. 2.5 + 1 = 3.5 is shown as
                // "3".
                if (isPrice)
                {
                    edt_num.setText(String.valueOf(num));
                }
                else
                {
                    edt_num.setText(String.valueOf((long) num));
                }
            }
        });

        txt_num_reduce.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                double num = DateParser.parseDouble(edt_num.getText()
                        .toString());
                // subtract2 gives exact decimal steps, e.g. 1.1 − 1 shows 0.1 rather than
                // 0.10000000000000009.
                num = subtract2(num, 1);
                // The min clamp runs before the zero floor, so the shown value is never negative
                // whatever minCount is; e.g. text 0.5 in price mode gives −0.5, which becomes 0.0.
                if (minCount != null && num < minCount)
                {
                    num = minCount;
                    if (!TextUtils.isEmpty(minAlertStr))
                    {
                        showToast(context, minAlertStr);
                    }
                }
                if (num <= 0)
                {
                    num = 0;
                }
                if (isPrice)
                {
                    edt_num.setText(String.valueOf(num));
                }
                else
                {
                    edt_num.setText(String.valueOf((long) num));
                }
            }
        });
        // Typed input never passes through the +/- buttons, so the bounds are checked again here.
        txt_num_confirm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                double num = DateParser.parseDouble(edt_num.getText()
                        .toString());
                // With an alert text, an out-of-range value shows the toast and returns, leaving
                // the dialog open and the listener uncalled; without one it is clamped, e.g. 12
                // with max 10 confirms 10.
                if (maxCount != null && num > maxCount)
                {
                    num = maxCount;
                    if (!TextUtils.isEmpty(maxAlertStr))
                    {
                        showToast(context, maxAlertStr);
                        return;
                    }
                }
                if (minCount != null && num < minCount)
                {
                    num = minCount;
                    if (!TextUtils.isEmpty(minAlertStr))
                    {
                        showToast(context, minAlertStr);
                        return;
                    }
                }
                // Negative values confirm as 0, as on the − button.
                if (num <= 0)
                {
                    num = 0;
                }
                // The listener is optional and is called before dismissal; the dialog closes
                // either way.
                if (l != null)
                {
                    l.confirm(num);
                }

                // hideKeyboardForWindow runs after dismissal with this dialog's own window, so the
                // keyboard opened by SOFT_INPUT_STATE_ALWAYS_VISIBLE is closed as well.
                alertDialog.dismiss();
                hideKeyboardForWindow(context, window);
            }
        });
        // Cancel discards the value; the listener is never called.
        txt_num_cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                alertDialog.dismiss();
                hideKeyboardForWindow(context, window);
            }
        });
    }

    /**
     * Receives the confirmed value, already clamped to the given bounds and never below 0.
     */
    public interface OnNumInputListener
    {
        void confirm(double num);
    }

    public static Dialog showPromptDialog(final Context context, String title, CharSequence contentText, String strOk, boolean needCancel, final Runnable l)
    {
        // One-button prompt; forwards fixed flag values to showPromptDialogWithFlags, which in
        // turn calls showPromptDialogFull.
        return showPromptDialogWithFlags(context, title, contentText, strOk, needCancel, l, false, true);
    }

    public static Dialog showPromptDialogWithFlags(final Context context, String title, CharSequence contentText, String strOk, boolean needCancel, final Runnable l, final boolean isGoBack, final boolean needDismiss)
    {
        return showPromptDialogFull(context, title, contentText, strOk, needCancel, l, isGoBack, needDismiss, null);
    }

    /**
     * Builds a one-button PromptDialog: a null or empty strOk becomes 确定, and the title and
     * message are each set only when non-empty. Exceptions are printed and give a null return.
     */
    public static Dialog showPromptDialogFull(final Context context, String title, CharSequence contentText, String strOk, final boolean isGoBack, final Runnable l, final boolean needCancel, final boolean needDismiss, DialogInterface.OnDismissListener dismissListener)
    {
        Dialog dialog = null;
        try
        {
            PromptDialog.Builder customBuilder = new PromptDialog.Builder(
                    context);
            customBuilder.setCancelable(needCancel);
            if (!TextUtils.isEmpty(title))
            {
                customBuilder.setTitle(title);
            }
            if (!TextUtils.isEmpty(contentText))
            {
                customBuilder.setMessage(contentText);
            }

            if (TextUtils.isEmpty(strOk))
            {
                strOk = "确定";
            }
            customBuilder.setPositiveButton(strOk,
                    new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // l runs first, then the activity is finished, then the dialog is
                            // dismissed, as in the two-button builders.
                            if (l != null)
                            {
                                l.run();
                            }
                            if (isGoBack)
                            {
                                AbstractBasicActivity.finishActivity(context);
                            }
                            if (needDismiss)
                            {
                                dialog.dismiss();
                            }

                        }
                    });
            // The dismiss listener is passed through as given, including null from the shorter
            // wrappers.
            customBuilder.setOnDismissListener(dismissListener);
            dialog = customBuilder.create();
            dialog.show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
        return dialog;
    }

    public static Dialog showSimpleDialog(final Context context, String title, CharSequence contentText, boolean needCancel, final Runnable l)
    {
        // A null strOk is replaced with 确定 further down, in showPromptDialogFull.
        return showPromptDialog(context, title, contentText, null, needCancel, l);
    }

    public static Dialog showPromptDialog2(final Context context, String title, CharSequence contentText, String strOk, boolean needCancel, final Runnable l)
    {
        // Same wrapper chain as showPromptDialog, ending in the PromptDialog2 builder instead.
        return showPromptDialog2WithFlags(context, title, contentText, strOk, needCancel, l, false, true);
    }

    public static Dialog showPromptDialog2WithFlags(final Context context, String title, CharSequence contentText, String strOk, boolean needCancel, final Runnable l, final boolean isGoBack, final boolean needDismiss)
    {
        return showPromptDialog2Full(context, title, contentText, strOk, needCancel, l, isGoBack, needDismiss, null);
    }

    /**
     * Same steps as showPromptDialogFull, built on PromptDialog2; the button label also falls back
     * to 确定.
     */
    public static Dialog showPromptDialog2Full(final Context context, String title, CharSequence contentText, String strOk, final boolean isGoBack, final Runnable l, final boolean needCancel, final boolean needDismiss, DialogInterface.OnDismissListener dismissListener)
    {
        Dialog dialog = null;
        try
        {
            PromptDialog2.Builder customBuilder = new PromptDialog2.Builder(
                    context);
            customBuilder.setCancelable(needCancel);
            if (!TextUtils.isEmpty(title))
            {
                customBuilder.setTitle(title);
            }
            if (!TextUtils.isEmpty(contentText))
            {
                customBuilder.setMessage(contentText);
            }

            if (TextUtils.isEmpty(strOk))
            {
                strOk = "确定";
            }
            customBuilder.setPositiveButton(strOk,
                    new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            if (l != null)
                            {
                                l.run();
                            }
                            if (isGoBack)
                            {
                                AbstractBasicActivity.finishActivity(context);
                            }
                            if (needDismiss)
                            {
                                dialog.dismiss();
                            }

                        }
                    });
            customBuilder.setOnDismissListener(dismissListener);
            dialog = customBuilder.create();
            dialog.show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
        return dialog;
    }

    public static Dialog showSimpleDialog2(final Context context, String title, CharSequence contentText, boolean needCancel, final Runnable l)
    {
        // PromptDialog2 counterpart of showSimpleDialog, with the default button label.
        return showPromptDialog2(context, title, contentText, null, needCancel, l);
    }

    /**
     * 两个double相减以精确浮点运算
     */
    public static double subtract2(double value1, double value2)
    {
        // Double.toString gives the shortest decimal that reads back to the same double, so
        // BigDecimal works on the digits as written: subtract2(1.1, 1) is 0.1. NaN or infinite
        // input makes the BigDecimal constructor throw NumberFormatException.
        BigDecimal b1 = new BigDecimal(Double.toString(value1));
        BigDecimal b2 = new BigDecimal(Double.toString(value2));
        return b1.subtract(b2).doubleValue();
    }

    /**
     * 两个double相加以精确浮点运算
     */
    public static double add2(double value1, double value2)
    {
        // Same decimal-string approach; e.g. add2(0.1, 0.2) is 0.3, where 0.1 + 0.2 in double is
        // 0.30000000000000004.
        BigDecimal b1 = new BigDecimal(Double.toString(value1));
        BigDecimal b2 = new BigDecimal(Double.toString(value2));
        return b1.add(b2).doubleValue();
    }

    /**
     * 显示toast
     *
     * @param context  上下文
     * @param str      内容
     * @param duration 显示长短
     */
    public static void showToastWithDuration(final Context context, String str, int duration)
    {
        // A null text is dropped silently; an empty string still reaches ToastHelper.
        if (str == null)
        {
            return;
        }
        showToastImpl(context, str, duration);
    }

    /**
     * 显示toast
     *
     * @param context 上下文
     * @param str     内容
     */
    public static void showToast(final Context context, String str)
    {
        // Passes the fixed value 2 unchanged to ToastHelper as the duration argument.
        showToastWithDuration(context, str, 2);
    }

    /**
     * 显示toast并将内容打印至控制台
     *
     * @param context 上下文
     * @param str     内容
     * @param tag     tag
     */
    public static void showToastAndLog(final Context context, String str, String tag)
    {
        showToast(context, str);
        // Logs after the toast call, using the caller's tag.
        LogUtil.i(tag, str);
    }

    /**
     * 在主线程中显示提示对话框.
     */
    public static void showAlertOnMainThread(final Context context, final String msg)
    {
        // Posting to the main looper lets worker threads call this; the dialog appears on a later
        // main-thread turn, so nothing is shown yet when this returns and no Dialog is handed
        // back.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable()
        {
            public void run()
            {
                showSimpleDialog(context, "提示", msg, false, null);
            }
        });
    }

    public static void showShortToast(final Context context, String str)
    {
        showToastWithDuration(context, str, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(final Context context, String str)
    {
        showToastWithDuration(context, str, Toast.LENGTH_LONG);
    }

    public static int getVersionCode(Context context)
    {
        // Looks up this app's own package with no extra flags.
        PackageManager packageManager = context.getPackageManager();
        try
        {
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            return packageInfo.versionCode;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // If the lookup throws, a fixed constant is returned instead of failing.
            return 20120909;
        }
    }

    public static String getVersionName(Context context)
    {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        try
        {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            LogUtil.i("CommonTools", "获取app版本名称失败");
            // Falls back to "1.0" after logging when the package lookup fails.
            return "1.0";
        }
    }

    /**
     * 根据type获得sd卡应用程序专用目录的 绝对路径
     *
     * @param type 目录类型
     */
    public static String getExternalFilesPath(String type)
    {
        // Stays null when storage is not mounted; a null type asks for the app's root external
        // files directory.
        String path = null;
        try
        {
            if (isExternalStorageMounted())
            {
                // Uses the application instance rather than a Context argument, so
                // AbstractBasicApplication.app must be set first; a null return from
                // getExternalFilesDir throws on getPath and is turned into a null result by the
                // catch.
                File externalPath = AbstractBasicApplication.app.getExternalFilesDir(type);
                path = externalPath.getPath();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
        return path;
    }

    public static PackageInfo getPackageInfo(Context context)
    {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        try
        {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return packageInfo;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            LogUtil.i("CommonTools", "获取程序PackageInfo失败");
            // Null on failure, so callers must check before reading fields.
            return null;
        }
    }

    /**
     * 获取外部存储根目录的路径
     *
     * @return eg /storage/emulated/0 如果没有外部存储, 则获取内部data目录下的files目录
     */
    public static String getExternalStoragePath()
    {
        // A null directory or unmounted external storage triggers the internal fallback.
        File file = Environment.getExternalStorageDirectory();
        if (file != null && isExternalStorageMounted())
        {
            return file.getPath();
        }
        // The fallback also reads AbstractBasicApplication.app, so it needs the application
        // instance set.
        return AbstractBasicApplication.app.getFilesDir().getPath();
    }

    /**
     * 获取位于SD卡中的应用程序目录
     *
     * @param context 上下文
     */
    public static String getSdcardAppDirPath(Context context)
    {
        // Both branches end with "/", as callers append to it. The cache-dir fallback also shows a
        // toast. The middle segment comes from the sdcard_dir string resource.
        File path = Environment.getExternalStorageDirectory();
        if (path != null && isExternalStorageMounted())
        {
            String prefix = context.getString(R.string.sdcard_dir);
            String packageName = context.getPackageName();
            // e.g. root /storage/emulated/0 gives /storage/emulated/0/<sdcard_dir>/<package
            // name>/.
            return path.getPath() + "/" + prefix + "/" + packageName + "/";
        }
        else
        {
            showToastAndLog(context, "SD卡不可用，请检查SD卡！", "CommonTools");
            // The warning toast is shown on every call that takes this branch, so repeated calls
            // repeat it.
            return context.getCacheDir().getPath() + "/";
        }
    }

    public static void hideKeyboard(final Context context)
    {
        // Only Activity contexts are handled; an Application or other context does nothing. The
        // keyboard is hidden only for the view that currently has focus in that activity's window.
        if (context instanceof Activity)
        {
            View  view  = ((Activity) context).getCurrentFocus();
            IBinder token = null;
            // No focused view, or a view not attached to a window (null token), leaves nothing to
            // hide from, so the method returns quietly.
            if (view != null)
            {
                token = view.getWindowToken();
                if (token != null)
                {
                    try
                    {
                        InputMethodManager inputMethodmanager = (InputMethodManager) context
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (inputMethodmanager != null)
                        {
                            inputMethodmanager.hideSoftInputFromWindow(token, 0);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public static void hideKeyboardForWindow(Context context, Window window)
    {
        try
        {
            InputMethodManager inputMethodmanager = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // Works from a Window, so it also covers dialogs, whose focus an Activity lookup would
            // miss; peekDecorView returns null when the window's decor has not been created, and
            // then nothing happens. A null window or service throws and is caught and printed.
            View view = window.peekDecorView();
            if (view != null)
            {
                inputMethodmanager.hideSoftInputFromWindow(
                        view.getWindowToken(), 0);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static boolean isGpsEnabled(Context context)
    {
        // Checks only the GPS provider setting, not network location; a missing LocationManager
        // reads as disabled.
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null)
        {
            return locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
        return false;
    }

    public static boolean isExternalStorageMounted()
    {
        try
        {
            // Only MEDIA_MOUNTED counts; read-only and every other state return false, as does an
            // exception.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED))
            {
                return true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }

        return false;
    }

    private static void showToastImpl(Context context, String str, int toastTime)
    {
        // The duration-based toasts all reach ToastHelper through here.
        ToastHelper.showToast(context, str, toastTime);
    }

    public interface OnContentInputListener
    {
        /**
         * Receives the typed text; ContentConfirmClickListener passes it trimmed.
         */
        void confirm(String content);
    }

    public static Dialog showAlert(final Context context, CharSequence msg)
    {
        // Titled 提示, with no callback.
        return showSimpleDialog(context, "提示", msg, false, null);
    }

    public static Dialog showAlertWithTitle(final Context context, String title, String msg, boolean needCancel)
    {
        return showSimpleDialog(context, title, msg, needCancel, null);
    }

    public static Dialog showConfirmDialog(final Context context, String title, CharSequence contentText, final Runnable l)
    {
        // Two-button confirm with default labels and no cancel callback.
        return showConfirmDialogSimple(context, title, contentText, false, l, null);
    }

    public static Dialog showConfirmDialogWithButtons(final Context context, String title, CharSequence contentText, String strOk, String strCancel, final boolean isGoBack, final Runnable l, final Runnable cancelListener)
    {
        // Fixed true flags are passed on to showConfirmDialogWithFlags.
        return showConfirmDialogWithFlags(context, title, contentText, strOk, strCancel, isGoBack, l, cancelListener, true, true);
    }

    public static Dialog showConfirmDialogWithFlags(final Context context, String title, CharSequence contentText, String strOk, String strCancel, final boolean isGoBack, final Runnable l, final Runnable cancelListener, final boolean needCancel, final boolean needDismiss)
    {
        return showConfirmDialogFull(context, title, contentText, strOk, strCancel, isGoBack, l, cancelListener, needCancel, needDismiss, null);
    }

    /**
     * Two-button PromptDialog: both labels fall back to 确定 / 取消 when null or empty, title and
     * message are set only when non-empty, and any exception gives a null return after printing.
     */
    public static Dialog showConfirmDialogFull(final Context context, String title, CharSequence contentText, String strOk, String strCancel, final boolean isGoBack, final Runnable l, final Runnable cancelListener, final boolean needCancel, final boolean needDismiss, DialogInterface.OnDismissListener dismissListener)
    {
        Dialog dialog = null;
        try
        {
            PromptDialog.Builder customBuilder = new PromptDialog.Builder(
                    context);
            customBuilder.setCancelable(needCancel);
            if (!TextUtils.isEmpty(title))
            {
                customBuilder.setTitle(title);
            }
            if (!TextUtils.isEmpty(contentText))
            {
                customBuilder.setMessage(contentText);
            }

            if (TextUtils.isEmpty(strOk))
            {
                strOk = "确定";
            }
            if (TextUtils.isEmpty(strCancel))
            {
                strCancel = "取消";
            }
            customBuilder.setPositiveButton(strOk,
                    new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // Only the positive button can finish the activity, and only after l
                            // has run.
                            if (l != null)
                            {
                                l.run();
                            }
                            if (isGoBack)
                            {
                                AbstractBasicActivity.finishActivity(context);
                            }
                            if (needDismiss)
                            {
                                dialog.dismiss();
                            }

                        }
                    });
            customBuilder.setNegativeButton(strCancel,
                    new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // cancelListener is optional and runs before any dismissal.
                            if (cancelListener != null)
                            {
                                cancelListener.run();
                            }
                            if (needDismiss)
                            {
                                dialog.dismiss();
                            }
                        }
                    });
            customBuilder.setOnDismissListener(dismissListener);
            dialog = customBuilder.create();
            dialog.show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
        return dialog;
    }

    public static Dialog showConfirmDialogSimple(final Context context, String title, CharSequence contentText, boolean needCancel, final Runnable l, final Runnable cancelListener)
    {
        // Both labels are null here, so the defaults 确定 and 取消 apply.
        return showConfirmDialogWithButtons(context, title, contentText, null, null, needCancel, l, cancelListener);
    }

    public static Dialog showConfirmText(Context context, String text, String tip, Runnable confirmAction, Runnable cancelAction)
    {
        // text becomes the dialog title and tip its message.
        return showConfirmDialogSimple(context, text, tip, false, confirmAction, cancelAction);
    }

    /**
     * Asks for a line of text under tip, starting from text. 确定 passes what was typed to
     * confirmAction; 取消 runs cancelAction.
     */
    public static Dialog showInputText(Context context, String tip, String text, final ValueCallback<String> confirmAction, final Runnable cancelAction)
    {
        // Uses a stock AlertDialog rather than the PromptDialog styles, and passes the text
        // untrimmed; setCancelable(false) means only the two buttons close it, each through the
        // dismissal AlertDialog performs after a button click.
        final EditText input = new EditText(context);
        if (text != null)
        {
            input.setText(text);
        }
        return new AlertDialog.Builder(context).setMessage(tip).setView(input).setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // confirmAction is called without a null check, so it must be non-null.
                        confirmAction.onReceiveValue(input.getText().toString());
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // cancelAction is likewise called without a check and must be non-null.
                        cancelAction.run();
                    }
                }).show();
    }

    // 以下为调用方使用的其他名称（来自不同版本），转到同作用的方法

    public static void hideSoftInput(Context context)
    {
        hideKeyboard(context);
    }

    public static void hideSoftKeyboard(Context context)
    {
        hideKeyboard(context);
    }

    public static Dialog showAlert(Context context, String title, CharSequence contentText, boolean needCancel, Runnable l)
    {
        return showSimpleDialog(context, title, contentText, needCancel, l);
    }

    public static Dialog showAlertDialog(Context context, String title, CharSequence contentText, boolean needCancel, Runnable l)
    {
        return showSimpleDialog(context, title, contentText, needCancel, l);
    }

    /**
     * contentText comes before title in this signature and is swapped into showSimpleDialog's
     * order.
     */
    public static Dialog showMessageDialog(Context context, CharSequence contentText, String title, boolean needCancel, Runnable l)
    {
        return showSimpleDialog(context, title, contentText, needCancel, l);
    }

    public static Dialog showConfirmDialog(Context context, String title, CharSequence contentText, String strOk, String strCancel, boolean isGoBack, Runnable l, Runnable cancelListener)
    {
        return showConfirmDialogWithButtons(context, title, contentText, strOk, strCancel, isGoBack, l, cancelListener);
    }

    public static Dialog showConfirmDialog(Context context, String title, CharSequence contentText, String strOk, boolean isGoBack, Runnable l, boolean needCancel, boolean needDismiss, DialogInterface.OnDismissListener dismissListener)
    {
        // Despite the name, this is a one-button dialog; the arguments reach showPromptDialogFull
        // in the same order.
        return showPromptDialogFull(context, title, contentText, strOk, isGoBack, l, needCancel, needDismiss, dismissListener);
    }

    public static Dialog showConfirmDialog(Context context, CharSequence contentText, boolean isGoBack, Runnable run1, Runnable run2, boolean needCancel, boolean needDismiss, DialogInterface.OnDismissListener l, String strOk, String strCancel)
    {
        // Two-button PromptDialog2Btn dialog with caller-chosen labels.
        return showTwoButtonDialogWithLabels(context, contentText, isGoBack, run1, run2, needCancel, needDismiss, l, strOk, strCancel);
    }

    public static Dialog showMessage(Context context, CharSequence msg)
    {
        return showAlert(context, msg);
    }

    public static Dialog showErrorMsg(Context context, CharSequence msg)
    {
        return showAlert(context, msg);
    }

    public static void showErrorToast(Context context, String str, String tag)
    {
        showToastAndLog(context, str, tag);
    }

    /**
     * @param type 1 成功图标，2 错误图标
     */
    public static void showToast(Context context, String str, int type)
    {
        // Here the int is an icon type, not a duration, and goes straight to ToastHelper, skipping
        // the null check that showToastWithDuration makes.
        ToastHelper.showToast(context, str, type);
    }

    public static void showTip(Context context, String str, int type)
    {
        // Same call as the three-argument showToast.
        ToastHelper.showToast(context, str, type);
    }

    public static void showToastShort(Context context, String str)
    {
        showShortToast(context, str);
    }

    /**
     * 可在任意线程调用，在主线程显示提示
     */
    public static void showToastInThread(final Context context, final String str)
    {
        // Posts to the main looper so any thread can call it; the toast appears later, not before
        // this returns.
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            public void run()
            {
                showToast(context, str);
            }
        });
    }
}
