/*
 * A FlexboxLayout that fills itself with views from a BaseAdapter and rebuilds all of its children
 * on each refresh. setAdapter stores the adapter and builds at once. setFlexShrink affects only
 * views added by later rebuilds. setUIMode chooses between wrapping and a single line, with a
 * divider between items.
 */
package com.lorsavio.lib.component.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.lorsavio.lib.component.R;

public class SimpleFlowLayout extends FlexboxLayout {
    private Context context;
    private BaseAdapter adapter;
    private float flexShrink = 1;

    public SimpleFlowLayout(Context context) {
        this(context, null);
    }

    public SimpleFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SimpleFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context =  context;
    }

    private void rebuildViews() {
        // All children are removed first, so each refresh replaces the views rather than adding to
        // them.
        this.removeAllViews();
        int count = adapter.getCount();
        for(int i=0; i<count; i++) {
            // With null as both convertView and parent there is no recycling, so each rebuild asks
            // the adapter for fresh views.
            View v = adapter.getView(i, null, null);
            // At the default shrink of 1 the default layout params are used. Any other value gets
            // wrap-content params carrying that shrink.
            if(flexShrink == 1) {
                this.addView(v);
            } else {
                LayoutParams params = new FlexboxLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.setFlexShrink(flexShrink);
                this.addView(v,params);
            }
        }
    }

    public void refresh() {
        if(adapter != null) {
            rebuildViews();
        }
    }


    /**
     * Only this call and refresh rebuild the children, so changes in the adapter's data show once
     * refresh is called.
     */
    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        refresh();
    }

    public void setFlexShrink(float flexShrink) {
        // Does not rebuild. The value applies from the next refresh or setAdapter.
        this.flexShrink = flexShrink;
    }

    public void setUIMode(int mode) {
        // Mode 0 wraps items onto new lines and mode 1 keeps them on one line, both with the
        // divider shape between items. Any other value changes nothing.
        if(mode == 0) {
            Drawable drawable = context.getResources().getDrawable(R.drawable.divider_shape);
            setFlexWrap(FlexWrap.WRAP);
            setShowDivider(FlexboxLayout.SHOW_DIVIDER_MIDDLE);
            setDividerDrawable(drawable);
        } else if(mode == 1){
            Drawable drawable = context.getResources().getDrawable(R.drawable.divider_shape);
            setFlexWrap(FlexWrap.NOWRAP);
            setShowDivider(FlexboxLayout.SHOW_DIVIDER_MIDDLE);
            setDividerDrawable(drawable);
        }
    }
}
