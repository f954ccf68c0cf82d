/*
 * Sub-table view built from a TableRowInfo. Header, row and footer layouts are looked up by
 * resource name, and rows fall back to raw JSON text when no row layout is found. Rows live in a
 * private copy of the info's list. addItem appends a row in place, while removeItem and setData
 * rebuild the whole view. An optional listener binds each row view to its JSON item. Unless
 * read-only, the footer adds an empty item and hides once maxShowCount is reached, and rows can be
 * deleted through a view tagged "delete" or by a long press.
 */
package com.lorsavio.lib.component.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.lib.component.R;
import com.lorsavio.lib.form.rowinfo.TableRowInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 子表：表头、每条数据一行（布局按名称取）、表尾的添加按钮
 */
public class FormTableView extends LinearLayout {

    /**
     * Callback that fills a row view from its item; it extends Serializable so it can be kept in
     * serializable objects.
     */
    public interface ICovertDataView extends Serializable {
        void covertDataView(Context context, FormTableView formView, View rowView, JSONObject item, int position);
    }

    private TableRowInfo info;
    /**
     * A copy of the info's list; it is replaced on every setData.
     */
    private List<JSONObject> dataList = new ArrayList<>();
    private ICovertDataView listener;
    private View headerView;
    private View footerView;
    private LinearLayout itemContainer;
    private boolean readOnly;

    public FormTableView(Context context) {
        this(context, null);
    }

    public FormTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setListener(ICovertDataView listener) {
        this.listener = listener;
        // Setting the listener after setData rebuilds, so the existing rows get bound too.
        if (info != null) {
            rebuild();
        }
    }

    public void setReadOnly(boolean readOnly) {
        // Only stored, with no rebuild; it takes effect on the next setData or rebuild, so set it
        // before setData.
        this.readOnly = readOnly;
    }

    public void setData(TableRowInfo info) {
        this.info = info;
        // The list is copied, so adding or removing rows does not change the list held by info.
        this.dataList = info.getList() == null ? new ArrayList<JSONObject>() : new ArrayList<>(info.getList());
        rebuild();
    }

    public List<JSONObject> getDataList() {
        // Returns the live list; outside changes are not redrawn until the next rebuild.
        return dataList;
    }

    public View getHeaderView() {
        return headerView;
    }

    public View getFooterView() {
        return footerView;
    }

    /**
     * Returns 0 for an empty name or a layout that does not exist, which callers treat as "use the
     * fallback".
     */
    private int layoutId(String name) {
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        return getResources().getIdentifier(name, "layout", getContext().getPackageName());
    }

    private void rebuild() {
        // Everything is recreated in order: header, row container, rows, then footer, and stale
        // header and footer references are cleared.
        removeAllViews();
        headerView = null;
        footerView = null;
        int headerId = layoutId(info.getHeaderResName());
        if (headerId != 0) {
            headerView = LayoutInflater.from(getContext()).inflate(headerId, this, false);
            addView(headerView);
        }
        itemContainer = new LinearLayout(getContext());
        itemContainer.setOrientation(VERTICAL);
        addView(itemContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        for (int i = 0; i < dataList.size(); i++) {
            addItemView(dataList.get(i), i);
        }
        // The footer exists only when the info enables it and the view is not read-only.
        if (info.isShowFooterView() && !readOnly) {
            int footerId = layoutId(info.getFooterResName());
            if (footerId != 0) {
                footerView = LayoutInflater.from(getContext()).inflate(footerId, this, false);
            } else {
                TextView addView = new TextView(getContext());
                addView.setGravity(Gravity.CENTER);
                int pad = (int) (12 * getResources().getDisplayMetrics().density);
                addView.setPadding(pad, pad, pad, pad);
                addView.setTextColor(getResources().getColor(R.color.text_blue));
                addView.setText(TextUtils.isEmpty(info.getFooterContent()) ? "添加" : info.getFooterContent());
                footerView = addView;
            }
            footerView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The footer adds an empty object, which addItem fills with default values.
                    addItem(new JSONObject());
                }
            });
            addView(footerView);
            updateFooter();
        }
    }

    private void updateFooter() {
        if (footerView != null) {
            // A maxShowCount of 0 or less means no limit; with a limit of 3 and 3 rows the footer
            // is hidden.
            boolean full = info.getMaxShowCount() > 0 && dataList.size() >= info.getMaxShowCount();
            footerView.setVisibility(full ? GONE : VISIBLE);
        }
    }

    private void addItemView(final JSONObject item, int position) {
        int itemId = layoutId(info.getItemResName());
        final View rowView;
        if (itemId != 0) {
            rowView = LayoutInflater.from(getContext()).inflate(itemId, itemContainer, false);
        } else {
            // Without a row layout, the item's JSON text is shown.
            TextView text = new TextView(getContext());
            text.setText(item.toJSONString());
            rowView = text;
        }
        if (info.getDefaultHeight() > 0) {
            // The default height is in dp, converted with the screen density.
            rowView.setMinimumHeight((int) (info.getDefaultHeight() * getResources().getDisplayMetrics().density));
        }
        if (info.isEnableDelete() && !readOnly) {
            // A child tagged "delete" becomes the delete button; without one, a long press on the
            // row deletes it.
            View deleteView = rowView.findViewWithTag("delete");
            OnClickListener remove = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeItem(item);
                }
            };
            if (deleteView != null) {
                deleteView.setOnClickListener(remove);
            } else {
                rowView.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        removeItem(item);
                        return true;
                    }
                });
            }
        }
        itemContainer.addView(rowView);
        if (listener != null) {
            // The listener runs after the row is attached, with the item's index in dataList.
            listener.covertDataView(getContext(), this, rowView, item, position);
        }
    }

    /**
     * 添加一条数据，缺少的字段按默认值补上
     */
    public void addItem(JSONObject item) {
        if (info == null) {
            return;
        }
        // Adding beyond maxShowCount is ignored silently.
        if (info.getMaxShowCount() > 0 && dataList.size() >= info.getMaxShowCount()) {
            return;
        }
        Map<String, String> defaults = info.getDefaultValueMap();
        if (defaults != null) {
            for (Map.Entry<String, String> e : defaults.entrySet()) {
                // Defaults fill only missing keys; with defaults {type: "1"}, an item that already
                // has type "2" keeps "2". The passed object itself is modified.
                if (!item.containsKey(e.getKey())) {
                    item.put(e.getKey(), e.getValue());
                }
            }
        }
        dataList.add(item);
        // Appends one row without a rebuild; its position is the new last index.
        addItemView(item, dataList.size() - 1);
        updateFooter();
    }

    public void removeItem(JSONObject item) {
        // Removal uses JSONObject equality. A successful removal rebuilds everything, so row
        // positions passed to the listener are renumbered.
        if (dataList.remove(item)) {
            rebuild();
        }
    }
}
