/*
 * Shows the signed-in user's profile header and the attendance rules fetched from the server.
 * Name, department and roles are read from DbEditor at creation. The avatar loads from the user's
 * icon when one exists; otherwise it shows a default image with the name's last two characters.
 * loadRule then requests the rules and, on success, fills the rule, address and out-work texts and
 * styles the punch-time line, which returns RESULT_OK when tapped.
 */
package com.lorsavio.yum.activity.attendance.checkon;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lorsavio.base.AbstractBasicApplication;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.common.util.UserUtils;
import com.lorsavio.lib.component.view.CommonImageView;
import com.lorsavio.lib.component.view.SigImgSelectView;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.bean.IMUser;
import com.lorsavio.net.handle.FailCallback;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.utils.PrefUtils;
import com.lorsavio.utils.StatusBarUtils;
import com.lorsavio.yum.R;
import com.lorsavio.yum.bean.attendance.AttendanceRuleBean;

public class AttendanceRuleActivity extends BaseActivity {

    private ImageButton backButton;
    private TextView rule1View,rule2View,addressView,outworkView, schedulingView,deptView,nameView,defaultNameView;
    private SigImgSelectView headerImage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_rule_layout);
        backButton=findViewById(R.id.backBtn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rule1View =findViewById(R.id.rule1);
        rule2View =findViewById(R.id.rule2);
        addressView=findViewById(R.id.address);
        outworkView=findViewById(R.id.outwork_tv);
        schedulingView=findViewById(R.id.scheduling_tv);
        // Tapping the scheduling text returns RESULT_OK to the caller with no data.
        // AttendanceManagerMainActivity switches to its calendar tab on that result for request
        // code 10001.
        schedulingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
        headerImage=findViewById(R.id.header_img);
        nameView=findViewById(R.id.name);
        deptView=findViewById(R.id.deptView);
        defaultNameView=findViewById(R.id.default_name);
        final String userGuid =  DbEditor.INSTANCE.getString("userGuid", "");
        final String username =  DbEditor.INSTANCE.getString("userName", "");
        String dept= DbEditor.INSTANCE.getString("deptName", "");
        String rolesName= DbEditor.INSTANCE.getString("rolesName", "");
        nameView.setText(username);
        // Each stored value defaults to an empty string, so with no department or roles stored
        // this line reads " | ".
        deptView.setText(dept+" | "+rolesName);
        //获取user 的icon后,可以设置圆形
        IMUser user = UserUtils.getUser(userGuid);
        // The cache is set up and the listener registered before loadUserIcon runs below, so a
        // fallback reported during loading reaches readyToShowImg2.
        headerImage.initCaches();
        headerImage.setCircularImage(true);
        headerImage.setClickable(false);
        headerImage.setListener2(new CommonImageView.ImgStatusListener2() {
            @Override
            public void readyToShowImg2() {
                headerImage.setBackground(getResources().getDrawable(R.drawable.default_usericon));
                defaultNameView.setVisibility(View.VISIBLE);
                if(TextUtils.isEmpty(username)){
                    defaultNameView.setText("#");
                }else{
                    // Shows the last two characters: "ABCDE" has length 5, so substring(3, 5)
                    // gives "DE". Names of one or two characters show whole, and an empty name
                    // shows #.
                    int endIndex=username.length();
                    if(endIndex>2){
                        defaultNameView.setText(username.substring(endIndex-2,endIndex));
                    }else{
                        defaultNameView.setText(username);
                    }
                }
            }
        });
        // The icon path is taken only when the user record exists and has an icon; otherwise the
        // default image and initials show straight away.
        if(user != null && user.getIcon() != null){
            headerImage.loadUserIcon(user);
            defaultNameView.setVisibility(View.GONE);
        } else {
            headerImage.setBackground(getResources().getDrawable(R.drawable.default_usericon));
            defaultNameView.setVisibility(View.VISIBLE);
            if(TextUtils.isEmpty(username)){
                defaultNameView.setText("#");
            }else{
                int endIndex=username.length();
                if(endIndex>2){
                    defaultNameView.setText(username.substring(endIndex-2,endIndex));
                }else{
                    defaultNameView.setText(username);
                }
            }
        }

        loadRule();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isNeedStatusBarClorPlanA) {
            StatusBarUtils.setStatusBarColor(this, R.color.bar_white);
            isNeedStatusBarClorPlanA = false;
        }
    }

    private void loadRule() {
        NetResultParser netResultParser=new NetResultParser(this);
        netResultParser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String result) {

            }
        });
        netResultParser.setSuccessNewCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String result) {
                Log.d("getRule doWhenSucc",result);
                // The body is parsed as one AttendanceRuleBean, and a null parse leaves every view
                // unchanged.
                AttendanceRuleBean ruleBean= JSON.parseObject(result,AttendanceRuleBean.class);
                if(ruleBean!=null){
                    rule2View.setText(ruleBean.getAllowLoseApplyNumStr());
                    rule1View.setText(ruleBean.getRuleStr());
                    addressView.setText(ruleBean.getAddresses());
                    outworkView.setText(ruleBean.getOutWorkRuleStr());
                    String punchTimeStr=ruleBean.getPunchTimeStr();
                    // An empty punch time leaves schedulingView with its layout text and no colour
                    // spans.
                    if(!TextUtils.isEmpty(punchTimeStr)){
                        String spanText=punchTimeStr+"[排班日历]";
                        SpannableStringBuilder builder= new SpannableStringBuilder(spanText);
                        ForegroundColorSpan grayColor = new ForegroundColorSpan(Color.parseColor("#ff626880"));
                        ForegroundColorSpan blueColor = new ForegroundColorSpan(Color.parseColor("#375FFF"));
                        // For punchTimeStr "09:00-18:00" (11 characters) the suffix adds 6
                        // characters, so gray covers 0 to 11 and blue covers 11 to 17.
                        int textPos=punchTimeStr.length();
                        builder.setSpan(grayColor,0,textPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // The blue span is inclusive at both ends, so text inserted at either edge
                        // takes the blue colour too.
                        builder.setSpan(blueColor,textPos,spanText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        schedulingView.setText(builder);
                    }
                }

            }
        });
        netResultParser.setFailCallback(new FailCallback() {
            @Override
            public void doWhenFail(String errorCode, String msg) {
                if(msg!=null){
                    Toast.makeText(AttendanceRuleActivity.this,msg,Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(AttendanceRuleActivity.this,errorCode,Toast.LENGTH_SHORT).show();
                }
            }
        });
        netResultParser.setOnCompleteRunnable(new Runnable() {
            @Override
            public void run() {

            }
        });
        // This uses the same base address preference as the subordinate request, and the rule path
        // takes no query parameters.
        String address = PrefUtils.getString(AbstractBasicApplication.app, "vivotrain_DocumentCount_url", "");
        String url="/jsbs-vmsg/attendance/rule";
        NetWorkMgr.INSTANCE.execCloudInterfaceNew(address,url,null,netResultParser,false);
    }
}
