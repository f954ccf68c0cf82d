/*
 * Shows a searchable list of stores for one visit tab and, when a store is tapped, decides whether
 * a visit may start and which visit screen to open. The tab number given to setType selects the
 * activity-scoped view model instance and turns on plan-specific behaviour when it is 1. A tap
 * goes through an optional plan-expiry check, then a network lookup of a switch state whose parsed
 * result picks one of two visit activities. The parent view model, shared with the host activity,
 * supplies any store already being visited, and that store's data replaces the tapped store's in
 * the launched intent.
 */
package com.lorsavio.yum.visit.view

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import com.alibaba.fastjson.JSON
import com.lorsavio.base.AbstractBasicApplication
import com.lorsavio.lib.net.config.NetConfig
import com.lorsavio.lib.net.utils.NetWorkMgr
import com.lorsavio.lib.tool.mvvm.view.BaseStatusFragment
import com.lorsavio.net.handle.NetResultParser
import com.lorsavio.utils.PrefUtils
import com.lorsavio.yum.activity.YumStoreVisitActivity
import com.lorsavio.yum.activity.YumStoreVisitActivity2
import com.lorsavio.yum.bean.VisitSwitchState
import com.lorsavio.yum.bean.YumStoreInfo
import com.lorsavio.yum.binding.FragmentOutplanBinding
import com.lorsavio.yum.binding.ItemOutplanStoreBinding
import com.lorsavio.yum.utils.YumVisitUtils
import com.lorsavio.yum.visit.viewmodel.StoreVisitListViewModel
import com.lorsavio.yum.visit.viewmodel.YumStoreVisitListMainViewModel
import lib.ui.adapter.binding.BaseBindingAdapter

class YumStoreVisitListFragment : BaseStatusFragment<StoreVisitListViewModel, FragmentOutplanBinding>() {

    /**
     * Defaults to 2. Only the value 1 enables plan behaviour: the tips text, the overdue
     * background, the planned time slot and the expiry checks on tap.
     */
    private var tabType = 2

    /**
     * Scoped to the host activity, so every tab fragment reads the same lastVisitStore.
     */
    private val _parentViewModel: YumStoreVisitListMainViewModel by lazy { ViewModelProvider(requireActivity())[YumStoreVisitListMainViewModel::class.java] }

    private lateinit var adapter: BaseBindingAdapter<YumStoreInfo, ItemOutplanStoreBinding>

    /**
     * Asks the server whether the item's plan is still valid. A reply of "1" continues to
     * startVisit, "0" shows a plan-expired message that suggests an unplanned visit instead, and
     * empty or any other text shows a failure toast. Only a success callback is registered here.
     */
    private fun checkPlanOverdue(item: YumStoreInfo) {
        val baseURL = NetConfig.getApiUrl()
        val apiUrl = "pssing-biz/v2/q-sfa-plan-overdue-v2?plan_Guid=" + item.plan_guid
        val parser = NetResultParser(activity)
        parser.setSuccessCallback {
            if (!TextUtils.isEmpty(it)) {
                if (it == "0") {
                    Toast.makeText(
                        activity,
                        "您的计划已过期，若需对该门店继续拜访，可进行计划外拜访",
                        Toast.LENGTH_SHORT
                    ).show()
                } else if (it == "1") {
                    startVisit(item)
                } else {
                    Toast.makeText(activity, "获取拜访计划状态失败", Toast.LENGTH_SHORT).show()
                }
            } else {
                Toast.makeText(activity, "获取拜访计划状态失败，请稍后再试", Toast.LENGTH_SHORT).show()
            }
        }
        NetWorkMgr.INSTANCE.execCloudInterfaceVivoSw(baseURL, apiUrl, false, parser)
    }

    /**
     * Every visit path passes through the switch-state lookup before any activity is launched.
     */
    private fun startVisit(info: YumStoreInfo) {
        getSwitchState(info)
    }

    private fun getSwitchState(info: YumStoreInfo) {
        val parser = NetResultParser(activity)
        parser.setSuccessCallback {

        }
        // The JSON body is parsed into VisitSwitchState, and that object decides which visit
        // activity launchVisitActivity opens.
        parser.setSuccessNewCallback { s1 ->
            val visitSwitchState =
                JSON.parseObject(
                    s1,
                    VisitSwitchState::class.java
                )
           launchVisitActivity(info, visitSwitchState)
        }
        // Shows the server message, or the code when the message is null.
        parser.setFailCallback { code: String?, msg: String? ->
            Toast.makeText(
                activity,
                msg ?: code,
                Toast.LENGTH_SHORT
            ).show()
        }
        parser.setOnCompleteRunnable {}
        // The base URL for this call is read from app preferences under a fixed key, not from
        // NetConfig as in checkPlanOverdue.
        val baseURL =
            PrefUtils.getString(
                AbstractBasicApplication.app,
                "vivotrain_DocumentCount_url",
                ""
            )
        val api = "/jsbs-vmsg/sfa-visit/account/switch/state"
        NetWorkMgr.INSTANCE.execCloudInterfaceNew(
            baseURL,
            api,
            null,
            parser,
            false
        )
    }

