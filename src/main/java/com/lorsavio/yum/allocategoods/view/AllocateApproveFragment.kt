package com.lorsavio.yum.allocategoods.view

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import base.widget.adapter.list.BindingListAdapter
import com.lorsavio.base.click.NoDoubleClickListener
import com.lorsavio.base.util.CommonTools
import com.lorsavio.lib.component.layoutmanager.MaxLineLinearLayoutManager
import com.lorsavio.lib.tool.mvvm.support.ActivityStatus
import com.lorsavio.utils.DateParser
import com.lorsavio.utils.DateUtil
import com.lorsavio.workflow.activity.ApproveDetailActivity
import com.lorsavio.workflow.domain.TaskStepInfo
import com.lorsavio.workflow.fragment.WFDBaseFragment
import com.lorsavio.workflow.support.IApproveDetailCustomLogic
import com.lorsavio.yum.R
import com.lorsavio.yum.allocategoods.model.AllocateGoodsInfo
import com.lorsavio.yum.allocategoods.viewmodel.AllocateApproveViewModel
import com.lorsavio.yum.binding.ItemAllocateApproveBinding
import com.lorsavio.yum.binding.ItemAllocategoodsCodeBinding
import com.uuzuche.lib_zxing.activity.ScanCodeActivity
import lib.ui.adapter.binding.BaseBindingAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.lorsavio.lib.component.view.FormLabelTextView

/**
 *
 * @Des 物品调拨订单审批
 */
class AllocateApproveFragment : WFDBaseFragment(), IApproveDetailCustomLogic {

    /**
     * Request code passed when the scanner is launched; onActivityResult only handles results
     * whose request code matches this value.
     */
    private val REQUESTCODE_SCAN = 0x419
    /**
     * Blocks a second scanner launch while one is already open; it is cleared both in onResume and
     * at the start of onActivityResult.
     */
    private var scaning = false

    /**
     * Created lazily on first use and scoped to this fragment through ViewModelProvider(this), so
     * the same instance is kept across configuration changes while the fragment lives.
     */
    private val viewModel by lazy { initViewModel() }
    /**
     * Assigned only in customDetailUI; the oCusName observer and doWhenFailConfirm read it, so
     * customDetailUI must run before either of them or the lateinit access throws.
     */
    private lateinit var linkActivity: ApproveDetailActivity
    private lateinit var adapter: BaseBindingAdapter<AllocateGoodsInfo, ItemAllocateApproveBinding>

    /**
     * Set just before a scanned code is written into searchView, so afterTextChanged submits that
     * code whatever its length.
     */
    var isScan = false//是否是扫描输入

    /**
     * Each of these getters looks the view up again on every access through requireView, so using
     * one before the view exists or after it is destroyed throws IllegalStateException.
     */
    private val codeView get() = requireView().findViewById<FormLabelTextView>(R.id.codeView)
    private val allocOutNameView get() = requireView().findViewById<FormLabelTextView>(R.id.allocOutNameView)
    private val allocInNameView get() = requireView().findViewById<FormLabelTextView>(R.id.allocInNameView)
    private val alertView get() = requireView().findViewById<View>(R.id.alertView)
    private val barcodeLayout get() = requireView().findViewById<View>(R.id.barcodeLayout)
    private val recyclerView get() = requireView().findViewById<RecyclerView>(R.id.recyclerView)
    private val scanBtn get() = requireView().findViewById<View>(R.id.scanBtn)
    private val queryBtn get() = requireView().findViewById<View>(R.id.queryBtn)
    private val searchView get() = requireView().findViewById<EditText>(R.id.searchView)

    override fun fetchContentViewResID() = R.layout.fragment_allocate_approve



    private fun initViewModel(): AllocateApproveViewModel {
        return ViewModelProvider(this)[AllocateApproveViewModel::class.java]
    }

