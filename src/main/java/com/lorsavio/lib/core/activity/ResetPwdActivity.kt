/*
 * Final step of a password reset. gotoAction passes the tenant code, mobile number and verify code
 * as extras, and onCreate reads them back. The user enters the new password twice, and when both
 * match it is encrypted and posted with those three values to a no-login endpoint. On success the
 * screen sets RESULT_OK and finishes.
 */
package com.lorsavio.lib.core.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.lorsavio.base.click.NoDoubleClickListener
import com.lorsavio.lib.component.view.ButtonClickListener
import com.lorsavio.lib.component.view.TopBar
import com.lorsavio.lib.core.R
import com.lorsavio.lib.net.utils.NetWorkMgr
import com.lorsavio.lib.tool.BaseActivity
import com.lorsavio.net.handle.NetResultParser
import com.lorsavio.utils.StringUtil
import kotlin.jvm.JvmStatic

class ResetPwdActivity : BaseActivity(){
    companion object{
        @JvmStatic
        fun gotoAction(activity: Activity?, tenantCode: String?, mobile: String?, verifyCode:String?) {
            val intent = Intent(activity, ResetPwdActivity::class.java)
            intent.putExtra("EXTRA_DATA", tenantCode)
            intent.putExtra("param", mobile)
            intent.putExtra("EXTRA_VALUE", verifyCode)
            activity?.startActivityForResult(intent, 0x1)
        }
    }
    private var tenantCode: String? = null
    private var mobile: String? = null
    private var verifyCode: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reset_pwd)
        tenantCode = intent.getStringExtra("EXTRA_DATA")
        mobile = intent.getStringExtra("param")
        verifyCode = intent.getStringExtra("EXTRA_VALUE")
        initListeners()
    }

    private fun initListeners(){
        findViewById<TopBar>(R.id.topBar).setTopBarClickListener(object : ButtonClickListener {
            override fun leftBtnClick() {
                finishSelf()
            }
            override fun rightBtnClick() {
            }
        })

        findViewById<TextView>(R.id.submitBtn).setOnClickListener(object : NoDoubleClickListener(){
            override fun onNoDoubleClick(v: View?) {
                submitResetPassword()
            }
        })
    }

    private fun submitResetPassword(){
        // Both entries are trimmed before the checks, so a spaces-only entry counts as empty and
        // outer spaces are never part of the password.
        val newPwd = findViewById<EditText>(R.id.newPwdView).text.toString().trim()
        if(newPwd.isEmpty()){
            showWarnToast("请输入新密码！")
            return
        }
        val confirmPwd = findViewById<EditText>(R.id.newPwdView2).text.toString().trim()
        if(confirmPwd.isEmpty()){
            showWarnToast("请确认新密码！")
            return
        }
        // The comparison uses the trimmed values, so "abc" and "abc " count as the same password.
        if(newPwd != confirmPwd){
            showWarnToast("两次输入的新密码不相同，请重新输入！")
            return
        }

        showLoadingDialog("提交中...")
        val parser = NetResultParser(this)
        parser.setSuccessCallback{
            showSuccessToast("重设密码成功")
            // The result is set before finishing so the caller sees success; leaving through the
            // top bar sets no result, so the default is returned.
            setResult(Activity.RESULT_OK)
            finishSelf()
        }
        val params = JSONObject()
        params["tenant_code"] = tenantCode
        params["mobile"] = mobile
        params["verify_code"] = verifyCode
        // Only the new password is encrypted; the tenant code, mobile number and verify code are
        // sent as received.
        params["password"] = StringUtil.encrypt(newPwd)
        NetWorkMgr.INSTANCE.execCloudInterface("imgdt-service/mobi/api/nologin-post-data?code=reset_password", params, parser)
    }
}
