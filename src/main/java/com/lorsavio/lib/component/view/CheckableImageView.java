/*
 * Image view with three selection states (unchecked, checked and part-checked), each shown by
 * swapping the view background. The initial checked state and fallback drawables come from XML
 * attributes, and setters can supply resource ids later. updateBackground picks the background on
 * each state change and on most id changes. Part-checked takes priority over checked, and resource
 * ids take priority over the XML drawables.
 */
package com.lorsavio.lib.component.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.lorsavio.lib.component.R;

/**
 * 一个带有checked属性的ImageView
 */

public class CheckableImageView extends AppCompatImageView {

    /**
     * 选中与不选中的背景
     */
    private Drawable checkedBackground;
    /**
     * Drawables from XML, used only while the matching resource id is still 0.
     */
    private Drawable unCheckedBackground;
    private Drawable partCheckedBackground;

    /**
     * 是否选中
     */
    private boolean checked;

    /**
     * Not read from XML; only set by setPartChecked or cleared by setChecked.
     */
    private boolean partChecked;

    /**
     * Zero means no id has been set.
     */
    private int checkedBgResId;
    private int unCheckedBgResId;
    private int partCheckedBgResId;

    /**
     * 初始化属性
     */
    private void readAttributes(final Context context, final AttributeSet attrs) {
        if (null != attrs) {
            // With null attrs nothing is read, so every drawable stays null and only resource ids
            // set later can supply a background.
            final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CheckableImageView);

            checked = ta.getBoolean(R.styleable.CheckableImageView_checked, false);
            checkedBackground = ta.getDrawable(R.styleable.CheckableImageView_checkedBackground);
            unCheckedBackground = ta.getDrawable(R.styleable.CheckableImageView_unCheckedBackground);
            partCheckedBackground = ta.getDrawable(R.styleable.CheckableImageView_partCheckedBackground);

            // Applies the initial background before the TypedArray is recycled.
            updateBackground();
            ta.recycle();
        }
    }

    private void updateBackground() {
        // Part-checked with no part-checked background falls back to the checked one; for example,
        // if only checkedBgResId is set, both states show it. If nothing matches, the current
        // background is left as it is.
        if (partChecked) {
            if (0 != partCheckedBgResId) {
                setBackgroundResource(partCheckedBgResId);
            } else if (null != partCheckedBackground) {
                setBackgroundDrawable(partCheckedBackground);
            } else if (0 != checkedBgResId) {
                setBackgroundResource(checkedBgResId);
            } else if (null != checkedBackground) {
                setBackgroundDrawable(checkedBackground);
            }
        } else if (checked) {
            if (0 != checkedBgResId) {
                setBackgroundResource(checkedBgResId);
            } else if (null != checkedBackground) {
                setBackgroundDrawable(checkedBackground);
            }
        } else {
            if (0 != unCheckedBgResId) {
                setBackgroundResource(unCheckedBgResId);
            } else if (null != unCheckedBackground) {
                setBackgroundDrawable(unCheckedBackground);
            }
        }
    }

    public CheckableImageView(final Context context) {
        this(context, null);
    }

    public CheckableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isPartChecked() {
        return partChecked;
    }

    /**
     * Also clears the partial state, so setChecked(true) on a part-checked view shows the checked
     * background.
     */
    public void setChecked(final boolean checked) {
        this.checked = checked;
        partChecked = false;
        updateBackground();
    }

    /**
     * 选中时背景。
     */
    public void setCheckedBgDrawableResId(int resId) {
        this.checkedBgResId = resId;
        updateBackground();
    }

    /**
     * Leaves checked unchanged, so clearing partChecked returns to the checked or unchecked
     * background.
     */
    public void setPartChecked(boolean partChecked) {
        this.partChecked = partChecked;
        updateBackground();
    }

    /**
     * Only stores the id; it is applied the next time a state setter or another id setter calls
     * updateBackground.
     */
    public void setPartCheckedBgDrawableResId(int resId) {
        this.partCheckedBgResId = resId;
    }

    /**
     * 非选中时背景
     */
    public void setUnCheckedBgDrawableResId(int resId) {
        this.unCheckedBgResId = resId;
        updateBackground();
    }
}
