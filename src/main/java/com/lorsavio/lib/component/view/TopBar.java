/*
 * Title bar implementing FormTopBar that inflates one layout holding a back button, a title and a
 * right area with two text buttons. Clicks on the back button and the first right button go to a
 * single ButtonClickListener field. setFormTopBarClickListener wraps a DualButtonListener into
 * that same field, so whichever setter was called last wins. The second right button gets no click
 * handling here.
 */
package com.lorsavio.lib.component.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsavio.form.view.contract.DualButtonListener;
import com.lorsavio.form.view.contract.FormTopBar;
import com.lorsavio.lib.component.R;

/**
 * 标题栏：左边返回按钮，中间标题，右边一个或两个文字按钮
 */
public class TopBar extends RelativeLayout implements FormTopBar {

    private TextView leftView;
    private TextView titleView;
    private LinearLayout rightLayout;
    private TextView rightTextView;
    private TextView rightTextView2;

    private ButtonClickListener listener;

    public TopBar(Context context) {
        this(context, null);
    }

    public TopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.component_topbar, this, true);
        leftView = findViewById(R.id.topbar_left);
        titleView = findViewById(R.id.topbar_title);
        rightLayout = findViewById(R.id.topbar_right_layout);
        rightTextView = findViewById(R.id.topbar_right);
        rightTextView2 = findViewById(R.id.topbar_right2);

        // From XML, the title is always set, so a missing attribute becomes empty text. Right text
        // is applied only when non-empty, and the back button is visible by default.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TopBar);
            setTitle(a.getString(R.styleable.TopBar_topbarTitle));
            String rightText = a.getString(R.styleable.TopBar_topbarRightText);
            if (!TextUtils.isEmpty(rightText)) {
                setRightText(rightText);
            }
            setLeftVisible(a.getBoolean(R.styleable.TopBar_topbarLeftVisible, true));
            a.recycle();
        }

        leftView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A set listener fully replaces the default finish. Without a listener and outside
                // an Activity, the click does nothing.
                if (listener != null) {
                    listener.leftBtnClick();
                } else if (getContext() instanceof Activity) {
                    // 没有设置监听时，返回键关闭当前页面
                    ((Activity) getContext()).finish();
                }
            }
        });
        rightTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener a click on the first right button is ignored.
                if (listener != null) {
                    listener.rightBtnClick();
                }
            }
        });
    }

    public String getTitle() {
        return titleView.getText().toString();
    }

    @Override
    public void setTitle(String title) {
        titleView.setText(title == null ? "" : title);
    }

    public void setTopBarClickListener(ButtonClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void setFormTopBarClickListener(final DualButtonListener listener) {
        // Null clears a listener set by either setter, which brings back the default finish on
        // back.
        if (listener == null) {
            this.listener = null;
            return;
        }
        this.listener = new ButtonClickListener() {
            @Override
            public void leftBtnClick() {
                listener.leftBtnClick();
            }

            @Override
            public void rightBtnClick() {
                listener.rightBtnClick();
            }
        };
    }

    public void setLeftText(String text) {
        leftView.setText(text);
    }

    public void setLeftVisible(boolean visible) {
        // INVISIBLE keeps the back button's space in the layout, unlike the GONE used for the
        // right buttons.
        leftView.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    /**
     * 设置右边按钮文字，并显示右边按钮
     */
    public void setRightText(String text) {
        rightTextView.setText(text);
        // Empty or null text hides this button, but the right area is still shown, so the second
        // button stays visible if it has text.
        rightTextView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        rightLayout.setVisibility(VISIBLE);
    }

    /**
     * 设置右边第二个按钮文字，点击事件由调用方通过getRightTextView2设置
     */
    public void setRightText2(String text) {
        rightTextView2.setText(text);
        rightTextView2.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        rightLayout.setVisibility(VISIBLE);
    }

    public void setRightTextVisible(boolean visible) {
        // Affects only the first right button; setRightVisible shows or hides the whole right area
        // at once.
        rightTextView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setRightVisible(boolean visible) {
        rightLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    public TextView getRightTextView() {
        return rightTextView;
    }

    public TextView getRightTextView2() {
        return rightTextView2;
    }
}
