/*
 * Screen for unbinding a mobile number: the user requests a verification code, which starts a
 * 60-second countdown on the refresh button, then submits the number and code to the unbind
 * endpoint. The countdown is driven by this activity acting as its own Runnable, posted to the
 * Handler. The countdown field also serves as state: it equals 60 only while no countdown runs,
 * which gates new code requests and triggers the gray color on the first tick. On success the
 * result is set to OK and the screen closes, with finishSelf removing pending ticks first.
 */
package com.lorsavio.lib.core.activity

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.view.View
import com.lorsavio.base.click.NoDoubleClickListener
import com.lorsavio.lib.component.view.ButtonClickListener
import com.lorsavio.lib.core.R
import com.lorsavio.lib.net.utils.NetWorkMgr
import com.lorsavio.lib.tool.BaseActivity
import com.lorsavio.net.handle.NetResultParser
import com.lorsavio.net.handle.SuccessCallback
import android.widget.EditText
import android.widget.TextView
import com.lorsavio.lib.component.view.TopBar

class UnbindActivity : BaseActivity(),Runnable{
    private val handler= Handler()
    /**
     * Color ints start at 0 and are only filled in onCreate, before initViews reads blueColor.
     */
    private var blueColor=0
    private var grayColor=0
    /**
     * Counts down from 60 to 0 in run, then is reset to 60.
     */
    private var countdown=60
    private val topBar by lazy { findViewById<TopBar>(R.id.topBar) }
    private val mobileView by lazy { findViewById<EditText>(R.id.mobileView) }
    private val checkNumView by lazy { findViewById<EditText>(R.id.checkNumView) }
    private val refreshBtn by lazy { findViewById<TextView>(R.id.refreshBtn) }
    private val submitBtn by lazy { findViewById<View>(R.id.submitBtn) }
    private fun initViews() {
        refreshBtn.text="点击获取"
        refreshBtn.setTextColor(blueColor)
        topBar.setTopBarClickListener(object : ButtonClickListener {
            override fun leftBtnClick() {
                finishSelf()
            }

            override fun rightBtnClick() {}
        })

        refreshBtn.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                val mobile=mobileView.text.toString().trim()
                if(mobile.isEmpty()){
                    showToast("请输入手机号！")
                    return
                }
                // Only request a new code when no countdown is running
                if(countdown==60){
                    sendVerificationCode(mobile)
                }
            }
        })

        submitBtn.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                verifyAndUnbind()
            }
        })
    }
    private fun sendVerificationCode(mobile:String) {
        val api="pssing-biz/unbind/send-verification-code?mobile=$mobile"
        NetWorkMgr.INSTANCE.execCloudInterface(api, false, null)

        // Runs the first tick at once; run then reposts itself every second until the count
        // reaches 0.
        handler.post(this)
    }
    private fun verifyAndUnbind() {
        val mobile=mobileView.text.toString().trim()
        if(mobile.isEmpty()){
            showToast("请输入手机号！")
            return
        }
        val checknum=checkNumView.text.toString().trim()
        if(checknum.isEmpty()){
            showToast("请输入验证码！")
            return
        }

        showLoading("校验中...")

        val netResultParser=NetResultParser(this)
        netResultParser.setSuccessCallback(object :SuccessCallback{
            override fun doWhenSucc(data:String) {
                showSuccess("解绑成功")

                setResult(Activity.RESULT_OK)
                finishSelf()
            }
        })

        // Mobile and code go into the query string as typed, after trimming.
        val api="pssing-biz/unbind/verify-and-unbind?mobile=$mobile&verification_code=$checknum"
        NetWorkMgr.INSTANCE.execCloudInterface(api, false, netResultParser)
    }
    override fun finishSelf() {
        // Drops any queued countdown tick so run does not touch views after the screen closes.
        handler.removeCallbacks(this)
        super.finishSelf()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_unbind)

        blueColor=resources.getColor(R.color.text_blue)
        grayColor=resources.getColor(R.color.text_gray)
        // Must follow the color lookups, since initViews sets the button to blueColor.
        initViews()
    }
    override fun run() {
        if(countdown<=0){
            refreshBtn.text="重新获取"
            refreshBtn.setTextColor(blueColor)
            handler.removeCallbacks(this)
            countdown=60
        }else{
            // Example: the first tick sees 60, turns the text gray, shows 60s and leaves 59; the
            // 61st tick sees 0, restores blue text and resets to 60, which allows a new request.
            if(countdown==60) {
                refreshBtn.setTextColor(grayColor)
            }
            refreshBtn.text="重新获取(${countdown}s)"
            countdown--
            handler.postDelayed(this,1000)
        }
    }
}
