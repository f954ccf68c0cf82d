/*
 * Opens the sub-menu entries that first need a permission check against a remote service.
 * checkThirdSysAuth maps the item's action to a single auth code and posts it with the channel
 * "bl-sys" to a URL built from a stored preference, keeping a non-cancellable progress dialog up
 * while it waits. A granted response opens either a web view page for purchase, transfer or
 * inventory, or a scan screen selected by scan type. A denial shows a custom centred toast, while
 * an empty response or a network failure shows a plain toast. The progressDialog field is shared
 * by showWaitDialog and closeDialog across every check made on this instance.
 */
package com.lorsavio.yum.action;

import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.base.util.CommonTools;
import com.lorsavio.base.view.MyProgressDialog;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.action.MenuAction;
import com.lorsavio.lib.tool.bean.MenuItem;
import com.lorsavio.net.handle.FailCallback;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.utils.PrefUtils;
import com.lorsavio.yum.R;
import com.lorsavio.yum.activity.bailing.StroePurchaseWebViewActivity;
import com.lorsavio.yum.bean.CheckThirdSysAuthRep;
import com.lorsavio.yum.bean.CheckThirdSysAuthReq;

import java.util.ArrayList;
import java.util.List;

/**
 * 子菜单Action，先校验第三方系统权限再跳转
 */
public class YumBaiLingSubMenuAction extends MenuAction {
    /**
     * These are the menu action ids the class recognises; each one maps to an auth code in the
     * first switch of checkThirdSysAuth and to a destination in its success callback, so adding an
     * item means editing both switches.
     */
    private static final String BL_COUNT_SHEET = "bl_count_sheet";
    private static final String STORE_PROCURING = "store_procuring";
    private static final String STORE_TRANSFERING = "store_transfering";
    private static final String BL_GIFT_CKUSE = "bl_gift_ckuse";
    private static final String BL_PRIVILEGE_USE = "bl_privilege_use";
    private static final String BL_GIFT_EXCHANGE = "bl_gift_exchange";
    private static final String EXTRA_TITLE = "EXTRA_TITLE";
    public static final String EXTRA_DATA = "EXTRA_DATA";
    /**
     * Created on the first showWaitDialog call and reused by later checks on this instance;
     * closeDialog dismisses it but never sets it back to null.
     */
    protected MyProgressDialog progressDialog;

    /**
     * A null command returns silently; every other command goes through checkThirdSysAuth, where
     * unknown ids get a toast before any request is sent.
     */
    protected void gotoAction(String command, BaseActivity activity) {
        if (command == null)
            return;

        checkThirdSysAuth(command, activity);
    }

