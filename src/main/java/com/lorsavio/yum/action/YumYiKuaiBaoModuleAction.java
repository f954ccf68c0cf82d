/*
 * Menu action that asks a server whether the current employee may open a module and, on success,
 * opens the returned URL in a web view. menuAction stores the activity in mContext before starting
 * the request, and the success callback, failure callback and toast code all read that field, so
 * it must be set first. Results arrive through callbacks registered on a NetResultParser; each
 * handled failure ends in a centered custom toast.
 */
package com.lorsavio.yum.action;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.base.AbstractBasicApplication;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.component.activity.MyWebViewAcitivity;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.action.BaseMenuAction;
import com.lorsavio.lib.tool.bean.MenuItem;
import com.lorsavio.net.handle.FailCallback;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.utils.PrefUtils;
import com.lorsavio.yum.R;
import com.lorsavio.yum.bean.HoseByEmpIdResp;

public class YumYiKuaiBaoModuleAction extends BaseMenuAction {

    private Context mContext;
    @Override
    public Intent menuAction(BaseActivity activity, MenuItem menuItem) {

        mContext=activity;
        // The menu item's name is captured so the success callback can use it as the web page
        // title.
        getHoseByEmpId(menuItem.getName());

        return null;
    }

    private  void getHoseByEmpId(final String title){
        NetResultParser resultParser=new NetResultParser(mContext);
        resultParser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String s) {
                Log.d("getHoseByEmpId",s);
                JSONObject jsonResult = JSON.parseObject(s);
                // The payload sits under the data key; if it is absent the default failure toast
                // is shown and nothing opens.
                final String dataStr = jsonResult.getString("data");

                if (dataStr == null) {
                    showMyToast("获取权限失败");
                    return;
                }
                HoseByEmpIdResp resp = JSON.parseObject(dataStr, HoseByEmpIdResp.class);
                // Only a type of exactly "1" grants access; TextUtils.equals returns false for a
                // null type instead of throwing, so that case falls to the error toast.
                if (TextUtils.equals(resp.getType(), "1")) {
                    Intent intent = new Intent(mContext, MyWebViewAcitivity.class);
                    intent.putExtra("title", title);
                    intent.putExtra("url", resp.getUrl());
                    intent.putExtra("pageType", 1);
                    mContext.startActivity(intent);
                } else {
                    // The server's message is shown when present, otherwise the same default text
                    // as the missing-data case.
                    String errMsg=(resp.getMessage()!=null ? resp.getMessage() : "获取权限失败");
                    showMyToast(errMsg);
                }
            }
        });
        resultParser.setFailCallback(new FailCallback() {
            @Override
            public void doWhenFail(String failStatusCode, String failMsg) {
                showMyToast(failMsg!=null ? failMsg : failStatusCode );
            }
        });
        resultParser.setOnCompleteRunnable(new Runnable() {
            @Override
            public void run() {


            }
        });
        // The host comes from a preference, and the path carries isApp=true plus the stored user
        // code as empId; an unset user code sends an empty empId.
        String serverUrl = PrefUtils.getString(AbstractBasicApplication.app, "vivotrain_DocumentCount_url","");
        String  serviceUrl="/jsbs-vmsg/hose/getHoseByEmpId";
        serviceUrl = serviceUrl+"?isApp=true"+"&empId="+ DbEditor.INSTANCE.getString("userCode","");
        NetWorkMgr.INSTANCE.execCloudInterfaceNew(serverUrl,serviceUrl,null,resultParser,false);

    }

    private void showMyToast(String msg) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // A custom layout replaces the default toast view; its icon is given a background but then
        // hidden, so only the text shows.
        View layoutView = inflater.inflate(R.layout.toast_image_layout, null);
        TextView subText = layoutView.findViewById(R.id.tv_message);
        ImageView imgView = layoutView.findViewById(R.id.icon);
        imgView.setBackgroundResource(R.drawable.ic_biaoji_ok);
        imgView.setVisibility(View.GONE);
        subText.setText(msg);

        Toast toastStart = new Toast(mContext);
        toastStart.setGravity(Gravity.CENTER, 0, 0);
        toastStart.setDuration(Toast.LENGTH_SHORT);
        toastStart.setView(layoutView);
        toastStart.show();
    }
}
