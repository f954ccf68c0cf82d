/*
 * Styles a label and value pair of TextViews inside a LinearLayout row, and fills a form's
 * JSONObject from the fields in a container. applyFieldStyle applies settings in a fixed order:
 * first the mode switch, then the value gravity, then the optional label width, max length and
 * colour. Because of that order, later settings override earlier ones.
 */
package com.lorsavio.lib.component.common;

import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.utils.DensityUtil;

public class FieldStyleHelper {

    /**
     * With layoutMode 0 the label wraps content and the value
     * aligns end; 1 gives a grey label and a start-aligned value; 2 to 4 align the value start; 5
     * aligns the value start with a grey end-aligned label; anything else wraps the label and
     * centres the value. width is in dp; valMaxLen <= 0 and valColor 0 leave those unchanged.
     */
    public static void applyFieldStyle(final TextView field, final TextView value,
                                       int layoutMode, int valMaxLen, int valColor,
                                       int width) {

        // Stays null in every mode except 5, where it triggers the grey, end-aligned label below.
        Integer valGravity = null;
        int gravity;
        LinearLayout.LayoutParams lp;
        switch (layoutMode) {
            case 0:
                // The cast requires the label's parent to be a LinearLayout, or it throws
                // ClassCastException. Weight 0 with WRAP_CONTENT stops the label from stretching
                // across the row.
                lp = (LinearLayout.LayoutParams) field.getLayoutParams();
                lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                lp.weight = 0;
                field.setLayoutParams(lp);
                gravity = Gravity.END;
                break;

            case 1:
                field.setTextColor(0xFF919191);
                gravity = Gravity.START;
                break;

            case 2:
            case 3:
            case 4:
                gravity = Gravity.START;
                break;

            case 5:
                valGravity = Gravity.END;
                gravity = Gravity.START;
                break;

            default:
                lp = (LinearLayout.LayoutParams) field.getLayoutParams();
                lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                lp.weight = 0;
                field.setLayoutParams(lp);
                gravity = Gravity.CENTER_HORIZONTAL;
                break;
        }

        // CENTER_VERTICAL is OR'd in for every mode, so mode 0 gives END|CENTER_VERTICAL and mode
        // 1 gives START|CENTER_VERTICAL.
        value.setGravity(gravity | Gravity.CENTER_VERTICAL);

        if (valGravity != null) {
            int vg = valGravity | Gravity.CENTER_VERTICAL;
            field.setTextColor(0xFF919191);
            field.setGravity(vg);
        }

        // 设置标签的宽度
        if (width > 0) {
            // This runs after the switch, so a positive width overrides the WRAP_CONTENT set by
            // mode 0 or the default case. For example, width 80 becomes dp2px(80) pixels with
            // weight 0.
            lp = (LinearLayout.LayoutParams) field.getLayoutParams();
            lp.width = DensityUtil.dp2px(field.getContext(), width);
            lp.weight = 0;
            field.setLayoutParams(lp);
        }

        if (valMaxLen > 0) {
            // Replaces any filters already on the value with this single length filter.
            value.setFilters(new InputFilter[]{new InputFilter.LengthFilter(valMaxLen)});
        }

        // 0 is the "leave unchanged" sentinel, so a fully transparent colour cannot be set through
        // this call.
        if (valColor != 0) {
            value.setTextColor(valColor);
        }
    }

    /**
     * Only direct children are checked, so nested SubmitFieldViews are skipped. Each matching
     * field fills formData under its own submit key. A null container or null formData makes this
     * a no-op.
     */
    public static void fillFormData(ViewGroup container, JSONObject formData) {
        if (container == null || formData == null) {
            return;
        }
        int count = container.getChildCount();
        for (int i = 0; i < count; ++i) {
            View childView = container.getChildAt(i);
            if (childView instanceof SubmitFieldView) {
                SubmitFieldView field = ((SubmitFieldView) childView);
                field.fill(formData, field.getSubmitKey());
            }
        }
    }
}