    private void checkThirdSysAuth(String tag, BaseActivity activity)
    {
        // Every case that leaves this switch sets AuthCode, because the default branch returns, so
        // the request never carries the empty initial value.
        String AuthCode = "";
        switch (tag) {
            case STORE_PROCURING:
                AuthCode = "APP_SHOP_PUR";
                break;
            case STORE_TRANSFERING:
                AuthCode = "APP_SHOP_ALL";
                break;
            case BL_GIFT_CKUSE:
                AuthCode = "BL_GIFT_CKUSE";
                break;
            case BL_PRIVILEGE_USE:
                AuthCode = "BL_PRIVILEGE_USE";
                break;
            case BL_GIFT_EXCHANGE:
                AuthCode = "BL_GIFT_EXCHANGE";
                break;
            case BL_COUNT_SHEET:
                AuthCode = "APP_ORD_INVENTORY";
                break;
            default:
                CommonTools.showToast(activity,"暂未开放");
                return;
        }
        // The endpoint is the stored vivotrain_DocumentCount_url preference plus the check path;
        // if the preference is missing, the URL is only "/auth/checkThirdSysAuth".
        String url = PrefUtils.getString(activity, "vivotrain_DocumentCount_url", "") + "/auth/checkThirdSysAuth";
        JSONObject params = new JSONObject();
        try {
            // The request is built as a bean, serialised and parsed back into a JSONObject,
            // because the network call takes a JSONObject; its code list always holds exactly one
            // code. If a JSONException is thrown, params stays the empty object created above and
            // the request is still sent.
            CheckThirdSysAuthReq checkThirdSysAuthReq = new CheckThirdSysAuthReq();
            checkThirdSysAuthReq.setForwardChannel("bl-sys");
            List<String> codeList = new ArrayList<>();
            codeList.add(AuthCode);
            checkThirdSysAuthReq.setAuthCodeArray(codeList);
            String jsonstr = JSON.toJSONString(checkThirdSysAuthReq);
            params =  JSON.parseObject(jsonstr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The dialog is shown before the request and is not cancellable, so it stays up until one
        // of the callbacks below closes it.
        showWaitDialog(activity);
        NetResultParser parser = new NetResultParser(activity);
        parser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String sRes) {
                Log.d("checkThirdSysAuth",String.valueOf(sRes));
                // The dialog is dismissed first, so every branch below, including the one that
                // starts a new screen, runs with the dialog already gone.
                closeDialog(activity);
                if (null != sRes) {
                    List<CheckThirdSysAuthRep> checkThirdSysAuthRepsList;
                    // The body is read as a JSON array of CheckThirdSysAuthRep, and only the first
                    // element's hasAuth is consulted, since only one code was sent.
                    checkThirdSysAuthRepsList = JSON.parseArray(sRes, CheckThirdSysAuthRep.class);
                    // A null or empty list is treated the same as a null body: the
                    // get_store_permission_fail toast is shown and no screen opens.
                    if (checkThirdSysAuthRepsList == null || checkThirdSysAuthRepsList.size() == 0)
                    {
                        Toast.makeText(activity, activity.getResources().getString(R.string.get_store_permission_fail), Toast.LENGTH_SHORT).show();
                    }else {
                        if (checkThirdSysAuthRepsList.get(0).isHasAuth())
                        {
                            // The switch runs again on the tag captured from this call to
                            // checkThirdSysAuth, so the destination always matches the item that
                            // started this check.
                            switch (tag) {
                                case STORE_PROCURING:
                                    // Purchase, transfer and inventory all open
                                    // StroePurchaseWebViewActivity with url set to
                                    // bailing_base_url plus a path, and with type 0, 1 and 2
                                    // respectively.
                                    Intent purchaseIntent = new Intent(activity, StroePurchaseWebViewActivity.class);
                                    String baseUrl = PrefUtils.getString(activity, "bailing_base_url","");
                                    String webUrl = baseUrl + "/purchaseRequisitionTab/purchaseRequisitionBL";
                                    purchaseIntent.putExtra("url", webUrl);
                                    purchaseIntent.putExtra("type",0);
                                    activity.startActivity(purchaseIntent);
                                    break;
                                case STORE_TRANSFERING:
                                    Intent intent = new Intent(activity, StroePurchaseWebViewActivity.class);
                                    String baseUrl_transfer = PrefUtils.getString(activity, "bailing_base_url","");
                                    String webUrl_transfer = baseUrl_transfer + "/transferOrder";
                                    intent.putExtra("type",1);
                                    intent.putExtra("url", webUrl_transfer);
                                    activity.startActivity(intent);
                                    break;
                                case BL_GIFT_CKUSE: {
                                    // The three scan cases start an implicit intent by the action
                                    // string "bailing_scan_login" with scanType 1, 2 or 3. Android
                                    // throws ActivityNotFoundException if no activity declares
                                    // that action.
                                    Intent scanIntent = new Intent("bailing_scan_login");
                                    scanIntent.putExtra("scanType", 1);
                                    activity.startActivity(scanIntent);
                                    break;
                                }
                                case BL_PRIVILEGE_USE: {
                                    Intent scanIntent = new Intent("bailing_scan_login");
                                    scanIntent.putExtra("scanType", 2);
                                    activity.startActivity(scanIntent);
                                    break;
                                }
                                case BL_GIFT_EXCHANGE: {
                                    Intent scanIntent = new Intent("bailing_scan_login");
                                    scanIntent.putExtra("scanType", 3);
                                    activity.startActivity(scanIntent);
                                    break;
                                }
                                case BL_COUNT_SHEET: {
                                    Intent inventory_intent = new Intent(activity, StroePurchaseWebViewActivity.class);
                                    String baseUrl_inventory = PrefUtils.getString(activity, "bailing_base_url","");
                                    String webUrl_inventory = baseUrl_inventory + "/inventory";
                                    inventory_intent.putExtra("type",2);
                                    inventory_intent.putExtra("url", webUrl_inventory);
                                    activity.startActivity(inventory_intent);
                                    break;
                                }
                                default:
                                    CommonTools.showToast(activity,"暂未开放");
                            }
                        }else {
                            // The server answered but hasAuth is false, so the custom
                            // no-permission toast is shown instead of a plain message.
                            showMyToast(activity);
                        }
                    }
                }else {
                    Toast.makeText(activity, activity.getResources().getString(R.string.get_store_permission_fail), Toast.LENGTH_SHORT).show();
                }
            }
        });

        parser.setFailCallback(new FailCallback() {
            @Override
            public void doWhenFail(String failStatusCode, String failMsg) {
                closeDialog(activity);
                // The failure message is shown when present; otherwise the status code is shown,
                // for example "500" when failMsg is null.
                Toast.makeText(activity, failMsg != null ? failMsg : failStatusCode, Toast.LENGTH_SHORT).show();
            }
        });

        // This closes the dialog once more after success or failure. closeDialog checks for null
        // and catches any exception from dismiss, so repeated calls do not throw.
        parser.setOnCompleteRunnable(new Runnable() {
            @Override
            public void run() {
                closeDialog(activity);
            }
        });
        // Sends the request and returns at once; all further work happens in the parser callbacks
        // registered above.
        NetWorkMgr.INSTANCE.execCommonHeaderCloudInterfaceVivoSw(url, params, parser);
    }

    /**
     * Dismisses the shared dialog if it exists, and prints and swallows any exception so a
     * callback never fails because of it.
     */
    private void closeDialog(BaseActivity activity)
    {
        try {
            if (progressDialog != null){
                progressDialog.dismiss();
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Inflates toast_image_layout, hides its icon, shows the no_store_permission text, and
     * displays the view as a short toast centred on screen.
     */
    private void showMyToast(BaseActivity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.toast_image_layout, null);

        TextView textView = view.findViewById(R.id.tv_message);
        ImageView icon = view.findViewById(R.id.icon);
        icon.setVisibility(View.GONE);
        textView.setText(activity.getResources().getString(R.string.no_store_permission));

        Toast toast = new Toast(activity);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();

    }

    /**
     * Creates the dialog only once. If createDialog returns null nothing is shown, and any
     * exception is printed and swallowed, so the request is still sent without a dialog.
     */
    private void showWaitDialog(BaseActivity activity)
    {
        try {
            if (progressDialog == null) {
                progressDialog = MyProgressDialog.createDialog(activity, false);
            }
            if (progressDialog != null) {
                progressDialog.setCancelable(false);
                progressDialog.setMessage("正在加载中..");
                if (!progressDialog.isShowing())
                    progressDialog.show();
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public Intent menuAction(BaseActivity activity, MenuItem item) {
        // The item's action string drives the whole flow, and null is returned because navigation,
        // if any, happens later in the response callback.
        String command = item.getAction();
        gotoAction(command, activity);
        return null;
    }
}
