/*
 * Menu action for material features that dispatches on the menu item's action string: one value
 * opens a sign-for receipt list web page, another opens the store purchase web screen, and any
 * other value does nothing. Base URLs are read from preferences at tap time.
 */
package com.lorsavio.yum.action;

import android.content.Intent;

import com.lorsavio.lib.component.activity.NaviWebViewActivity;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.action.BaseMenuAction;
import com.lorsavio.lib.tool.bean.MenuItem;
import com.lorsavio.utils.PrefUtils;
import com.lorsavio.yum.activity.bailing.StroePurchaseWebViewActivity;

public class YumWuliaoAction extends BaseMenuAction {
    //签收明细列表
    private static final String MATERIAL_SIGNFOR = "material/signFor";
    private static final String MATERIAL_MATERIALRELATED = "material/materialRelated";

    protected void gotoAction(String action, BaseActivity activity) {
        // The null check must come before the switch, because switching on a null String throws
        // NullPointerException.
        if (action == null) {
            return;
        }
        switch (action) {
            case MATERIAL_SIGNFOR:
                // If the base_webview_url preference is unset, the empty default leaves only the
                // relative page path.
                NaviWebViewActivity.startPriceAdjustPage(activity, PrefUtils.getString(activity,"base_webview_url","") +"subpage.html#/materialReceiptList?type=1", "",
                        false, true, false, "", false, true, false, "", true, "", "");
                break;
            case MATERIAL_MATERIALRELATED:
                Intent mIntent = new Intent(activity, StroePurchaseWebViewActivity.class);
                mIntent.putExtra("url", PrefUtils.getString(activity,"material_base_url","") + "/purchaseRequisitionTab/purchaseRequisitionBL");
                mIntent.putExtra("type", 3);
                activity.startActivity(mIntent);
                break;
            default:
                break;
        }
    }

    @Override
    public Intent menuAction(BaseActivity activity, MenuItem menuItem) {
        String action = menuItem.getAction();
        gotoAction(action,activity);

        return null;
    }
}
