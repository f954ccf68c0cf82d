/*
 * Opens the finance report for one employee and picks the route from the role name stored in
 * DbEditor. Supervisors first get a list of lower-level employees, sales staff go straight to
 * their own report, and every other role chooses from a department-level list. Both listener
 * classes end in gotoReport, which passes the chosen id as emp_guid to a fixed web report. The
 * listeners are static nested classes, so they hold no reference to the action instance.
 */
package com.lorsavio.yum.action;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.component.activity.NaviWebViewActivity;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.lib.tool.bean.MenuItem;
import com.lorsavio.lib.tool.action.BaseMenuAction;
import com.lorsavio.yum.activity.YumLowLevelEmpListActivity;
import com.lorsavio.yum.activity.YumReportDeptLevelListActivity;
import com.lorsavio.yum.bean.YumAddressBookItemInfo;
import com.lorsavio.yum.bean.YumEmpInfo;
import com.lorsavio.yum.fragment.YumDeptLevelListFragment;
import com.lorsavio.yum.utils.YumVisitUtils;

public class YumFinanceAction extends BaseMenuAction {
    @Override
    public Intent menuAction(BaseActivity baseActivity, MenuItem menuItem) {

        String rolesName = DbEditor.INSTANCE.getString("rolesName", "");
        // The supervisor check runs first, so a role that matched both checks would take the
        // supervisor route.
        if (YumVisitUtils.isSupervisor(rolesName)) {
            YumFinanceMiddleLevelReportShowListener listener = new YumFinanceMiddleLevelReportShowListener();
            // The current user's id from getUserId_2 is the starting employee. The listener then
            // opens a report either for a tapped employee or for the id passed back by the right
            // button.
            YumLowLevelEmpListActivity.start(baseActivity, null, BaseApplication.getUserId_2(), "查看自己", listener);
        } else if (YumVisitUtils.isSalesStaffRole(rolesName)) {//普通销售
            gotoReport(baseActivity, BaseApplication.getUserId_2());
        } else {
            // This branch catches all other roles, including an empty role name.
            YumReportDeptLevelListActivity.launch(baseActivity, false, true, false, true, new YumFinanceHighLevelReportShowListener());
        }
        return null;
    }
    private static class YumFinanceHighLevelReportShowListener implements YumReportDeptLevelListActivity.OnReportShowListener {
        private static final long serialVersionUID = -6831877598713503289L;

        @Override
        public void onReportShow(BaseActivity activity, YumDeptLevelListFragment yumDeptLevelListFragment, YumAddressBookItemInfo yumAddressBookItemInfo) {
            // The guid of the selected address-book entry is used as the emp_guid.
            gotoReport(activity, yumAddressBookItemInfo.getGuid());
        }

    }

    private static class YumFinanceMiddleLevelReportShowListener implements YumLowLevelEmpListActivity.OnItemClickListener {

        private static final long serialVersionUID = 6219013830958270491L;

        @Override
        public void onItemClick(BaseActivity activity, YumEmpInfo yumEmpInfo) {
            gotoReport(activity, yumEmpInfo.getEmpId());
        }

        @Override
        public void onRightBtnClick(BaseActivity activity, String empId) {
            gotoReport(activity, empId);
        }

    }

    /**
     * All three routes end here. Only the emp_guid parameter varies, while the report id, the
     * title and the boolean flags are fixed.
     */
    private static void gotoReport(BaseActivity activity, String empId) {
        JSONObject params = new JSONObject();
        params.put("emp_guid", empId);
        NaviWebViewActivity.startReportWithParamsFull(activity, "688339997b294e6db448228d34760468", "财务往来", params, false, true, false, true, false, true);
    }
}
