/*
 * Creates, edits or shows a single notice in one form screen. Callers open it through
 * gotoNoticeAdd, which puts the notice JSON and the mode in companion fields; onCreate reads them
 * instead of intent extras. onCreate then runs initUI to label the fields, set limits and
 * read-only state, and runs fillFormFromData when a notice was given. On submit, validateAndSubmit
 * checks the required fields and uploads each attachment under parentFolder on a background task.
 * postNotice then sends the form as an insert when there is no guid, or as an update keyed by it.
 * The companion data is cleared in finishSelf and in onDestroy when the activity is finishing.
 */
package com.lorsavio.lib.core.activity

import android.app.Activity
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.alibaba.fastjson.JSONObject
import com.lorsavio.base.click.NoDoubleClickListener
import com.lorsavio.lib.component.view.ButtonClickListener
import com.lorsavio.lib.component.view.FormAttachmentView
import com.lorsavio.form.view.FormEditTextView
import com.lorsavio.form.view.FormExpandSelectView
import com.lorsavio.lib.component.view.ImageOperateView
import com.lorsavio.lib.component.view.RemarkView
import com.lorsavio.lib.component.view.TopBar
import com.lorsavio.lib.core.R
import com.lorsavio.lib.net.utils.NetWorkMgr
import com.lorsavio.lib.tool.BaseActivity
import com.lorsavio.lib.tool.BaseApplication
import com.lorsavio.lib.tool.bean.NotificationsInfo
import com.lorsavio.net.handle.NetResultParser
import com.lorsavio.net.util.NetPostMgr
import com.lorsavio.utils.StringUtil
import kotlin.jvm.JvmStatic

/**
 * 新建/修改/查看公告
 */
