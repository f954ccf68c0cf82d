/*
 * Screen for submitting a visit summary for one store. onCreate reads the visit item from the
 * intent, sets up the form and requests the last summary, whose customer list
 * LoadLastSummaryCallback stores in YumVisitSummarySubCustomerActivity. The customer and store
 * rows open the sub screens through gotoAction, and submit reads customer and store data back from
 * those classes' static state. On submit, four inputs are checked in order, one JSON body is built
 * and posted with the store screen's image list, and a success returns RESULT_OK and closes the
 * screen. finishSelf and onDestroy both clear the shared caches, so the next visit starts empty.
 */
package com.lorsavio.yum.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.lorsavio.base.click.NoDoubleClickListener
import com.lorsavio.lib.common.visitstep.CommonVisitItemSubmitable
import com.lorsavio.lib.component.view.ButtonClickListener
import com.lorsavio.lib.component.view.FormTextView
import com.lorsavio.lib.component.view.RemarkView
import com.lorsavio.lib.component.view.TopBar
import com.lorsavio.lib.net.config.NetConfig
import com.lorsavio.lib.net.utils.NetWorkMgr
import com.lorsavio.lib.tool.BaseActivity
import com.lorsavio.lib.tool.BaseApplication
import com.lorsavio.net.handle.NetResultParser
import com.lorsavio.net.handle.SuccessCallback
import com.lorsavio.net.util.NetPostMgr
import com.lorsavio.yum.R
import com.lorsavio.yum.utils.YumVisitUtils

class YumVisitSummarySubmitActivity : BaseActivity() {
    /**
     * Set once in onCreate from the EXTRA_DATA extra, it gives the store guid used by the last
     * summary query, and the store and visit fields of the submit body.
     */
    private var visitItem: CommonVisitItemSubmitable? = null

    /**
     * Asks for the last summary of this employee and store. The success handler only fills the
     * customer cache, which submitVisitSummary reads later.
     */
    private fun loadLastSummary() {
        showProgress("加载界面中...")
        val callback = NetResultParser(this)
        callback.setSuccessCallback(LoadLastSummaryCallback)
        NetWorkMgr.INSTANCE.execCloudInterface(
            NetConfig.getApiUrl(), "pssing-biz/visit-summary/last?emp_id=" + BaseApplication.getUserId_2()
                    + "&store_id=" + visitItem?.getStoreGuid(), false, callback
        )
    }

    /**
     * Sets labels, hints and required flags on the form, then wires the back button, the two sub
     * screen rows and the submit button, each tap going through onNoDoubleClick.
     */
    private fun initViews() {
        this.findViewById<FormTextView>(R.id.storeNameView).setLabel("门店名称")
        this.findViewById<FormTextView>(R.id.storeNameView).setDividerViewVisible(false)
        this.findViewById<RemarkView>(R.id.pointView).setAlert("痛点需求")
        this.findViewById<RemarkView>(R.id.pointView).setHint("请填写")
        this.findViewById<RemarkView>(R.id.pointView).setRequired(true)
        this.findViewById<RemarkView>(R.id.improveView).setAlert("售点改进方案")
        this.findViewById<RemarkView>(R.id.improveView).setHint("请填写")
        this.findViewById<RemarkView>(R.id.improveView).setRequired(true)
        this.findViewById<FormTextView>(R.id.storeNameView).setContent(visitItem?.getStoreName())
        this.findViewById<TopBar>(R.id.topBar).setTopBarClickListener(object : ButtonClickListener {
            override fun leftBtnClick() {
                // Back goes through finishSelf, so the shared caches are cleared before leaving.
                finishSelf()
            }

            override fun rightBtnClick() {}
        })
        this.findViewById<LinearLayout>(R.id.customerView).setOnClickListener(object : NoDoubleClickListener() {
            public override fun onNoDoubleClick(view: View?) {
                // Opens the customer sub screen with null extras. Its entries come back through
                // getCustomerList at submit time.
                YumVisitSummarySubCustomerActivity.gotoAction(this@YumVisitSummarySubmitActivity, null, null)
            }
        })
        this.findViewById<LinearLayout>(R.id.storeView).setOnClickListener(object : NoDoubleClickListener() {
            public override fun onNoDoubleClick(view: View?) {
                // Opens the store sub screen. submitVisitSummary reads its storeData and
                // imageList.
                YumVisitSummarySubStoreActivity.gotoAction(this@YumVisitSummarySubmitActivity, null, null)
            }
        })
        this.findViewById<TextView>(R.id.submitBtn).setOnClickListener(object : NoDoubleClickListener() {
            public override fun onNoDoubleClick(view: View?) {
                submitVisitSummary()
            }
        })
    }

