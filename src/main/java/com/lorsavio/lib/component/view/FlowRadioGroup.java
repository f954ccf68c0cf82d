/*
 * Radio group that keeps a single checked RadioButton even when buttons sit inside nested layouts,
 * which a plain RadioGroup only handles for direct children. Buttons are found by walking the view
 * tree: inflated ones in onFinishInflate, and later ones through a hierarchy listener. A shared
 * child listener routes a user tick to setCheckedId, which unchecks the other buttons and notifies
 * the group listener. Selection is tracked by view id, so every button is given an id.
 */
package com.lorsavio.lib.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 单选组：与RadioGroup相同，但RadioButton可以放在任意层级的子布局里（如带角标的Tab）
 */
public class FlowRadioGroup extends LinearLayout {

    /**
     * Id of the checked button; NO_ID means none is checked.
     */
    private int checkedId = View.NO_ID;
    /**
     * Set while setCheckedId changes buttons itself, so the resulting callbacks are ignored and do
     * not recurse.
     */
    private boolean protectFromCheckedChange = false;
    private OnCheckedChangeListener onCheckedChangeListener;
    private final CompoundButton.OnCheckedChangeListener childListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Unchecking events are ignored; only a newly checked button changes the selection.
            if (protectFromCheckedChange || !isChecked) {
                return;
            }
            setCheckedId(buttonView.getId());
        }
    };

    public FlowRadioGroup(Context context) {
        this(context, null);
    }

    public FlowRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This listener fires for views added directly to this group; attachButtons then walks
        // into a group added this way.
        setOnHierarchyChangeListener(new OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                attachButtons(child);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // 布局中的子View在此前已加入，统一挂上监听并保持只有一个选中
        for (int i = 0; i < getChildCount(); i++) {
            attachButtons(getChildAt(i));
        }
    }

    private void attachButtons(View child) {
        if (child instanceof RadioButton) {
            RadioButton button = (RadioButton) child;
            // Buttons without an id get a generated one; otherwise they would all share NO_ID and
            // could not be told apart.
            if (button.getId() == View.NO_ID) {
                button.setId(View.generateViewId());
            }
            button.setOnCheckedChangeListener(childListener);
            // If several buttons are inflated checked, each one calls setCheckedId in turn, so the
            // last one found stays checked.
            if (button.isChecked()) {
                setCheckedId(button.getId());
            }
        } else if (child instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) child;
            for (int i = 0; i < group.getChildCount(); i++) {
                attachButtons(group.getChildAt(i));
            }
        }
    }

    /**
     * Depth-first walk, so the list follows layout order including buttons inside sub-layouts.
     */
    private void collectButtons(View view, List<RadioButton> result) {
        if (view instanceof RadioButton) {
            result.add((RadioButton) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectButtons(group.getChildAt(i), result);
            }
        }
    }

    /**
     * The tree is walked again on every call, so counts and indexes reflect the current layout.
     */
    private List<RadioButton> getRadioButtons() {
        List<RadioButton> result = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            collectButtons(getChildAt(i), result);
        }
        return result;
    }

    /**
     * 选中指定id的RadioButton，其它的取消选中，并通知监听
     */
    public void check(int id) {
        // Checking the already-checked id does nothing, but NO_ID always passes, so clearCheck
        // always notifies the listener.
        if (id != View.NO_ID && id == checkedId) {
            return;
        }
        setCheckedId(id);
    }

    private void setCheckedId(int id) {
        checkedId = id;
        protectFromCheckedChange = true;
        for (RadioButton button : getRadioButtons()) {
            // An id that matches no button leaves every button unchecked while checkedId still
            // stores it.
            button.setChecked(button.getId() == id);
        }
        protectFromCheckedChange = false;
        // The listener is called on every change, including ones made by attachButtons.
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, id);
        }
    }

    public void clearCheck() {
        check(View.NO_ID);
    }

    public int getCheckedRadioButtonId() {
        return checkedId;
    }

    public int getRadioButtonCount() {
        return getRadioButtons().size();
    }

    /**
     * 第index个RadioButton（按布局顺序，含子布局里的）
     */
    public RadioButton getRadioButtonAt(int index) {
        List<RadioButton> buttons = getRadioButtons();
        // Returns null for an out-of-range index instead of throwing.
        if (index < 0 || index >= buttons.size()) {
            return null;
        }
        return buttons.get(index);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.onCheckedChangeListener = listener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(FlowRadioGroup group, int checkedId);
    }
}
