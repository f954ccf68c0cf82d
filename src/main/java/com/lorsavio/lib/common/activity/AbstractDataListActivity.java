/*
 * Base screen for a searchable list. onCreate sets the layout, calls initExtraData, then
 * initViews, which wires the title bar, search box, optional date filter, empty view, header and a
 * CommonAdapter over dataList. It calls loadData last if isAutoLoad returns true. Subclasses fill
 * allDataList; onSearch clears dataList, lets filterData refill it from allDataList and then calls
 * refreshListView. Several hooks have a default that delegates to a sibling, such as
 * getItemLayoutResId to getItemLayoutId or getEmptyHint to getEmptyTip, so overriding either one
 * of a pair takes effect.
 */
package com.lorsavio.lib.common.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsavio.lib.common.R;
import com.lorsavio.lib.component.view.ButtonClickListener;
import com.lorsavio.lib.component.view.DateTimeSelectionView;
import com.lorsavio.lib.component.view.SearchLayoutView;
import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.lib.tool.BaseActivity;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据列表界面：标题栏、检索框、可选的日期筛选和列表。子类加载数据放入allDataList和dataList，
 * 按检索词把allDataList中符合的放入dataList，并绑定列表项
 */
public abstract class AbstractDataListActivity<T> extends BaseActivity {
    protected Activity mActivity = this;
    protected Activity context = this;

    /**
     * 加载的全部数据
     */
    protected List<T> allDataList = new ArrayList<>();
    /**
     * 列表显示的数据（检索后）
     */
    protected List<T> dataList = new ArrayList<>();
    /**
     * Refers to the same list object as dataList, so changes through either are seen by both;
     * reassigning one field breaks the link.
     */
    protected List<T> filterDataList = dataList;

    protected TopBar topBar;
    protected SearchLayoutView searchLayout;
    protected DateTimeSelectionView dateSelectView;
    protected ListView listView;
    protected TextView emptyView;
    /**
     * Built in initViews over the dataList object itself, so dataList must be changed in place
     * rather than replaced for the list to update.
     */
    protected CommonAdapter<T> adapter;

    protected abstract void loadData();

    protected abstract void bindItemView(ViewHolder holder, T item, int position);

    protected int getLayoutResId() {
        return R.layout.common_datalist_layout;
    }

    protected int getItemLayoutId() {
        // Returns 0 by default, so a subclass supplies its real item layout through this method or
        // getItemLayoutResId.
        return 0;
    }

    protected int getItemLayoutResId() {
        return getItemLayoutId();
    }

    protected View createHeaderView(ViewGroup parent) {
        return null;
    }

    protected View getHeaderView(ViewGroup parent) {
        return createHeaderView(parent);
    }

    /**
     * 标题，为空时用启动时传入的EXTRA_TITLE
     */
    protected String getListTitle() {
        return title;
    }

    protected String getSearchHint() {
        return null;
    }

    protected boolean isSearchHidden() {
        return false;
    }

    protected String getEmptyTip() {
        return null;
    }

    protected String getEmptyHint() {
        return getEmptyTip();
    }

    protected boolean isShowDateFilter() {
        return false;
    }

    /**
     * 修改日期后是否重新加载数据（日期是查询条件时），否则只重新检索
     */
    protected boolean isReloadOnDateChange() {
        return false;
    }

    /**
     * 打开界面时是否自动加载数据
     */
    protected boolean isAutoLoad() {
        return true;
    }

    /**
     * 加载数据前读取启动参数
     */
    protected void initExtraData() {
    }

    /**
     * 把allDataList中符合检索词的数据放入dataList
     */
    protected void filterData(String key) {
        // The default ignores the key and copies everything, so searching "abc" still shows every
        // row. It appends, so callers must clear dataList first, as onSearch does.
        dataList.addAll(allDataList);
    }

    protected void onSearch(String input) {
        // Clearing first is needed because filterData appends; without it, each search would add
        // its results on top of the previous ones.
        dataList.clear();
        filterData(input);
        refreshListView();
    }

    /**
     * 下拉刷新
     */
    protected void onRefreshData() {
        loadData();
    }

    protected void onRightBtnClick() {
    }

    protected void setRightBtnText(String text) {
        topBar.setRightText(text);
    }

    /**
     * 数据变化后刷新列表
     */
    protected void refreshListView() {
        // Also hides the progress dialog. The adapter is null only before initViews has run.
        hideProgressDialog();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    protected void refreshList() {
        refreshListView();
    }

    protected void notifyDataChanged() {
        refreshListView();
    }

    protected void initViews() {
        topBar = findViewById(R.id.panel_top);
        searchLayout = findViewById(R.id.panel_search);
        dateSelectView = findViewById(R.id.panel_dateselect);
        listView = findViewById(R.id.panel_listview);
        emptyView = findViewById(R.id.panel_emptyview);

        String listTitle = getListTitle();
        // An empty getListTitle falls back to title; with the default override both are the same
        // value.
        topBar.setTitle(TextUtils.isEmpty(listTitle) ? title : listTitle);
        topBar.setTopBarClickListener(new ButtonClickListener() {
            @Override
            public void leftBtnClick() {
                finishSelf();
            }

            @Override
            public void rightBtnClick() {
                onRightBtnClick();
            }
        });

        // searchLayout, dateSelectView and emptyView are each null-checked, so a custom layout may
        // leave them out. topBar and listView are used without checks and must exist in the
        // layout.
        if (searchLayout != null) {
            if (isSearchHidden()) {
                searchLayout.setVisibility(View.GONE);
            } else {
                searchLayout.setVisibility(View.VISIBLE);
                String hint = getSearchHint();
                if (hint != null) {
                    searchLayout.setHint(hint);
                }
                searchLayout.setOnSearchListener(new SearchLayoutView.OnSearchListener() {
                    @Override
                    public void onSearch(String text) {
                        AbstractDataListActivity.this.onSearch(text);
                    }
                });
            }
        }

        if (dateSelectView != null) {
            dateSelectView.setVisibility(isShowDateFilter() ? View.VISIBLE : View.GONE);
            dateSelectView.setQueryBtnListener(new DateTimeSelectionView.OnQueryBtnClickListener() {
                @Override
                public void onQueryBtnClick(String startDate, String endDate) {
                    // When the date is a query condition, the data is reloaded. Otherwise the
                    // current search text is run again, or null when there is no search box, and
                    // with the default filterData that shows everything.
                    if (isReloadOnDateChange()) {
                        loadData();
                    } else {
                        onSearch(searchLayout == null ? null : searchLayout.getContent());
                    }
                }
            });
        }

        if (emptyView != null) {
            String hint = getEmptyHint();
            if (hint != null) {
                emptyView.setText(hint);
            }
            listView.setEmptyView(emptyView);
        }
        // The header is added before setAdapter, which older Android versions require.
        View header = getHeaderView(listView);
        if (header != null) {
            listView.addHeaderView(header);
        }
        adapter = new CommonAdapter<T>(this, getItemLayoutResId(), dataList) {
            @Override
            protected void convert(ViewHolder holder, T item, int position) {
                bindItemView(holder, item, position);
            }
        };
        listView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        // initExtraData runs before initViews so the title, search and filter hooks can use launch
        // parameters. loadData runs last because it fills lists that the adapter is already bound
        // to.
        initExtraData();
        initViews();
        if (isAutoLoad()) {
            loadData();
        }
    }
}
