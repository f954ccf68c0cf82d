/*
 * Configures an icon and a text label from XML attributes in the constructor, and both can be
 * changed in code afterwards. A click anywhere on the view is relayed to the OnLabelClickListener
 * field. That field is read at click time, so the listener can be set or replaced after
 * construction.
 */
package com.lorsavio.lib.component.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsavio.lib.component.R;

/**
 * 图标加文字的可点击标签（如电话、距离、提交按钮）
 */
public class LabelIconView extends LinearLayout {

    public interface OnLabelClickListener {
        void onClick();
    }

    private ImageView iconView;
    private TextView contentView;
    private OnLabelClickListener listener;

    public LabelIconView(Context context) {
        this(context, null);
    }

    public LabelIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(R.layout.component_label_icon_view, this, true);
        iconView = findViewById(R.id.label_icon);
        contentView = findViewById(R.id.label_content);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LabelIconView);
            // The icon is made visible only when the attribute gives a drawable; otherwise the
            // icon view keeps the visibility it has in the layout.
            Drawable icon = a.getDrawable(R.styleable.LabelIconView_labelIcon);
            if (icon != null) {
                iconView.setImageDrawable(icon);
                iconView.setVisibility(VISIBLE);
            }
            String text = a.getString(R.styleable.LabelIconView_labelText);
            if (text != null) {
                contentView.setText(text);
            }
            // hasValue is checked because the fallback color 0 would make the text fully
            // transparent.
            if (a.hasValue(R.styleable.LabelIconView_labelTextColor)) {
                contentView.setTextColor(a.getColor(R.styleable.LabelIconView_labelTextColor, 0));
            }
            // getDimensionPixelSize already returns pixels, so the size is applied with
            // COMPLEX_UNIT_PX; 0 or a missing attribute keeps the layout's text size.
            int size = a.getDimensionPixelSize(R.styleable.LabelIconView_labelTextSize, 0);
            if (size > 0) {
                contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            }
            a.recycle();
        }
        // This is the view's single click listener, and it ignores clicks while no label listener
        // is set. Calling setOnClickListener from outside would replace this relay.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
    }

    public void setListener(OnLabelClickListener listener) {
        this.listener = listener;
    }

    public void setContent(String content) {
        // Null is shown as empty text.
        contentView.setText(content == null ? "" : content);
    }

    public void setContentColor(int color) {
        contentView.setTextColor(color);
    }
}