    /**
     * The "isSteps" flag goes back to whichever screen opened this one.
     */
    private fun putStepsResult(activity: Activity, intent: Intent) {
        intent.putExtra("isSteps", true)
        // The result has to be set before the screen finishes so the caller receives it.
        activity.setResult(Activity.RESULT_OK, intent)
    }

    /**
     * Stops at the first missing input and shows a warning for it. The checks run in this order:
     * customer list, store data, pain points, then improvement plan. Progress is shown and the
     * request built only after all four pass.
     */
    private fun submitVisitSummary() {
        val customerList: List<JSONObject>? = YumVisitSummarySubCustomerActivity.getCustomerList()
        if (customerList == null || customerList.isEmpty()) {
            showWarning("请填写客户信息")
            return
        }
        val saleInfo: JSONObject? = YumVisitSummarySubStoreActivity.storeData
        if (saleInfo == null) {
            showWarning("请填写售点信息")
            return
        }
        val pointView = this.findViewById<RemarkView>(R.id.pointView)
        val painInfo = pointView.content
        // An empty string counts as missing, just like null.
        if (painInfo == null || painInfo.isEmpty()) {
            showWarning("请填写痛点需求")
            return
        }
        val improveView = this.findViewById<RemarkView>(R.id.improveView)
        val improvePlan = improveView.content
        if (improvePlan == null || improvePlan.isEmpty()) {
            showWarning("请填写售点改进方案")
            return
        }
        showProgress("提交数据中...")
        val body = JSONObject()
        // Without a visit item, the store and visit keys are left out of the body.
        if (visitItem != null) {
            body.put("storeGuid", visitItem!!.getStoreGuid())
            body.put("storeName", visitItem!!.getStoreName())
            body.put("visitGuid", visitItem!!.getVisitGuid())
        }
        body.put("tenantId", BaseApplication.getTenantId())
        body.put("empGuid", BaseApplication.getUserId_2())
        body.put("empName", BaseApplication.getUserName())
        body.put("painInfo", painInfo)
        body.put("saleImprovePlan", improvePlan)
        val jsCustom = JSONArray()
        body.put("cusInfo", jsCustom)
        val jsSale = JSONArray()
        body.put("saleInfo", jsSale)
        // Each cached customer object is changed in place to carry tenantId, so the cached list
        // itself gains that key.
        for (obj in customerList) {
            obj.put("tenantId", BaseApplication.getTenantId())
            jsCustom.add(obj)
        }
        // saleInfo goes out as a one-element array holding the store data object.
        jsSale.add(saleInfo)
        val callback = NetResultParser(this)
        //提交成功
        callback.setSuccessCallback(object : SuccessCallback {
            override fun doWhenSucc(results: String?) {
                showToast("提交成功")
                val intent = Intent()
                putStepsResult(this@YumVisitSummarySubmitActivity, intent)
                // finishSelf also clears the customer and store caches after a successful submit.
                finishSelf()
            }
        })
        // The endpoint depends on YumVisitUtils.isSupervisor(). If it returns true the request
        // goes to ts-submit, otherwise to dsr-submit.
        val api =
            if (YumVisitUtils.isSupervisor()) "pssing-biz/visit-summary/ts-submit" else "pssing-biz/visit-summary/dsr-submit"
        // Posts the body together with the store screen's image list, using the normal file type.
        NetWorkMgr.INSTANCE.execCloudInterface(
            api,
            body,
            YumVisitSummarySubStoreActivity.imageList,
            NetPostMgr.NetWorkParam.FILETYPE_NORMAL,
            callback
        )
    }

    /**
     * This runs along with onDestroy, so the static caches are emptied whichever way the screen
     * closes.
     */
    override fun finishSelf() {
        //清空所有缓存数据
        YumVisitSummarySubCustomerActivity.clearCustomerList()
        YumVisitSummarySubStoreActivity.clear()
        super.finishSelf()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.yum_activity_visitsummary_submit)
        // Precondition: the launching intent must carry a CommonVisitItemSubmitable under
        // EXTRA_DATA, or this non-null cast throws.
        visitItem = getIntent().getSerializableExtra("EXTRA_DATA") as CommonVisitItemSubmitable
        initViews()
        loadLastSummary()
    }

    override fun onDestroy() {
        //清空所有缓存数据
        YumVisitSummarySubCustomerActivity.clearCustomerList()
        YumVisitSummarySubStoreActivity.clear()
        super.onDestroy()
    }

}