class NoticeAddActivity : BaseActivity(){
    /**
     * These fields hold the launch arguments for the whole process, so only one pending notice
     * exists at a time and every call to gotoNoticeAdd overwrites the previous one.
     */
    companion object {
        private var noticeData: JSONObject? = null
        private var detailMode: Boolean = false
        @JvmStatic
        fun gotoNoticeAdd(activity: Activity, notice: JSONObject?, isDetail:Boolean) {
            noticeData = notice
            detailMode = isDetail
            activity.startActivity(Intent(activity, NoticeAddActivity::class.java))
        }
    }
    /**
     * Null marks a new notice; postNotice uses it to choose between insert and update.
     */
    private var noticeGuid: String? = null
    /**
     * The two request codes are compared in onActivityResult to send each result to the view that
     * asked for it, so they must stay distinct.
     */
    private val imageRequestCode = 0x612
    private val attachmentRequestCode = 0x613
    /**
     * Folder id shared by every uploaded attachment and saved as parent_folder. It is generated in
     * validateAndSubmit when still empty, so an edited notice keeps its stored folder.
     */
    private var parentFolder: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.notice_activity_add)
        noticeGuid = noticeData?.getString("guid")
        parentFolder = noticeData?.getString("parent_folder")
        initUI()
        // initUI runs first, so the default type it sets is replaced here by the stored type when
        // editing or viewing.
        if(noticeData != null){
            fillFormFromData()
        }
    }

    override fun onDestroy() {
        // The static reference is cleared here when finishing and in finishSelf, so a later plain
        // launch starts empty.
        if (isFinishing) {
            noticeData = null
        }
        super.onDestroy()
    }

    private fun fillFormFromData(){
        (findViewById<FormEditTextView>(R.id.titleView)).content = noticeData?.getString("title")
        (findViewById<FormExpandSelectView>(R.id.typeView)).content = noticeData?.getString("notice_type")
        (findViewById<FormEditTextView>(R.id.summaryView)).content = noticeData?.getString("abstracts")
        // The stored cover value is a file name, which NotificationsInfo turns into a preview URL
        // before it is shown.
        findViewById<ImageOperateView>(R.id.imageView).setImageUrl(NotificationsInfo.getPreviewUrl(noticeData?.getString("cover_image")))
        (findViewById<RemarkView>(R.id.contentView)).setHtmlContent(noticeData?.getString("content"))
        parentFolder = noticeData?.getString("parent_folder")
        val attachments = noticeData?.getString("attachments")
        if(!attachments.isNullOrEmpty()){
            // Attachments are stored as comma-separated names. Each name becomes an entry whose
            // guid is the parent folder, matching the guid/name keys set on the attachment view in
            // initUI. For example, "a.png,b.png" gives two entries that share the same guid.
            val files = attachments.split(",").map {
                JSONObject().apply {
                    put("guid", parentFolder)
                    put("name", it)
                }
            }
            findViewById<FormAttachmentView>(R.id.attachmentView).setAttachmentData(files)
        }
    }

    private fun initUI(){
        // Detail mode takes priority for the title; outside it, the presence of data picks edit
        // over new.
        if(detailMode){
            findViewById<TopBar>(R.id.topBar).title = "公告详情"
        } else {
            if (noticeData == null) {
                findViewById<TopBar>(R.id.topBar).title = "新建公告"
            } else {
                findViewById<TopBar>(R.id.topBar).title = "修改公告"
            }
        }
        findViewById<FormEditTextView>(R.id.titleView).label = "标题"
        findViewById<FormEditTextView>(R.id.titleView).setRequired(true)
        findViewById<FormExpandSelectView>(R.id.typeView).label = "类型"
        findViewById<FormEditTextView>(R.id.summaryView).label = "摘要"
        findViewById<FormEditTextView>(R.id.summaryView).setDividerViewVisible(false)
        // Limits set here and below: summary 100 characters, content count 500, one cover image,
        // and at most 10 attachments, which may only be images.
        findViewById<FormEditTextView>(R.id.summaryView).setMaxLength(100)
        findViewById<ImageOperateView>(R.id.imageView).label = "上传预览图片"
        findViewById<ImageOperateView>(R.id.imageView).setData(imageRequestCode)
        findViewById<ImageOperateView>(R.id.imageView).setMaxImgCount(1)
        findViewById<ImageOperateView>(R.id.imageView).setDrawWatermark(false)
        findViewById<ImageOperateView>(R.id.imageView).setCanSelectImg(true)
        (findViewById<RemarkView>(R.id.contentView)).label = "公告内容"
        (findViewById<RemarkView>(R.id.contentView)).setRequired(true)
        (findViewById<RemarkView>(R.id.contentView)).setHint("请填写")
        (findViewById<RemarkView>(R.id.contentView)).setMaxCount(500)
        (findViewById<FormAttachmentView>(R.id.attachmentView)).setIdKey("guid")
        (findViewById<FormAttachmentView>(R.id.attachmentView)).setNameKey("name")
        (findViewById<FormAttachmentView>(R.id.attachmentView)).setRequestCode(attachmentRequestCode)
        (findViewById<FormAttachmentView>(R.id.attachmentView)).setMaxCount(10)
        (findViewById<FormAttachmentView>(R.id.attachmentView)).setOnlySelectImg(true)
        //类型选项
        (findViewById<FormExpandSelectView>(R.id.typeView)).setData(
            listOf(
        "调价及新品上市文件",
        "月度主推政策",
        "人事变动通知",
        "相关流程、制度通知"
            )
        )
        // Preselects the first type, so a new notice passes the type check in validateAndSubmit
        // without a user choice.
        findViewById<FormExpandSelectView>(R.id.typeView).content = "调价及新品上市文件"

        // Every input view gets the same read-only flag, so detail mode cannot change any field
        // and has no way to submit.
        if(detailMode){
            findViewById<TextView>(R.id.submitBtn).visibility = View.GONE
            (findViewById<FormEditTextView>(R.id.titleView)).setReadOnly(true)
            (findViewById<FormExpandSelectView>(R.id.typeView)).setReadOnly(true)
            (findViewById<FormEditTextView>(R.id.summaryView)).setReadOnly(true)
            (findViewById<ImageOperateView>(R.id.imageView)).setReadOnly(true)
            (findViewById<RemarkView>(R.id.contentView)).setReadOnly(true)
            (findViewById<FormAttachmentView>(R.id.attachmentView)).setReadOnly(true)
        } else {
            findViewById<TextView>(R.id.submitBtn).visibility = View.VISIBLE
            (findViewById<FormEditTextView>(R.id.titleView)).setReadOnly(false)
            (findViewById<FormExpandSelectView>(R.id.typeView)).setReadOnly(false)
            (findViewById<FormEditTextView>(R.id.summaryView)).setReadOnly(false)
            (findViewById<ImageOperateView>(R.id.imageView)).setReadOnly(false)
            (findViewById<RemarkView>(R.id.contentView)).setReadOnly(false)
            (findViewById<FormAttachmentView>(R.id.attachmentView)).setReadOnly(false)
        }

        findViewById<TopBar>(R.id.topBar).setTopBarClickListener(object : ButtonClickListener {
            override fun leftBtnClick() {
                finishSelf()
            }
            override fun rightBtnClick() {
            }
        })

        //动态调整滚动到底部
        findViewById<FormAttachmentView>(R.id.attachmentView).setOnAddListener(Runnable {
            // post defers the scroll until after the attachment view has laid out the added item,
            // so bottom already includes the new height.
            findViewById<FormAttachmentView>(R.id.attachmentView).post {
                findViewById<NestedScrollView>(R.id.scrollView).smoothScrollTo(0, findViewById<FormAttachmentView>(R.id.attachmentView).bottom)
            }
        })

        //提交公告
        findViewById<TextView>(R.id.submitBtn).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                validateAndSubmit()
            }
        })
    }


    /**
     * Checks title, then type, then content. The first empty one shows a toast and returns before
     * the loading dialog appears.
     */
    private fun validateAndSubmit(){
        //非空验证
        if(findViewById<FormEditTextView>(R.id.titleView).isEmpty()){
            showWarnToast("请填写公告标题！")
            return
        }
        if( (findViewById<FormExpandSelectView>(R.id.typeView)).isEmpty()){
            showWarnToast("请选择公告类型！")
            return
        }
        if( (findViewById<RemarkView>(R.id.contentView)).isEmpty()){
            showWarnToast("请输入公告内容")
            return
        }
        showLoadingDialog("提交数据中...")

        // Uploads run off the main thread, and the failure toast and dialog dismissal are sent
        // back through runOnUiThread.
        AsyncTask.execute {
            // A new notice, or one saved without a folder, gets a fresh guid here, which is later
            // sent as parent_folder.
            if(parentFolder.isNullOrEmpty()){
                parentFolder = StringUtil.createGuid()
            }
            findViewById<FormAttachmentView>(R.id.attachmentView).getFileList().forEach {file ->
                val itemModel= NetWorkMgr.INSTANCE.uploadAttachment(parentFolder, file)
                // A null result or any state other than 1 ends the whole task: return@execute
                // leaves the lambda passed to execute. The remaining files are not uploaded and
                // postNotice is not reached, while files uploaded earlier stay in the folder.
                if(itemModel == null || itemModel.getState() != 1){
                    runOnUiThread {
                        showWarnToast("附件上传失败！")
                        dismissLoadingDialog()
                    }
                    return@execute
                }
            }
            // Reached only when every file returned state 1, or when there were no files.
            postNotice()
        }
    }

    //上报公告信息
    private fun postNotice(){
        val parser = NetResultParser(this@NoticeAddActivity)
        // Only the success path is set here: a toast, then finishSelf, which also clears the
        // static notice data.
        parser.setSuccessCallback{
            showSuccessToast("上报成功")
            finishSelf()
        }

        val params = JSONObject()
        params["title"] = findViewById<FormEditTextView>(R.id.titleView).content
        params["emp_guid"] = BaseApplication.getUserId_2()
        params["can_be_comment"] = 0
        params["notice_type"] = (findViewById<FormExpandSelectView>(R.id.typeView)).content
        params["cover_image"] = (findViewById<ImageOperateView>(R.id.imageView)).allFileNameList
        params["abstracts"] = (findViewById<FormEditTextView>(R.id.summaryView)).content
        // The plain remark text is wrapped in a single paragraph tag, because fillFormFromData
        // loads content back as HTML.
        params["content"] = "<p>" + findViewById<RemarkView>(R.id.contentView).content + "</p>"
        // Comment permission and push status are fixed values and are not taken from the form.
        params["push_status"] = "未推送"
        params["parent_folder"] = parentFolder
        params["attachments"] = (findViewById<FormAttachmentView>(R.id.attachmentView)).getFileNames()
        // Cover image names go in params, while the image files themselves are passed separately
        // to the insert or update call.
        val imageFiles = (findViewById<ImageOperateView>(R.id.imageView)).allFileList1
        val guid = noticeGuid
        // Both calls write the sfa_notice table; the update targets the existing notice by its
        // guid.
        if(guid == null) {
            NetWorkMgr.INSTANCE.execCloudInsert("sfa_notice", null, null, params, imageFiles, parser)
        } else {
            NetWorkMgr.INSTANCE.execCloudUpdate("sfa_notice", guid, params, imageFiles, NetPostMgr.NetWorkParam.FILETYPE_NORMAL, parser)
        }
    }

    /**
     * Clears the static notice before finishing, so the next launch does not pick up this notice.
     */
    override fun finishSelf() {
        noticeData = null
        super.finishSelf()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are routed by request code; any other code is left to the base class.
        if (requestCode == imageRequestCode) {
            findViewById<ImageOperateView>(R.id.imageView).onPhotoResult(requestCode, resultCode, data)
        } else if (requestCode == attachmentRequestCode) {
            (findViewById<FormAttachmentView>(R.id.attachmentView)).handleActivityResult(requestCode, resultCode, data)
        }
    }
}
