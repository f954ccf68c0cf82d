/*
 * Gates each sub-menu tap behind a remote permission check before opening the screen for that tap.
 * A tapped action code arrives through onMenuItemClick and goes to handleMenuCode. There it is
 * mapped to a single authorization code and posted to the auth endpoint. The parser's callbacks
 * then launch a web view, a scan screen or a child sub-menu, or they show a no-permission or
 * failure toast. The progressDialog field is shared by the show and hide helpers. Every callback
 * hides it, so the dialog lasts exactly as long as the request.
 */
package com.lorsavio.yum.activity.bailing;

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
import com.lorsavio.lib.tool.bean.MenuItem;
import com.lorsavio.net.handle.FailCallback;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.utils.PrefUtils;
import com.lorsavio.yum.R;
import com.lorsavio.yum.activity.AbstractSubMenuActivity;
import com.lorsavio.yum.activity.YumSubMenuActivity;
import com.lorsavio.yum.bean.CheckThirdSysAuthRep;
import com.lorsavio.yum.bean.CheckThirdSysAuthReq;

import java.util.ArrayList;
import java.util.List;

/**
 * Relies on the base class for the selectedMenu whose children the default branch searches, and
 * for a hideProgressDialog that this class extends.
 */
public class YumBaiLingModuleSubMenuActivity extends AbstractSubMenuActivity {