    /**
     * Starts with YumStoreVisitActivity and swaps to YumStoreVisitActivity2 only when isSwitch is
     * true. The extras are added after that choice, so both targets receive the same keys.
     */
    private fun launchVisitActivity(info: YumStoreInfo, visitSwitchState: VisitSwitchState) {
        var intent: Intent = Intent(
            getHostActivity(),
            YumStoreVisitActivity::class.java
        )
        if (visitSwitchState.isSwitch) {
            intent = Intent(
                getHostActivity(),
                YumStoreVisitActivity2::class.java
            )
        }
        intent.putExtra("EXTRA_STOREID", info.guid)
        intent.putExtra("EXTRA_DATA", info)
        intent.putExtra("EXTRA_TABTYPE", tabType)
        intent.putExtra("planguid", info.plan_guid)
        // The visit type is 0 when isVisitStore equals 1 and 1 for any other value; for example,
        // isVisitStore 2 gives 1.
        if (info.isVisitStore == 1) {
            intent.putExtra("EXTRA_VISITTYPE", 0)
        } else {
            intent.putExtra("EXTRA_VISITTYPE", 1)
        }

        //如果有拜访中门店则提示
        var visitingStore = _parentViewModel.lastVisitStore
        // If a different store with a non-empty name is mid-visit, its guid, data and visit type
        // overwrite the tapped store's extras, so the launched screen reopens that store.
        // EXTRA_TABTYPE and planguid still come from the tapped item.
        if (visitingStore != null && info.guid != visitingStore.guid) {
            if (visitingStore.name.isNotEmpty()) {
                val guid = visitingStore.guid
                intent.putExtra("EXTRA_VISITTYPE", if (visitingStore.isVisitStore != 1) 1 else 0)
                intent.putExtra("EXTRA_STOREID", guid)
                intent.putExtra("EXTRA_DATA", visitingStore)
                getHostActivity()?.showErrorToast("尚有拜访中门店，请继续完成拜访")
            }
        }

        startActivity(intent)

    }

    override fun createViewModel(): StoreVisitListViewModel {
        // Keying by tabType gives each tab its own instance within the activity, so tab 1 and tab
        // 2 use the keys "1" and "2".
        return (ViewModelProvider(requireActivity())[tabType.toString(), StoreVisitListViewModel::class.java])
    }

    override fun createViewBinding(inflater: LayoutInflater, group: ViewGroup?): FragmentOutplanBinding {
        return FragmentOutplanBinding.inflate(inflater, group, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // initUI must run before initObserver because the observer calls adapter.refreshData, and
        // adapter is lateinit until initUI assigns it.
        initUI()
        initObserver()

    }

    /**
     * Must be called before the view model is created and before initUI, because both read tabType
     * once at that point.
     */
    fun setType(type: Int) {
        tabType = type
    }

    private fun initObserver() {
        // Each emitted list replaces the adapter's data, and the count label shows its size, so an
        // empty list shows "0".
        viewModel.storeList.observe(this) {
            adapter.refreshData(it)
            binding.panelSearch.setAlert("门店数:" + it.size)
        }
    }


    private fun initUI() {
        binding.panelSearch.setHint("请输入门店名称或编码")
        binding.panelSearch.setAlert("门店数:0")
        binding.panelSearch.setAlertVisible(true)
        // The tips text is shown only on tab 1 and only when YumVisitUtils reports a
        // non-supervisor.
        if (tabType == 1 && YumVisitUtils.isNotSupervisor()) {
            binding.tipsTv.visibility = View.VISIBLE
        } else {
            binding.tipsTv.visibility = View.GONE
        }
        binding.outPlanList.setEmptyView(binding.noData)
        binding.panelSearch.setOnSearchListener { key ->
            viewModel.search(key)
        }
        adapter = object : BaseBindingAdapter<YumStoreInfo, ItemOutplanStoreBinding>() {
            override fun convertView(
                itemBinding: ItemOutplanStoreBinding,
                item: YumStoreInfo,
                position: Int
            ) {
                val b = itemBinding.storeItemView
                b.setStoreInfoWithPlan(
                    getHostActivity(), item, 2000,
                    item.state_check, item.plan_guid
                )
                b.setCaptitalViewVisible(false)
                b.setSaleTimeSegViewVisible(true)
                b.setLevelViewVisible(false)
                b.setSaleTimeSegViewText("客户级别:" + item.custom_level)
                if (tabType == 1) {
                    b.setMainViewBack(item.over_due)
                    b.setVisitTimeSeg("计划拜访时段：" + item.visitTime)
                }
                b.setRemarkContent(
                    item.memo,
                    item.memo_time,
                    item.plan_out_memo,
                    item.plan_out_memo_time
                )
                // On tab 1, over_due 0 blocks the visit with the expired message. Otherwise,
                // state_check 0 defers the decision to the server check. In every other case,
                // including all other tabs, the visit starts directly.
                b.setListener {
                    if (tabType == 1 && item.over_due == 0) {
                        Toast.makeText(
                            activity,
                            "您的计划已过期，若需对该门店继续拜访，可进行计划外拜访",
                            Toast.LENGTH_SHORT
                        ).show()
                    } else if (tabType == 1 && item.state_check == 0) {
                        checkPlanOverdue(item)
                    } else {
                        startVisit(item)
                    }
                }
            }

            override fun createItemViewBinding(parent: ViewGroup): ItemOutplanStoreBinding {
                return ItemOutplanStoreBinding.inflate(layoutInflater, parent, false)
            }
        }
        binding.outPlanList.setAdapter(adapter)

    }

    companion object
}
