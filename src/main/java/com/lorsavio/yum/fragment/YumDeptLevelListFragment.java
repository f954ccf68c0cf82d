/*
 * Shows a drill-down list of departments and then employees, one level at a time, starting from a
 * root chosen by the employee level kept in DbEditor. onActivityCreated sets the starting
 * showLevel and rootDeptGuid, binds the views in initUI and calls reloadData. reloadData picks one
 * of four loaders by showLevel; each loader runs a blocking network call on a new thread, refills
 * the shared itemList and completes, and the main-thread observer then shows that list. Tapping a
 * row pushes it onto the tab strip and moves to nextLevel of that row, while tapping a tab returns
 * to that tab's level. A host gets clicks through OnItemClickListener and can stop a row from
 * being opened.
 */
package com.lorsavio.yum.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.component.view.ButtonClickListener;
import com.lorsavio.lib.component.view.SearchLayoutView;
import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.lib.net.config.NetConfig;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.net.util.NetPostMgr;
import com.lorsavio.utils.LogUtil;
import com.lorsavio.workflow.R;
import com.lorsavio.yum.bean.YumAddressBookItemInfo;
import com.lorsavio.yum.bean.YumAddressBookLevel;
import com.lorsavio.yum.view.YumDeptListView;
import com.lorsavio.yum.view.YumDeptTabView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class YumDeptLevelListFragment extends Fragment {
    /**
     * Read only in initUI; when null the first tab label is chosen from empLevel instead.
     */
    private String title;
    private boolean showCheckBox;
    private boolean showCount;
    /**
     * Only takes effect through initUI, where the query buttons are enabled just when both
     * showCheckBox and this flag are true.
     */
    private boolean checkEnabled = true;
    private BaseActivity activity;

    /**
     * 当前部门层级
     */
    private YumAddressBookLevel showLevel;
    /**
     * 当前部门GUID
     */
    private String currentDeptGuid;
    /**
     * 基础部门GUID
     */
    private String rootDeptGuid;

    /**
     * Null while the root is shown; loadMiddleLevelEmps then sends dept_type 3 instead of this
     * item's dept type.
     */
    private YumAddressBookItemInfo currentItem;

    /**
     * Unfiltered result of the last load, replaced in place by every loader; it stays null until
     * the first successful response.
     */
    private List<YumAddressBookItemInfo> itemList;

    /**
     * Read in onActivityCreated with default 2; 1, 2 and any other value pick different root
     * levels, tab labels and nextLevel results.
     */
    private int empLevel;

    private View emptyView;
    private YumDeptTabView deptTabView;
    private YumDeptListView deptListView;

    private SearchLayoutView searchView;
    private View filterLayout;
    private View dividerView;
    private CheckBox middleLevelFilterView;
    private CheckBox lowLevelFilterView;

    private OnItemClickListener itemClickListener;
    private boolean filterVisible;

    /**
     * Holds the subscription of each reload so onDestroyView can drop pending loads before their
     * callbacks touch the views.
     */
    private final CompositeDisposable loadDisposables = new CompositeDisposable();

    /**
     * 过滤部门
     */
    private void filterDeptList(String content) {
        // Nothing to filter before the first successful load.
        if(itemList==null) return;
        List<YumAddressBookItemInfo> dataList = new ArrayList<>();
        if(TextUtils.isEmpty(content)) {
            // An empty query shows every loaded item, which is how clearing the search box
            // restores the full list.
            dataList.addAll(itemList);
        } else {
            for (YumAddressBookItemInfo item:itemList) {
                if(item.filter(content)) {
                    dataList.add(item);
                }
            }
        }
        if(dataList.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        // A new list is passed, so itemList keeps every loaded item and a later query filters from
        // the full set again.
        deptListView.setItems(dataList);
    }

    // 获取下级部门
    private Observable<Object> loadSubDepts() {

        // The Observable emits no items and only completes; the result reaches the observer
        // through itemList.
        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) {

                LogUtil.log("YumDeptLevelListFragment", "getDeptObservable showLevel:" + showLevel);

                String cloudBaseUrl = NetConfig.getApiUrl();
                String interfaceName = "pssing-biz/v2/subordinate-depts";
                interfaceName += "?dept_guid=" + currentDeptGuid;

                // The call is synchronous, which is why the Observable is subscribed on a new
                // thread below.
                NetPostMgr.ResponseInfo responseInfo = NetWorkMgr.INSTANCE.execCloudInterfaceSync(cloudBaseUrl, interfaceName);
                // On failure the list is emptied so rows from the previous level are not shown
                // under the new tab.
                if (responseInfo != null && responseInfo.getState() == NetPostMgr.ResponseInfo.STATE_SUCC) {

                    JSONArray arr = JSON.parseArray(responseInfo.getMsg());
                    if(itemList == null) {
                        itemList = new ArrayList<>();
                    } else {
                        itemList.clear();
                    }

                    for (int i = 0; i < arr.size(); i++) {
                        JSONObject json = arr.getJSONObject(i);

                        String name = json.getString("deptName");

                        YumAddressBookItemInfo item = new YumAddressBookItemInfo();
                        // deptId fills both guid and deptId; selectItem later uses guid as the
                        // next currentDeptGuid.
                        item.setGuid(json.getString("deptId"));
                        item.setDeptId(json.getString("deptId"));
                        item.setName(name);
                        item.setCount(json.getIntValue("numberOfPeople"));
                        item.setDeptType(json.getString("deptType"));
                        // Each row carries the level being shown, so a tap on it lets nextLevel
                        // work out the level below.
                        item.setLevel(showLevel);

                        itemList.add(item);
                    }
                } else {
                    if (itemList != null) {
                        itemList.clear();
                    }
                }

                // Completion is signalled even when the request fails, so the observer still hides
                // the progress dialog; only an exception thrown here reaches onError.
                e.onComplete();
            }
        }).subscribeOn(Schedulers.newThread());
    }

    // 获取第一层级的部门
    private Observable<Object> loadFirstLevelDepts() {

        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) {

                LogUtil.log("YumDeptLevelListFragment", "getFirstLevelDeptObservable");

                String cloudBaseUrl = NetConfig.getApiUrl();
                // No department parameter is sent, so the top-level list does not depend on
                // currentDeptGuid, which is null for empLevel 1.
                String interfaceName = "pssing-biz/v2/addr-book/region";

                NetPostMgr.ResponseInfo responseInfo = NetWorkMgr.INSTANCE.execCloudInterfaceSync(cloudBaseUrl, interfaceName);
                if (responseInfo != null && responseInfo.getState() == NetPostMgr.ResponseInfo.STATE_SUCC) {

                    JSONArray arr = JSON.parseArray(responseInfo.getMsg());
                    if(itemList == null) {
                        itemList = new ArrayList<>();
                    } else {
                        itemList.clear();
                    }

                    for (int i = 0; i < arr.size(); i++) {
                        JSONObject json = arr.getJSONObject(i);

                        String name = json.getString("deptName");
                        // An entry with this exact name is left out of the top-level list.
                        if("百胜通讯".equals(name)) continue;

                        YumAddressBookItemInfo item = new YumAddressBookItemInfo();
                        item.setGuid(json.getString("deptId"));
                        item.setName(name);
                        item.setCount(json.getIntValue("numberOfPeople"));
                        item.setDeptType(json.getString("deptType"));
                        item.setLevel(showLevel);

                        itemList.add(item);
                    }
                } else {
                    if (itemList != null) {
                        itemList.clear();
                    }
                }

                e.onComplete();
            }
        }).subscribeOn(Schedulers.newThread());
    }

    // 获取低级员工
    private Observable<Object> loadLowLevelEmps() {

        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) {

                LogUtil.log("YumDeptLevelListFragment", "getLowLevelEmpObservable");

                String cloudBaseUrl = NetConfig.getApiUrl();
                String interfaceName = "pssing-biz/v2/supervisior-emp";
                // currentDeptGuid is sent as emp_id because, after a middle-level employee row is
                // tapped, selectItem has set it to that row's guid, which holds empId.
                interfaceName += "?emp_id=" + currentDeptGuid;

                NetPostMgr.ResponseInfo responseInfo = NetWorkMgr.INSTANCE.execCloudInterfaceSync(cloudBaseUrl, interfaceName);
                if (responseInfo != null && responseInfo.getState() == NetPostMgr.ResponseInfo.STATE_SUCC) {

                    JSONArray arr = JSON.parseArray(responseInfo.getMsg());
                    if(itemList == null) {
                        itemList = new ArrayList<>();
                    } else {
                        itemList.clear();
                    }

                    for (int i = 0; i < arr.size(); i++) {
                        JSONObject json = arr.getJSONObject(i);

                        YumAddressBookItemInfo item = new YumAddressBookItemInfo();
                        item.setGuid(json.getString("empId"));
                        item.setName(json.getString("empName"));
                        item.setDeptId(json.getString("deptId"));
                        item.setDeptType(json.getString("deptType"));
                        // Level is fixed to LowLevelEmp, so a tap on these rows goes to
                        // onLastLevelClick and never loads another level.
                        item.setLevel(YumAddressBookLevel.LowLevelEmp);

                        itemList.add(item);
                    }
                } else {
                    if (itemList != null) {
                        itemList.clear();
                    }
                }

                e.onComplete();
            }
        }).subscribeOn(Schedulers.newThread());
    }

    // 获取中级员工
    private Observable<Object> loadMiddleLevelEmps() {

        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) {

                LogUtil.log("YumDeptLevelListFragment", "getMiddleLevelEmpObservable");

                String cloudBaseUrl = NetConfig.getApiUrl();
                String interfaceName = "pssing-biz/v2/subordinate-ts";
                interfaceName += "?dept_guid=" + currentDeptGuid;

                // At the root there is no current item, so dept_type 3 is sent; after a tap the
                // tapped item's own dept type is used.
                if(currentItem == null) {
                    interfaceName += "&dept_type=" + 3;
                } else {
                    interfaceName += "&dept_type=" + currentItem.getDeptType();
                }

                NetPostMgr.ResponseInfo responseInfo = NetWorkMgr.INSTANCE.execCloudInterfaceSync(cloudBaseUrl, interfaceName);
                if (responseInfo != null && responseInfo.getState() == NetPostMgr.ResponseInfo.STATE_SUCC) {

                    JSONArray arr = JSON.parseArray(responseInfo.getMsg());
                    if(itemList == null) {
                        itemList = new ArrayList<>();
                    } else {
                        itemList.clear();
                    }

                    for (int i = 0; i < arr.size(); i++) {
                        JSONObject json = arr.getJSONObject(i);

                        YumAddressBookItemInfo item = new YumAddressBookItemInfo();
                        item.setGuid(json.getString("empId"));
                        item.setName(json.getString("empName"));
                        item.setDeptId(json.getString("deptId"));
                        item.setDeptType(json.getString("deptType"));
                        // Tagged MiddleLevelEmp, so tapping such a row leads nextLevel to
                        // LowLevelEmp and loadLowLevelEmps.
                        item.setLevel(YumAddressBookLevel.MiddleLevelEmp);

                        itemList.add(item);
                    }
                } else {
                    if (itemList != null) {
                        itemList.clear();
                    }
                }

                e.onComplete();
            }
        }).subscribeOn(Schedulers.newThread());
    }

    /**
     * 重新加载数据
     */
    private void reloadData() {
        // The blocking progress is hidden in onComplete or onError.
        activity.showBlockingProgress("加载数据中...");

        Observable<Object> observable;
        // Area uses the top-level loader; AccountingCenter, PerformanceCenter and Default all fall
        // through to loadSubDepts with currentDeptGuid.
        if(showLevel == YumAddressBookLevel.MiddleLevelEmp) {
            observable = loadMiddleLevelEmps();
        } else if(showLevel == YumAddressBookLevel.LowLevelEmp) {
            observable = loadLowLevelEmps();
        } else if(showLevel == YumAddressBookLevel.Area) {
            observable = loadFirstLevelDepts();
        } else {
            observable = loadSubDepts();
        }

        // The list views are changed only on the main thread, while the loader itself runs on its
        // new thread.
        observable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        loadDisposables.add(d);
                    }

                    @Override
                    public void onNext(Object o) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        activity.hideProgressDialog();
                    }

                    @Override
                    public void onComplete() {
                        // With an empty search box the new list is shown directly and the empty
                        // view follows its size.
                        if(TextUtils.isEmpty(searchView.getContent())) {
                            if(itemList == null || itemList.isEmpty()) {
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                            }

                            // The list view is given itemList itself here, unlike filterDeptList,
                            // which passes a filtered copy.
                            deptListView.setItems(itemList);
                        } else {
                            // 触发搜索事件
                            searchView.setContent("");
                        }

                        // Runs after both branches, so the dialog shown at the start of reloadData
                        // is hidden whether the list was set directly or through the search reset.
                        activity.hideProgressDialog();
                    }
                });
    }

    /**
     * 点击部门项事件处理
     * @param item
     */
    private void selectItem(YumAddressBookItemInfo item) {
        // The tab is pushed before the state changes, so the strip already shows the row when the
        // new level loads.
        deptTabView.pushItem(item);

        // 显示下一个层级
        showLevel = nextLevel(item.getLevel());

        // 更新当前部门Id
        currentDeptGuid = item.getGuid();
        // currentItem is set before reloadData because loadMiddleLevelEmps reads its dept type.
        // Example: with empLevel 2 a PerformanceCenter row is tapped, showLevel becomes
        // MiddleLevelEmp, and the request carries that row's guid and dept type.
        currentItem = item;

        // 重新加载数据
        reloadData();
    }

    private void initUI() {

        // getView is non-null here because initUI is called from onActivityCreated, after
        // onCreateView has returned the layout.
        View view = getView();

        TopBar topBar = view.findViewById(R.id.topBar);
        searchView = view.findViewById(com.lorsavio.lib.core.R.id.searchView);
        filterLayout = view.findViewById(com.lorsavio.yum.R.id.filterLayout);
        dividerView = view.findViewById(com.lorsavio.yum.R.id.dividerView);
        middleLevelFilterView = view.findViewById(com.lorsavio.yum.R.id.middleLevelFilterView);
        lowLevelFilterView = view.findViewById(com.lorsavio.yum.R.id.lowLevelFilterView);
        deptTabView = view.findViewById(com.lorsavio.yum.R.id.deptTabView);
        deptListView = view.findViewById(com.lorsavio.yum.R.id.deptListView);
        emptyView = view.findViewById(com.lorsavio.yum.R.id.emptyView);

        topBar.setTitle(title);

        // filterVisible may have been set through setArgs or setFilterVisible before the views
        // existed, so it is applied here.
        int visibility = filterVisible ? View.VISIBLE : View.GONE;
        filterLayout.setVisibility(visibility);
        dividerView.setVisibility(visibility);

        searchView.setHint("请输入名称");

        // Without a title the first tab is labelled by empLevel: 1, 2, or any other value.
        if(title == null) {
            if(empLevel == 1) {
                deptTabView.setFirstData("区域");
            } else if(empLevel == 2) {
                deptTabView.setFirstData("业绩中心");
            } else {
                deptTabView.setFirstData("人员列表");
            }
        } else {
            deptTabView.setFirstData(title);
        }

        // Query buttons show when showCheckBox is true but are enabled only when checkEnabled is
        // true as well.
        deptListView.setQueryBtnVisibility(showCheckBox, showCheckBox && checkEnabled, showCount, false);

        topBar.setTopBarClickListener(new ButtonClickListener() {
            @Override
            public void leftBtnClick() {
                activity.finishSelf();
            }

            @Override
            public void rightBtnClick() {

            }
        });

        searchView.setOnSearchListener(new SearchLayoutView.OnSearchListener() {
            @Override
            public void onSearch(String content) {
                // 搜索部门
                filterDeptList(content);
            }
        });

        // Tapping a tab reloads the level below that tab's item, so returning to an earlier tab
        // shows the same list that was shown when it was pushed.
        deptTabView.setListener(new YumDeptTabView.OnItemClickListener() {
            @Override
            public void onItemClick(YumAddressBookItemInfo item, int index) {

                YumAddressBookLevel level = item.getLevel();

                // 显示下一个层级
                showLevel = nextLevel(level);

                // A tab item with Default level is treated as the root: the load restarts from
                // rootDeptGuid with no current item, as in onActivityCreated.
                if(level == YumAddressBookLevel.Default) {
                    // 更新当前部门Id
                    currentDeptGuid = rootDeptGuid;
                    currentItem = null;

                    // 重新加载数据
                    reloadData();
                } else {

                    // 更新当前部门Id
                    currentDeptGuid = item.getGuid();
                    currentItem = item;

                    // 重新加载数据
                    reloadData();
                }

                // The host is told after reloadData has started; the list itself is still loading
                // on its background thread.
                if(itemClickListener != null) {
                    itemClickListener.onDeptTabClick(item);
                }
            }
        });

        deptListView.setListener(new YumDeptListView.OnItemClickListener() {
            @Override
            public void onItemClick(YumAddressBookItemInfo item, int index) {
                // Low-level employees are the last level, so the host is told and no further load
                // starts.
                if(item.getLevel() == YumAddressBookLevel.LowLevelEmp) { // 最后层级员工
                    if(itemClickListener != null) {
                        itemClickListener.onLastLevelClick(item);
                    }
                    return;
                }

                if(itemClickListener != null) {
                    // The host returns true to handle the tap itself and keep the current level.
                    if(itemClickListener.onItemClick(item)) {
                        return;
                    }
                }

                // 移动下一层级
                selectItem(item);
            }

            @Override
            public void onQueryBtnClick(YumAddressBookItemInfo item, int index) {
                if(itemClickListener != null) {
                    itemClickListener.onQueryBtnClick(item);
                }
            }
        });
    }

    /**
     * Returns what deptTabView.goBack reports, and false when called before initUI has bound the
     * tab view.
     */
    public boolean isTabSelected() {
        if(deptTabView != null)
            return deptTabView.goBack();

        return false;
    }

    /**
     * Walks one step down the hierarchy Area, AccountingCenter, PerformanceCenter, MiddleLevelEmp,
     * LowLevelEmp. From Default the step depends on empLevel: 1 gives Area, 2 gives
     * PerformanceCenter, any other value gives MiddleLevelEmp, matching the root levels set in
     * onActivityCreated.
     */
    public YumAddressBookLevel nextLevel(YumAddressBookLevel lastLevel) {

        YumAddressBookLevel nextLevel = YumAddressBookLevel.Default;
        switch (lastLevel) {
            case Default:
                if(empLevel == 1) {// 区域
                    nextLevel = YumAddressBookLevel.Area;
                } else if(empLevel == 2) {// 会计中心
                    nextLevel = YumAddressBookLevel.PerformanceCenter;
                } else { // 业绩中心
                    nextLevel = YumAddressBookLevel.MiddleLevelEmp;
                }
                break;
            case Area:
                nextLevel = YumAddressBookLevel.AccountingCenter;
                break;
            case AccountingCenter:
                nextLevel = YumAddressBookLevel.PerformanceCenter;
                break;
            case PerformanceCenter:
                nextLevel = YumAddressBookLevel.MiddleLevelEmp;
                break;
            case MiddleLevelEmp:
                nextLevel = YumAddressBookLevel.LowLevelEmp;
                break;
            // Every level not listed, LowLevelEmp included, maps to AccountingCenter.
            default:
                nextLevel = YumAddressBookLevel.AccountingCenter;
                break;
        }

        LogUtil.log("YumDeptLevelListFragment", "lastLevel:" + lastLevel);
        LogUtil.log("YumDeptLevelListFragment", "showLevel:" + nextLevel);

        return nextLevel;
    }

    /**
     * Reads the checkbox directly, so call it only after initUI has bound the filter views.
     */
    public boolean isLowLevelFilterChecked() {
        return lowLevelFilterView.isChecked();
    }

    public boolean isMiddleLevelFilterChecked() {
        return middleLevelFilterView.isChecked();
    }

    /**
     * Must be called before onActivityCreated, since initUI reads these values only once.
     */
    public void setArgs(String title, boolean showCheckBox, boolean showCount, boolean filterView) {

        this.title = title;
        this.showCheckBox = showCheckBox;
        this.showCount = showCount;
        this.filterVisible = filterView;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    /**
     * Read only in initUI, so changes after the view is built do not update the query buttons.
     */
    public void setCheckEnabled(boolean enabled) {
        this.checkEnabled = enabled;
    }

    public void setFilterVisible(boolean filterVisible) {
        // Returns early when unchanged; otherwise the value is stored and the views are updated
        // only if initUI has bound them.
        if(this.filterVisible == filterVisible) return;
        this.filterVisible = filterVisible;

        int visibility = filterVisible ? View.VISIBLE : View.GONE;
        if(filterLayout != null) {
            filterLayout.setVisibility(visibility);
        }
        if(dividerView != null) {
            dividerView.setVisibility(visibility);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        this.activity = (BaseActivity) getActivity();

        // Missing preference falls back to 2, the accounting-center root.
        empLevel = DbEditor.INSTANCE.getInt("yum_emplevel", 2);
        if(empLevel == 1) {// 區域
            showLevel = YumAddressBookLevel.Area;
            // empLevel 1 has no root department because loadFirstLevelDepts sends no department
            // parameter.
            rootDeptGuid = null;
        } else if(empLevel == 2) {// 會計中心
            showLevel = YumAddressBookLevel.PerformanceCenter;
            // The root GUID comes from a separate stored key for each level; an empty string is
            // used when the key is missing.
            rootDeptGuid = DbEditor.INSTANCE.getString("yum_accounting_centerid", "");
        } else { // 業績中心
            showLevel = YumAddressBookLevel.MiddleLevelEmp;
            rootDeptGuid = DbEditor.INSTANCE.getString("yum_performance_centerid", "");
        }
        // Loading starts at the root, and tapping a tab with Default level resets to it later.
        currentDeptGuid = rootDeptGuid;

        // initUI runs before reloadData because the load callback uses searchView, emptyView and
        // deptListView.
        initUI();
        reloadData();
    }

    @Override
    public void onDestroyView() {
        // Clearing disposes any pending load so its onComplete does not touch views that are being
        // torn down.
        loadDisposables.clear();
        super.onDestroyView();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the fragment container attaches the returned view.
        return inflater.inflate(com.lorsavio.yum.R.layout.yum_activity_address_book2, null);
    }

    /**
     * Host callbacks for the fragment; onItemClick returning true keeps the list from moving to
     * the next level.
     */
    public interface OnItemClickListener {
        void onDeptTabClick(YumAddressBookItemInfo item);
        boolean onItemClick(YumAddressBookItemInfo item);
        void onLastLevelClick(YumAddressBookItemInfo item);

        void onQueryBtnClick(YumAddressBookItemInfo item);
    }
}
