/*
 * Lets the user choose the server base URL and saves it through DbEditor. A radio group picks one
 * of three: the default from the raw config resource, a fixed host, or a typed local IP, each with
 * an optional port. Saving also derives the microservice URL and a flag that selects test or
 * production HTML resources, then commits once and shows a toast. The save button closes the
 * screen afterwards. A second button unregisters and then logs out.
 */
package com.lorsavio.lib.main.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lorsavio.base.click.NoDoubleClickListener;
import com.lorsavio.base.util.CommonTools;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.component.view.SingleRadioView;
import com.lorsavio.lib.main.R;
import com.lorsavio.lib.net.utils.RegUtils;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.util.LoginUtil;
import com.lorsavio.utils.PrefUtils;
import com.lorsavio.utils.StatusBarUtils;

public class UrlConfigActivity extends BaseActivity{
    private EditText localIpEdit;
    private EditText portEdit;
    private RadioGroup radioGroup;
    private EditText microserviceUrlEdit;
    private SingleRadioView htmlResSelector;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.url_config_activity);
        initViews();
    }

    private void saveConfig(){
        // Falls back to "" when the key is missing. It stays the URL when the default option is
        // checked, or when nothing is checked, since getCheckedRadioButtonId then returns -1 and
        // no branch matches.
        String defaultBaseUrl = PrefUtils.getRawProperty(this, R.raw.config, "prop_baseurl_key", "");
        int selectRadioButtonId = radioGroup.getCheckedRadioButtonId();
        String portText = portEdit.getText().toString();
        boolean isPortEmpty = TextUtils.isEmpty(portText);
        String url = defaultBaseUrl;
        if(selectRadioButtonId==R.id.default_fw){

        }else if(selectRadioButtonId==R.id.fuwu_47){
            // Hides the local IP field, as the radio group listener also does for this option.
            localIpEdit.setVisibility(View.GONE);
            url="http://203.0.113.47";
            if(isPortEmpty){
                url += ":8010";
            }else{
                url += ":"+portText;
            }
        }else if(selectRadioButtonId==R.id.local_fuwu){
            url = "http://"+localIpEdit.getText().toString();
            if(isPortEmpty){
                url += ":80";
            }else{
                url += ":"+portText;
            }
        }
        // This and the later puts are followed by a single DbEditor.commit at the end of the
        // method.
        DbEditor.INSTANCE.put("httpurl_action", url);

        String microserviceUrlInput = microserviceUrlEdit.getText().toString().trim();
        String microserviceUrl;
        if(!TextUtils.isEmpty(microserviceUrlInput)){
            microserviceUrl = "https://" + microserviceUrlInput;
        }else{
            microserviceUrl = url;
        }
        DbEditor.INSTANCE.put("httpurl_microservice_action", microserviceUrl);

        // 判断选择的数据是否是测试的
        if ("正式".equals(htmlResSelector.getSelectId())) {
            DbEditor.INSTANCE.put("is_htmlres_test", Boolean.FALSE);
            BaseApplication.setIsTestHtmlRes(false);
        } else {
            DbEditor.INSTANCE.put("is_htmlres_test", Boolean.TRUE);
            BaseApplication.setIsTestHtmlRes(true);
        }
        DbEditor.INSTANCE.commit();
        CommonTools.showToast(this, "保存成功");
    }

    private void initViews(){
        TextView keepButton = findViewById(R.id.keep);
        TextView unRegButton = findViewById(R.id.unReg);
        localIpEdit = findViewById(R.id.local_ip);
        portEdit = findViewById(R.id.port);
        radioGroup = findViewById(R.id.radiogroup);
        microserviceUrlEdit = findViewById(R.id.local_url_microservice);
        htmlResSelector = findViewById(R.id.htmlres_download);
        htmlResSelector.setTextSize(14);
        htmlResSelector.setRadioHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        htmlResSelector.setRadioWidth(70);
        htmlResSelector.setLabel("html下载地址");
        // Options are given as one comma-separated string. saveConfig compares against the same
        // "正式" label, so the two must stay in step.
        htmlResSelector.setData("正式,测试");
        htmlResSelector.setSelectedValue("正式");

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The local IP field is visible only while the local option is checked.
                if(checkedId==R.id.local_fuwu){
                    localIpEdit.setVisibility(View.VISIBLE);
                }else{
                    localIpEdit.setVisibility(View.GONE);
                }
            }
        });

        keepButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Saves before finishing, so the chosen URLs are committed when the screen closes.
                saveConfig();
                finishSelf();
            }
        });

        unRegButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Logout is passed as the callback, so it runs only when unRegister invokes it.
                RegUtils.unRegister(UrlConfigActivity.this, new Runnable() {
                    @Override
                    public void run() {
                        LoginUtil.logout(UrlConfigActivity.this,true,null);
                    }
                });
            }
        });
    }

    @Override
    protected void setStatusBarColor() {
        StatusBarUtils.setStatusBarView(this,findViewById(R.id.url_layout));
    }
}
