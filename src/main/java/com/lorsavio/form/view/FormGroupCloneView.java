/*
 * A repeatable group of form items: it holds a list of FormCloneItemView children, starts with
 * one, and lets the add button append more. The items list and cloneLayout's children stay in step
 * by index, and removeItem removes from both and renumbers. fillJson writes one JSON object per
 * item, in order, into an array under the group's code, and loadData fills items from such an
 * array, creating items as needed. bind (or refresh) discards every item and starts again from
 * one.
 */
package com.lorsavio.form.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.base.click.NoDoubleClickListener;
import com.lorsavio.form.R;
import com.lorsavio.form.bean.FormGroupInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FormGroupCloneView extends LinearLayout {
    private Context context;
    private ViewGroup cloneLayout;
    private TextView addButtonText;
    private View addButton;
    /**
     * Shared with each item through bind, so an item's index in this list matches its position in
     * cloneLayout.
     */
    private List<FormCloneItemView> items = new ArrayList<>();
    private FormGroupInfo groupInfo;
    private FormModuleView parentForm;

    public FormGroupCloneView(Context context) {
        super(context);
        initView(context);
    }

    private void appendItemView() {
        FormCloneItemView itemView = createItemView();
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        cloneLayout.addView(itemView, params);
    }

    /**
     * Adds the item to the list before binding, so items.size() - 1 is its own index; with no
     * groupInfo the item is created unbound.
     */
    private FormCloneItemView createItemView() {
        FormCloneItemView itemView = new FormCloneItemView(context);
        this.items.add(itemView);
        if (this.groupInfo != null) {
            itemView.bind(this, groupInfo.getLabel(),
                    items.size() - 1, groupInfo.getSubRows(),
                    items, groupInfo.isReadonly());
        }

        return itemView;
    }

    /**
     * An index past the end always appends a new item at the end, whatever the index, so loadData
     * must ask for indexes in order.
     */
    private FormCloneItemView getOrCreateItem(int i) {
        if (i >= 0 && i < items.size()) {
            return items.get(i);
        } else {
            FormCloneItemView itemView = createItemView();
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            cloneLayout.addView(itemView, params);
            return itemView;
        }
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.form_groupclone_layout, this, true);
        cloneLayout = findViewById(R.id.cloneLayout);
        addButtonText = findViewById(R.id.addBtnContentView);
        addButton = findViewById(R.id.addBtn);
        // Exceptions here, such as a click before bind sets groupInfo and parentForm, are printed
        // and the click is ignored.
        addButton.setOnClickListener(new NoDoubleClickListener() {
            public void onNoDoubleClick(View v) {
                try {
                    if (groupInfo.isReadonly()) {
                        return;
                    }

                    appendItemView();
                    items.get(0).setPosition(0);
                    NestedScrollView scrollView = parentForm.getScrollView();
                    if (scrollView != null) {
                        // getBottom is this group's bottom edge in its parent, so scrolling there
                        // brings the newly appended item toward view.
                        int y = getBottom();
                        scrollView.smoothScrollTo(scrollView.getScrollX(), y);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    public void refresh() {
        this.bind(this.groupInfo, this.parentForm);
    }

    public FormModuleView getParentForm() {
        return this.parentForm;
    }

    /**
     * Keeps the list and the layout in step, then renumbers every item left from 0. An index out
     * of range throws inside the try, and the exception is printed.
     */
    public void removeItem(int pos) {
        try {
            items.remove(pos);
            cloneLayout.removeViewAt(pos);
            int i = 0;

            for (int size = items.size(); i < size; ++i) {
                items.get(i).setPosition(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void fillJson(JSONObject jsonObject, List<File> files) {
        List<JSONObject> array = new ArrayList<>();
        jsonObject.put(groupInfo.getCode(), array);
        for (FormCloneItemView itemView : items) {
            JSONObject itemJson = new JSONObject();
            itemView.fillWithFiles(itemJson, files);
            array.add(itemJson);
        }
    }

    /**
     * Items beyond the array's length are kept with their current content. A missing array or a
     * bad element makes the call throw; the exception is printed and loading stops there.
     */
    public void loadData(JSONObject data) {
        try {
            JSONArray array = data.getJSONArray(groupInfo.getCode());
            for (int i = 0; i < array.size(); i++) {
                JSONObject itemJson = array.getJSONObject(i);
                getOrCreateItem(i).fill(itemJson);
            }

            if (!items.isEmpty()) {
                items.get(0).setPosition(0);
            }
		} catch (Exception e) {
			e.printStackTrace();
		}

    }

    /**
     * A null groupInfo leaves the group empty with no items. The add button is hidden when the
     * group is read-only but is not shown again here otherwise.
     */
    public void bind(FormGroupInfo groupInfo, FormModuleView parent) {
        this.groupInfo = groupInfo;
        this.parentForm = parent;
        this.items.clear();
        cloneLayout.removeAllViews();
        if (groupInfo == null) {
            return;
        }

        if (groupInfo.isReadonly()) {
            this.addButton.setVisibility(GONE);
        }

        this.addButtonText.setText("新增" + groupInfo.getLabel());
        this.appendItemView();
    }

    /**
     * Returns at the first invalid item, so later items are not validated; an empty group counts
     * as valid.
     */
    public boolean isAllValid() {
        for (FormCloneItemView itemView : items) {
            if (!itemView.validate()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Reaches only the items that exist now; items added later take the group's read-only flag
     * through createItemView instead.
     */
    public void setReadOnly(boolean readonly) {
        for (FormCloneItemView view : items) {
            view.setReadOnly(readonly);
        }

    }
}
