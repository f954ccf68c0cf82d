/*
 * A clickable row with a label, a value text and an icon that spins while a refresh is running. A
 * click, passed through NoDoubleClickListener, calls startRefresh. The listener is notified only
 * when that call returns true, so clicks during a refresh are dropped. setContent ends the
 * refresh: it shows the result, clears the loading flag and stops the icon.
 */
package com.lorsavio.lib.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsavio.base.click.NoDoubleClickListener;
import com.lorsavio.lib.component.R;
import com.lorsavio.lib.tool.util.AnimationUtil;
import com.lorsavio.utils.DensityUtil;

public class FormRefreshView extends LinearLayout {

    private TextView labelView, contentView;
    private ImageView iconView;
    /**
     * True from a successful startRefresh until the next setContent call.
     */
    private boolean loading;

    /**
     * Created the first time it is needed and reused for every later refresh.
     */
    private RotateAnimation rotateAnimation;

    private OnLabelClickListener clickListener;

    public FormRefreshView(Context context) {
        this(context, null);
    }

    public FormRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(context)
                .inflate(R.layout.form_refreshview_layout, this, true);
        labelView = findViewById(R.id.refreshLabelView);
        contentView = findViewById(R.id.refreshContentView);
        iconView = findViewById(R.id.refreshIcon);

        int oneDp = DensityUtil.dip2px(context, 1f);
        int horizontalPadding = oneDp * 20;
        int verticalPadding = oneDp * 15;
        // Padding of 20dp horizontally and 15dp vertically, converted through DensityUtil. It is
        // set in code, so it replaces any padding given in XML.
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);

        setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // Calling startRefresh directly spins the icon without notifying clickListener;
                // only a click reaches it.
                if (startRefresh()) {
                    if (clickListener != null) {
                        clickListener.onClick(FormRefreshView.this);
                    }
                }
            }
        });
    }

    /**
     * Returns false while loading is set. setContent clears loading and stops the icon, so a later
     * start succeeds again.
     */
    public boolean startRefresh() {
        if (loading) {
            return false;
        }

        loading = true;
        if (rotateAnimation == null) {
            rotateAnimation = AnimationUtil.getRotateAnimation();
        }
        iconView.startAnimation(rotateAnimation);
        return true;
    }

    public void setContent(String content) {
        contentView.setText(content);
        // Clearing loading here is the only way a new refresh can start again.
        loading = false;
        iconView.clearAnimation();
    }

    public void setLabel(String label) {
        labelView.setText(label);
    }

    public void setListener(OnLabelClickListener listener) {
        this.clickListener = listener;
    }

    public interface OnLabelClickListener {
        /**
         * Receives this view, so the handler can call setContent on it when the data arrives.
         */
        void onClick(FormRefreshView labelView);
    }
}