    /**
     * Expects a non-null code, which onMenuItemClick guarantees. Only the six codes listed below
     * reach the network; any other code returns after the "暂未开放" toast, with no dialog and no
     * request.
     */
    private void handleMenuCode(final String code) {
        String authCode = "";
        // A string switch calls code.hashCode() and equals, so a null code would throw here; that
        // is why the caller filters nulls.
        switch (code) {
            case "store_procuring": //采购申请
                authCode = "APP_SHOP_PUR";
                break;
            case "store_transfering": //调拨
                authCode = "APP_SHOP_ALL";
                break;
            case "bl_gift_ckuse": //禮品券核銷
                authCode = "BL_GIFT_CKUSE";
                break;
            case "bl_privilege_use": //会员特权核销
                authCode = "BL_PRIVILEGE_USE";
                break;
            case "bl_gift_exchange": //礼品兑换
                authCode = "BL_GIFT_EXCHANGE";
                break;
            case "bl_count_sheet": //盘点
                authCode = "APP_ORD_INVENTORY";
                break;
            default:
                CommonTools.showToast(this, "暂未开放");
                return;
        }
        // The base URL comes from preferences and defaults to an empty string. If the key is
        // unset, the request goes to the bare path "/auth/checkThirdSysAuth".
        String baseUrl = PrefUtils.getString(this, "vivotrain_DocumentCount_url", "");
        String url = baseUrl + "/auth/checkThirdSysAuth";
        // Starts as an empty object, so that if serialization below throws JSONException, an empty
        // body is still sent rather than null.
        JSONObject jsonObject = new JSONObject();
        try {
            CheckThirdSysAuthReq req = new CheckThirdSysAuthReq();
            req.setForwardChannel("bl-sys");
            List<String> list = new ArrayList<>();
            list.add(authCode);
            req.setAuthCodeArray(list);
            // Serializes the bean to a string and parses it back because the network call takes a
            // JSONObject. For "store_procuring" the body carries forwardChannel "bl-sys" and
            // authCodeArray ["APP_SHOP_PUR"].
            jsonObject = JSON.parseObject(JSON.toJSONString(req));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Shown before the request is issued. The success, fail and complete callbacks each hide
        // it, so hiding may happen more than once per request.
        showProgressDialog();
        NetResultParser parser = new NetResultParser(this);
        parser.setSuccessCallback(
                new SuccessCallback() {
                    @Override
                    public void doWhenSucc(String dataObj) {
                        Log.d("checkThirdSysAuth", String.valueOf(dataObj));
                        hideProgressDialog();
                        if (dataObj != null) {
                            // The response is read as a JSON array. Only its first element is
                            // consulted, which matches the single auth code that was sent.
                            List<CheckThirdSysAuthRep> resp_list = JSON.parseArray(dataObj, CheckThirdSysAuthRep.class);
                            if (resp_list != null && resp_list.size() != 0) {
                                CheckThirdSysAuthRep resp = resp_list.get(0);
                                if (resp.isHasAuth()) {
                                    // Branches on the captured final code, so the screen opened is
                                    // the one for the tap that started this request, even if the
                                    // user tapped again meanwhile.
                                    switch (code) {
                                        case "store_procuring": //采购申请
                                            // The three web-view cases share
                                            // StroePurchaseWebViewActivity. Each passes a "url"
                                            // built from the "bailing_base_url" preference plus a
                                            // fixed path, and a "type" extra: 0 for purchase, 1
                                            // for transfer and 2 for inventory.
                                            Intent purchaseIntent = new Intent(YumBaiLingModuleSubMenuActivity.this, StroePurchaseWebViewActivity.class);
                                            String purchaseUrl = PrefUtils.getString(YumBaiLingModuleSubMenuActivity.this, "bailing_base_url", "") + "/purchaseRequisitionTab/purchaseRequisitionBL";
                                            purchaseIntent.putExtra("url", purchaseUrl);
                                            purchaseIntent.putExtra("type", 0);
                                            YumBaiLingModuleSubMenuActivity.this.startActivity(purchaseIntent);
                                            break;
                                        case "bl_gift_ckuse": //禮品券核銷
                                            // These are implicit intents on the
                                            // "bailing_scan_login" action. The three scan cases
                                            // differ only in scanType: 1 for gift coupon, 2 for
                                            // privilege and 3 for gift exchange.
                                            Intent giftCouponIntent = new Intent("bailing_scan_login");
                                            giftCouponIntent.putExtra("scanType", 1);
                                            YumBaiLingModuleSubMenuActivity.this.startActivity(giftCouponIntent);
                                            break;
                                        case "bl_privilege_use": //会员特权核销
                                            Intent privilegeIntent = new Intent("bailing_scan_login");
                                            privilegeIntent.putExtra("scanType", 2);
                                            YumBaiLingModuleSubMenuActivity.this.startActivity(privilegeIntent);
                                            break;
                                        case "bl_gift_exchange": //禮品兌换
                                            Intent giftExchangeIntent = new Intent("bailing_scan_login");
                                            giftExchangeIntent.putExtra("scanType", 3);
                                            YumBaiLingModuleSubMenuActivity.this.startActivity(giftExchangeIntent);
                                            break;
                                        case "store_transfering": //调拨
                                            Intent transferIntent = new Intent(YumBaiLingModuleSubMenuActivity.this, StroePurchaseWebViewActivity.class);
                                            String transferUrl = PrefUtils.getString(YumBaiLingModuleSubMenuActivity.this, "bailing_base_url", "") + "/transferOrder";
                                            transferIntent.putExtra("type", 1);
                                            transferIntent.putExtra("url", transferUrl);
                                            YumBaiLingModuleSubMenuActivity.this.startActivity(transferIntent);
                                            break;
                                        case "bl_count_sheet": //盘点
                                            Intent inventoryIntent = new Intent(YumBaiLingModuleSubMenuActivity.this, StroePurchaseWebViewActivity.class);
                                            String inventoryUrl = PrefUtils.getString(YumBaiLingModuleSubMenuActivity.this, "bailing_base_url", "") + "/inventory";
                                            inventoryIntent.putExtra("type", 2);
                                            inventoryIntent.putExtra("url", inventoryUrl);
                                            YumBaiLingModuleSubMenuActivity.this.startActivity(inventoryIntent);
                                            break;
                                        default:
                                            // Opens a YumSubMenuActivity for every child whose
                                            // action equals code, passing the child as MENU_DATA.
                                            // If two children share the action, two activities
                                            // start; if none match, nothing happens and no toast
                                            // appears.
                                            if (YumBaiLingModuleSubMenuActivity.this.selectedMenu.getChildren() != null) {
                                                for (MenuItem item : YumBaiLingModuleSubMenuActivity.this.selectedMenu.getChildren()) {
                                                    if (code.equals(item.getAction())) {
                                                        Intent intent = new Intent(YumBaiLingModuleSubMenuActivity.this, YumSubMenuActivity.class);
                                                        intent.putExtra("EXTRA_TITLE", item.getName());
                                                        intent.putExtra("MENU_DATA", item);
                                                        YumBaiLingModuleSubMenuActivity.this.startActivity(intent);
                                                    }
                                                }
                                            } else {
                                                CommonTools.showToast(YumBaiLingModuleSubMenuActivity.this, "暂未开放");
                                            }
                                    }
                                } else {
                                    // The server answered, but the first entry's hasAuth is false.
                                    YumBaiLingModuleSubMenuActivity.this.showNoPermissionToast();
                                }
                            } else {
                                // Reached when the array parsed to null or is empty, so there is
                                // no entry to check.
                                Toast.makeText(YumBaiLingModuleSubMenuActivity.this, getResources().getString(R.string.get_store_permission_fail), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Reached when the success callback delivered no data at all.
                            Toast.makeText(YumBaiLingModuleSubMenuActivity.this, getResources().getString(R.string.get_store_permission_fail), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        parser.setFailCallback(new FailCallback() {
                    @Override
                    public void doWhenFail(String resultCode, String msg) {
                        hideProgressDialog();
                        // Shows the server message when present and falls back to the result code,
                        // so the toast never carries a null message.
                        Toast.makeText(YumBaiLingModuleSubMenuActivity.this, msg != null ? msg : resultCode, Toast.LENGTH_SHORT).show();
                    }
                });
        // Hides the dialog once the request finishes, whatever the outcome; exceptions are caught
        // in hideProgressDialog.
        parser.setOnCompleteRunnable(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                    }
                });
        NetWorkMgr.INSTANCE.execCommonHeaderCloudInterfaceVivoSw(url, jsonObject, parser);
    }

    /**
     * Created on first use by showProgressDialog and reused for later requests, so at most one
     * instance exists per activity.
     */
    protected MyProgressDialog progressDialog;

    /**
     * Non-cancelable, so the user cannot dismiss the dialog mid-check. The isShowing guard stops a
     * second tap from calling show again, and any exception from a closing window is caught and
     * printed.
     */
    private void showProgressDialog() {
        try {
            if (progressDialog == null) {
                progressDialog = MyProgressDialog.createDialog(this, false);
            }
            // Covers createDialog returning null, in which case no dialog is shown and the request
            // still proceeds.
            if (progressDialog != null) {
                progressDialog.setCancelable(false);
                progressDialog.setMessage("正在加载中..");
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls super first so that any dialog the base class manages is closed too, then dismisses
     * this class's own dialog if it was ever created.
     */
    public void hideProgressDialog() {
        super.hideProgressDialog();
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showNoPermissionToast() {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with no parent because the view is handed to a Toast, not attached to this
        // activity's layout.
        View toastView = inflater.inflate(R.layout.toast_image_layout, null);

        TextView txtMsg = toastView.findViewById(R.id.tv_message);
        ((ImageView) toastView.findViewById(R.id.icon)).setVisibility(View.GONE);
        txtMsg.setText(getResources().getString(R.string.no_store_permission));

        Toast toast = new Toast(this);
        // The toast is centered on screen instead of using the default bottom position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(toastView);
        toast.show();
    }

    @Override
    protected boolean isFilterEnabled() {
        return true;
    }

    @Override
    protected void onMenuItemClick(final String code, final String name, int type) {
        // Null codes are ignored silently, with no toast. The name and type arguments play no part
        // in routing; only code decides what opens.
        if (code == null) return;
        handleMenuCode(code);
    }
}