    /**
     * Order matters here: stale data for businessId is removed first, then the observers are
     * attached, and only then is reload started, so reloaded values reach observers that already
     * exist.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel.removeInfo(businessId)
        initObserver()
        activity?.showProgressDialog("界面加载中...")
        viewModel.reload()
    }

    private fun initObserver() {
        // Clears any earlier status before observing, so the new observer receives null rather
        // than a status left over from a previous load.
        viewModel.statusLiveData.value = null
        viewModel.statusLiveData.observe(this) {
            ActivityStatus.parseStatus(activity, it)
        }
        // The oCusName emission refreshes the whole header: the order code, the out-customer name
        // and whether the scan area is shown. The scan area is hidden when goods were already
        // allocated or statusType is 3.
        viewModel.oCusName.observe(this) {
            codeView.setContent(viewModel.getCtCode())
            allocOutNameView.setContent(it)

            //若已经调拨过了，就隐藏扫码按钮
            if (viewModel.isAllocated || statusType == 3) {
                alertView.visibility = View.GONE
                barcodeLayout.visibility = View.GONE
            } else {
                alertView.visibility = View.VISIBLE
                barcodeLayout.visibility = View.VISIBLE
            }
            //若是第三次审批，把【同意】改为【完成】
            if (viewModel.getIsApprove3() == true) {
                linkActivity.setAgreeText("完成")
            }
        }
        viewModel.iCusName.observe(this) {
            allocInNameView.setContent(it)
        }
        viewModel.resultList.observe(this) {
            adapter.refreshData(it)
        }
    }

    override fun initUI() {
        codeView.setLabel("调拨单号:")
        codeView.setReadOnly(true)
        codeView.setRequired(true)
        codeView.setDividerViewVisible(false)
        allocOutNameView.setLabel("调出客户:")
        allocOutNameView.setReadOnly(true)
        allocOutNameView.setRequired(true)
        allocOutNameView.setDividerViewVisible(false)
        allocInNameView.setLabel("调入客户:")
        allocInNameView.setReadOnly(true)
        allocInNameView.setRequired(true)
        allocInNameView.setDividerViewVisible(false)
        recyclerView.layoutManager = MaxLineLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false, 5)
        //扫码
        scanBtn.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                // A second guard besides NoDoubleClickListener: it keeps the scanner from opening
                // again until the flag is reset.
                if (scaning) return
                scaning = true
                val intent = Intent(activity, ScanCodeActivity::class.java)
                // The result is handled by onActivityResult below, which matches it by
                // REQUESTCODE_SCAN.
                activity.startActivityForResult(intent, REQUESTCODE_SCAN)
            }
        })
        queryBtn.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                val snId = searchView.text.toString()
                // A manual query with an empty field only shows a toast and sends nothing.
                if (snId.isEmpty()) {
                    activity.showToast("请输入串码")
                    return
                }
                activity.showProgressDialog("查询串码中...")
                viewModel.addSnId(snId) {
                    // Clearing the field fires afterTextChanged with an empty string, which
                    // submits nothing, because its length is 0 and isScan is false.
                    searchView.setText("")
                }
            }
        })

        searchView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // This also fires on programmatic setText, which is how a scanned code gets submitted.
            // For example, typing 17 characters does nothing, and the 18th triggers addSnId.
            // isScan is reset before addSnId, so the later setText("") does not submit again.
            override fun afterTextChanged(s: Editable?) {
                val snId = s?.toString() ?: ""
                if (isScan || snId.length == 18) {
                    //1.扫码 2.手动输入18位后，自动执行“提交”操作
                    isScan = false
                    activity.showProgressDialog("查询串码中...")
                    viewModel.addSnId(snId) {
                        searchView.setText("")
                    }
                }
            }

        })

        // Each outer row is one goods item with its quantity, and it holds a nested list of that
        // item's serial codes.
        adapter = object : BaseBindingAdapter<AllocateGoodsInfo, ItemAllocateApproveBinding>() {
            override fun convertView(
                binding: ItemAllocateApproveBinding,
                item: AllocateGoodsInfo,
                position: Int
            ) {
                binding.nameView.text = item.waresName
                binding.countView.text = item.quantity.toString() + ""
                binding.codeListView.setDividerColor(null)
                binding.codeListView.setDividerHeight(5f)
                // A null snIdList becomes an empty list, so the nested list shows no codes instead
                // of failing.
                val list = item.snIdList ?: ArrayList()
                // A new nested adapter is built on every bind of the outer row, and it is filled
                // from that item's own list.
                val itemAdapter = object : BindingListAdapter<String, ItemAllocategoodsCodeBinding>(list) {
                    override fun convertView(
                        subBinding: ItemAllocategoodsCodeBinding,
                        snId: String?,
                        subPosition: Int
                    ) {
                        subBinding.codeView.text = snId
                        //若已经调拨过了，就隐藏删除按钮
                        if (viewModel.isAllocated) {
                            subBinding.deleteBtn.visibility = View.GONE
                        } else {
                            subBinding.deleteBtn.visibility = View.VISIBLE
                            //删除单条
                            subBinding.deleteBtn.setOnClickListener(object : NoDoubleClickListener() {
                                override fun onNoDoubleClick(v: View?) {
                                    // The view model gets the goods code, the outer row position
                                    // and the inner code position, all captured when this row was
                                    // bound.
                                    viewModel.removeSnId(item.waresCode, position, subPosition)
                                }
                            })
                        }

                    }

                    override fun createItemViewBinding(parent: ViewGroup): ItemAllocategoodsCodeBinding {
                        return ItemAllocategoodsCodeBinding.inflate(layoutInflater, parent, false)
                    }
                }
                binding.codeListView.setAdapter(itemAdapter)
            }

            override fun createItemViewBinding(parent: ViewGroup): ItemAllocateApproveBinding {
                return ItemAllocateApproveBinding.inflate(layoutInflater, parent, false)
            }

        }
        recyclerView.adapter = adapter
    }

    /**
     * Called by ApproveDetailActivity; it keeps the activity for later callbacks and limits the
     * remark to 500 characters.
     */
    override fun customDetailUI(linkActivity: ApproveDetailActivity) {
        this.linkActivity = linkActivity
        val remarkView = linkActivity.remarkView
        remarkView.setHint("填写备注")
        remarkView.setMaxCount(500)
    }

