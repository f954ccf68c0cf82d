/*
 * Dispatches sub-menu clicks by their action string. Two fixed actions open web pages built from
 * base URLs kept in preferences. Any other action opens YumSubMenuActivity for each child of
 * selectedMenu with the same action, or shows a toast when selectedMenu has no children.
 */
package com.lorsavio.yum.activity;

import android.content.Intent;

import com.lorsavio.base.util.CommonTools;
import com.lorsavio.lib.component.activity.NaviWebViewActivity;
import com.lorsavio.lib.tool.bean.MenuItem;
import com.lorsavio.utils.PrefUtils;
import com.lorsavio.yum.activity.bailing.StroePurchaseWebViewActivity;

public class YumMaterialModuleSubMenuActivity extends AbstractSubMenuActivity {

    @Override
    protected void onMenuItemClick(String action, String name, int position) {
        // Returns early because a switch on a null String throws a NullPointerException.
        if(action==null){return;}
        switch(action) {
            case "material/signFor":
                // The base URL is read from preferences with an empty default, and the page path
                // is appended to whatever is stored.
                NaviWebViewActivity.startPriceAdjustPage(this, PrefUtils.getString(this, "base_webview_url", "") + "subpage.html#/materialReceiptList?type=1", "", false, true, false, "", false, true, false, "", true,  "", "");
                break;
            case "material/materialRelated":
                // The material base URL gets a fixed path appended, and type 3 is passed alongside
                // it.
                Intent intent = new Intent(this, StroePurchaseWebViewActivity.class);
                intent.putExtra("url", PrefUtils.getString(this, "material_base_url","") + "/purchaseRequisitionTab/purchaseRequisitionBL");
                intent.putExtra("type", 3);
                startActivity(intent);
                break;
            default:
                // Every child whose action matches starts its own screen, so duplicate actions
                // open several. When there are children but none match, nothing happens and no
                // toast appears.
                if(selectedMenu.getChildren()!=null) {
                    for (MenuItem item:selectedMenu.getChildren()) {
                        if(action.equals(item.getAction())) {
                            Intent subIntent = new Intent(this, YumSubMenuActivity.class);
                            subIntent.putExtra("EXTRA_TITLE", item.getName());
                            subIntent.putExtra("MENU_DATA", item);
                            startActivity(subIntent);
                        }
                    }
                }else {
                    CommonTools.showToast(this, "暂未开放");
                }
                break;
        }

    }

    @Override
    protected boolean isFilterEnabled() {
        return true;
    }
}
