/*
 * Routes an application-menu item's action string to whatever starts that application. Most cases
 * open the approval-start screen with a fixed title and form identifier. One case opens a web
 * page, and unavailable or unknown commands show a toast. menuAction reads the item's action and
 * hands it to gotoAction, which does all the navigation itself. initValue supplies prefilled
 * values for the gift case only.
 */
package com.lorsavio.yum.action;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.base.util.CommonTools;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.component.activity.NaviWebViewActivity;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.lib.tool.action.MenuAction;
import com.lorsavio.lib.tool.bean.MenuItem;
import com.lorsavio.lib.tool.util.ConfigUtil;
import com.lorsavio.workflow.action.ApproveAction;
import com.lorsavio.workflow.activity.ApproveStartActivity;
import com.lorsavio.workflow.activity.UserSelectActivity;

public class YumApplySubMenuAction extends MenuAction {
	/**
	 * Builds prefilled form values: applicant comes from the logged-in user name, and
	 * performance_center from the stored yum_accounting_center entry, with an empty string as the
	 * default when nothing is stored.
	 */
	private JSONObject initValue(){
		JSONObject value = new JSONObject();
		value.put("applicant", BaseApplication.getUserName());
		value.put("performance_center", DbEditor.INSTANCE.getString("yum_accounting_center", ""));
		return value;
	}
	
    /**
     * A null command returns without any feedback, while an unrecognised non-null command reaches
     * default and shows a toast.
     */
    protected void gotoAction(String command, BaseActivity activity) {
        if (command == null)
            return;

        // Keys mix yum_submenu_ ids with Chinese titles; a String switch compares with equals, so
        // the menu item's action must match a key exactly, including case.
        switch (command) {
            case "yum_submenu_common_apply":{
            	// The generic application is delegated to ApproveAction, which picks the form
            	// itself instead of receiving a fixed identifier here.
            	ApproveAction.gotoActionApproveStart(activity);
            	break;
            }
            case "请假申请":{
            	// Each ApproveStartActivity case in this switch passes identical arguments apart
            	// from the title and the form identifier string, so changing one form means
            	// editing only those two values.
            	ApproveStartActivity.startApprove(activity, "请假申请", null, 0, UserSelectActivity.SelectType.ALL, 5, null, "90C3D5D00CD41D1EE050840A06394BC5", null);
            	break;
            }
            case "yum_submenu_kfx_apply":{
            	ApproveStartActivity.startApprove(activity, "开分销申请", null, 0, UserSelectActivity.SelectType.ALL, 5, null, "90C3D5D00CD51D1EE050840A06394BC5", null);
            	break;
            }
            case "yum_submenu_bfx_apply":{
            	ApproveStartActivity.startApprove(activity, "闭分销申请", null, 0, UserSelectActivity.SelectType.ALL, 5, null, "90C3D5D00CD61D1EE050840A06394BC5", null);
            	break;
            }
            case "人事管理申请":{
            	ApproveStartActivity.startApprove(activity, "人事管理申请", null, 0, UserSelectActivity.SelectType.ALL, 5, null, "90C3D5D00CD71D1EE050840A06394BC5", null);
            	break;
            }
            case "yum_submenu_hzysj_apply":{
            	ApproveStartActivity.startApprove(activity, "货转演示机申请", null, 0, UserSelectActivity.SelectType.ALL, 5, null, "90C3D5D00CD81D1EE050840A06394BC5", null);
            	break;
            }
            case "yum_submenu_mdysj_apply":{
            	ApproveStartActivity.startApprove(activity, "区域门店演示机申请", null, 0, UserSelectActivity.SelectType.ALL, 5, null, "90C3D5D00CD91D1EE050840A06394BC5", null);
            	break;
            }
            case "yum_submenu_zc_apply":{
            	ApproveStartActivity.startApprove(activity, "政策申请", null, 0, UserSelectActivity.SelectType.ALL, 5, null, "90C3D5D00CDA1D1EE050840A06394BC5", null);
            	break;
            }
            case "yum_submenu_customer_jjpdb":{
            	ApproveStartActivity.startApprove(activity, "客户交接盘点表", null, 0, UserSelectActivity.SelectType.ALL, 5, null, "90C3D5D00CDB1D1EE050840A06394BC5", null);
            	break;
            }
            case "yum_submenu_ad_apply":{
            	// The URL depends on ConfigUtil's test-environment flag, so the same menu item
            	// opens a different server in test and in production.
            	String url = ConfigUtil.isTestEnvironment()?"http://192.168.20.163:8095/a/oa" : "http://oa.example/a/oa";
            	NaviWebViewActivity.startWebPage(activity, url, "广告制作申请单", false, true, false);
            	break;
            }
            case "yum_submenu_promo_apply":{
            	// This shows the same toast as the default branch, so the explicit case only
            	// records the id.
            	CommonTools.showToast(activity, "暂未开放");
            	break;
            }
            case "yum_submenu_gift_apply":{
            	// Only the gift case passes prefilled values from initValue; every other
            	// startApprove call passes null as the last argument.
            	JSONObject value = initValue();
            	ApproveStartActivity.startApprove(activity, "赠品申请", null, 0, UserSelectActivity.SelectType.ALL, 5, null, "3cc2e4dfcd94423f9fde4de94493a8c7", value);
            	break;
            }
            case "yum_submenu_loan_apply":{
            	ApproveStartActivity.startApprove(activity, "放款申请", null, 0, UserSelectActivity.SelectType.ALL, 5, null, "aa7266cd3a594a1bbe1bae6691b85de9", null);
            	break;
            }
            case "yum_submenu_special_commission":{
            	ApproveStartActivity.startApprove(activity, "特殊提成、奖励申请", null, 0, UserSelectActivity.SelectType.ALL, 5, null, "18ee7193311b4b2dbc3485f7b53078b2", null);
            	break;
            }
            case "yum_submenu_ttj_commission":{
            	ApproveStartActivity.startApprove(activity, "淘汰机提成", null, 0, UserSelectActivity.SelectType.ALL, 5, null, "c2e99da5306f450893536224c8d3141d", null);
            	break;
            }
            default:
            	CommonTools.showToast(activity, "暂未开放");
        }
    }

    @Override
    public Intent menuAction(BaseActivity activity, MenuItem item) {
        // The result of menuAction is always null because gotoAction has already started any
        // screen or shown any toast.
        String command = item.getAction();
        gotoAction(command, activity);
        return null;
    }
}