    /**
     * Fills one row of the approval-flow list. Position 0 shows the applicant and createDate,
     * positions 1 and 2 show an approver with endDate as approval time, and any later position
     * shows endDate as processing time.
     */
    override fun convertApproveFlowView(
        linkActivity: ApproveDetailActivity,
        holder: ViewHolder,
        step: TaskStepInfo,
        position: Int,
        formatStepList: MutableList<TaskStepInfo>
    ) {
        val nameView = holder.getView<TextView>(R.id.tv_name)
        val timeView = holder.getView<TextView>(R.id.tv_time)
        val stepState = step.state
        // 处理“完成(通过)”步骤
        if (position == formatStepList.size - 1 && ("完成(通过)" == stepState || "完成(撤销)" == stepState
                    || "完成(不通过)" == stepState || "完成(取消)" == stepState)
        ) {
            return
        }
        if (position == 0) {
            nameView.text = "申请人：" + step.assigneeName
            // A null date gives an empty string, so the row shows only the label prefix.
            val timeStr =
                if (step.createDate != null) DateUtil.format(
                    DateParser.parse(step.createDate),
                    "yyyy-MM-dd HH:mm:ss"
                ) else ""
            timeView.text = "申请时间：$timeStr"
        } else if (1 <= position && 2 >= position) {
            nameView.text = "审批人：" + step.assigneeName
            val timeStr =
                if (step.endDate != null) DateUtil.format(
                    DateParser.parse(step.endDate),
                    "yyyy-MM-dd HH:mm:ss"
                ) else ""
            timeView.text = "审批时间：$timeStr"
        } else {
            nameView.text = "审批人：" + step.assigneeName
            val timeStr =
                if (step.endDate != null) DateUtil.format(
                    DateParser.parse(step.endDate),
                    "yyyy-MM-dd HH:mm:ss"
                ) else ""
            timeView.text = "处理时间：$timeStr"
        }
    }

    /**
     * Gate run before the approval is submitted: calling runnable continues the submission, and
     * returning without calling it stops it.
     */
    override fun beforeDetailSubmit(
        linkActivity: ApproveDetailActivity,
        agree: Boolean,
        runnable: Runnable
    ) {
        //驳回必须填写备注
        if (!agree && linkActivity.remarkView.isContentEmpty()) {
            CommonTools.showAlertWithTitle(activity, "提示", "请在备注中填写驳回原因！", false)
            return
        }

        // On the third approval, agreeing runs runnable only after the user accepts the refund
        // confirmation, while rejecting continues at once.
        if (viewModel.getIsApprove3() == true) {
            if (agree) {
                CommonTools.showConfirmDialog(activity, null, "点击“完成”后，系统将给调出客户退款，请确认串码在优信通是否调拨完成？"
                ) { runnable.run() }
            } else {
                runnable.run()
            }
        } else {
            // Serial codes are sent only when the order is not yet allocated and the user agrees.
            // In every other case runnable runs directly.
            if (viewModel.isAllocated) {
                //已调拨过，不用提交串码
                runnable.run()
            } else {
                if (agree) {
                    //若是同意，需要把串码提交一下
                    viewModel.submitSnIds(Runnable {
                        runnable.run()
                    })
                } else {
                    //驳回
                    runnable.run()
                }
            }
        }
    }

    /**
     * Only the "Refresh" error code is handled: it reloads the view model data and the step list,
     * and any other code is ignored.
     */
    override fun doWhenFailConfirm(errorCode: String?, result: String?) {
        if (errorCode == "Refresh") {
            viewModel.refresh()
            linkActivity.loadSteps()
        }
    }

    override fun onResume() {
        super.onResume()
        // Resetting here as well lets the scan button work again whenever the fragment resumes,
        // even if no result reached onActivityResult.
        scaning = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cleared before any checks, so a cancelled scan or a scan with no data still unlocks the
        // scan button.
        scaning = false
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUESTCODE_SCAN && data != null) {
            val type = data.getIntExtra("result_type", 0)
            // Only a result_type of 1 is handled; any other value, or a missing extra (read as 0),
            // is ignored.
            if (type == 1) {
                val code = data.getStringExtra("result_string")
                if (!TextUtils.isEmpty(code)) {
                    // Must be set before setText so that afterTextChanged submits the scanned code
                    // even when it is not 18 characters long.
                    isScan = true
                    searchView.setText(code)
                    // Places the cursor after the inserted code, falling back to 0 if the code is
                    // null.
                    searchView.setSelection(code?.length ?: 0)
                }
            }
        }
    }
}
