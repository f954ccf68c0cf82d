/*
 * Routes team-manager submenu taps. menuAction hands the item's action string to gotoAction, whose
 * switch starts native screens, opens report web views with parameters built from the current user
 * and stored centers, or opens the meeting web page. Two report items depend on the stored role
 * and go through saleVisitSituation and supervisionVisitSituation. These pick a report id by the
 * first matching YumVisitUtils check, or show a toast when none matches. The visit statistics item
 * instead branches on a numeric role level. Every stored value is read from the DbEditor singleton
 * at tap time.
 */
package com.lorsavio.yum.action;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.base.util.CommonTools;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.component.activity.NaviWebViewActivity;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.lib.tool.action.BaseMenuAction;
import com.lorsavio.lib.tool.bean.MenuItem;
import com.lorsavio.lib.tool.util.ClockUtil;
import com.lorsavio.locate.support.LocateManager;
import com.lorsavio.utils.DateUtil;
import com.lorsavio.utils.StringUtil;
import com.lorsavio.yum.activity.PassingAttendanceClockInActivity;
import com.lorsavio.yum.activity.PassingVisitPlanApproveListActivity;
import com.lorsavio.yum.activity.YumAttendanceManageActivity;
import com.lorsavio.yum.activity.YumHunterPlanActivity;
import com.lorsavio.yum.activity.attendance.AttendanceManagerMainActivity;
import com.lorsavio.yum.bean.YumClockInRuleInfo;
import com.lorsavio.yum.utils.YumTimeUtil;
import com.lorsavio.yum.utils.YumVisitUtils;
import com.lorsavio.yum.vivosw.usage.PeoplecountActivity;

import java.util.Calendar;

public class YumTeamManagerSubMenuAction extends BaseMenuAction {
    /**
     * Key for the fixed titles that the hunter plan, usage overview and plan approval branches put
     * into their Intents.
     */
    private static final String EXTRA_TITLE = "EXTRA_TITLE";

    /**
     * Opens a visit report picked by the stored role, checked in the order sales staff,
     * supervisor, business manager, non-field. Staff and supervisors send their own id as emp_id.
     * Business managers send the stored performance center under performance. These branches read
     * the yum_performance_center and yum_accounting_center keys, which are distinct from the
     * ...centerid keys used by the bftj branch.
     */
    private void  saleVisitSituation(BaseActivity activity){
        String reportGuid = null;
        JSONObject params = new JSONObject();
        DbEditor dbEditor = DbEditor.INSTANCE;
        String role = dbEditor.getString("rolesName","");
        if(YumVisitUtils.isSalesStaffRole(role)){
            reportGuid = "99e66f9261644eca807d8b35244056d1";
            params.put("emp_id", BaseApplication.getUserId_2());
        }else if(YumVisitUtils.isSupervisor(role)){
            reportGuid = "a39631d86c384add9f9701a0538231c7";
            params.put("emp_id", BaseApplication.getUserId_2());
        }else if(YumVisitUtils.isBusinessManager(role)){
            reportGuid = "1f249a6fb3884fc2983605abd1060a01";
            String perfCenterGuid = dbEditor.getString("yum_performance_center","");
            params.put("performance",perfCenterGuid);
        }else if(YumVisitUtils.isNotFieldRole(role)){
            boolean isProvinceCompany = dbEditor.getBoolean("is_province_company", false);

            // Province companies get their own report with no center parameter. Others send the
            // stored accounting center under accounting, which is empty if unset.
            if(isProvinceCompany){
                reportGuid = "8164ddec55994f2e9a1125ef6b5e93c0";
            }else{
                reportGuid = "f4157d9ea3b84ffb92176152e9a15434";
                String accountingGuid = dbEditor.getString("yum_accounting_center","");
                params.put("accounting",accountingGuid);
            }
        }

        // Reached when no role check matched; a report is opened only when an id was chosen.
        if(reportGuid == null){
            CommonTools.showToast(activity, "暂未开放");
        }else{
            NaviWebViewActivity.startReportWithParams(activity,reportGuid,"基层拜访情况",params,false,true,false, true, false);
        }
    }

    /**
     * Same role dispatch as saleVisitSituation but with different report ids. Sales staff pick no
     * report here, so they end at the toast just like unmatched roles.
     */
    private void  supervisionVisitSituation(BaseActivity activity){
        String reportGuid = null;
        JSONObject params = new JSONObject();
        DbEditor dbEditor = DbEditor.INSTANCE;
        String role = dbEditor.getString("rolesName","");
        if(YumVisitUtils.isSalesStaffRole(role)){
            // 该角色无对应报表
        }else if(YumVisitUtils.isSupervisor(role)){
            reportGuid = "d907d6da20dc4936b7d6ed9fdcc1f4b6";
            params.put("emp_id", BaseApplication.getUserId_2());
        }else if(YumVisitUtils.isBusinessManager(role)){
            reportGuid = "8cfc5c0e9aaa4c3ebaa2c95ca834b0f0";
            String perfCenterGuid = dbEditor.getString("yum_performance_center","");
            params.put("performance",perfCenterGuid);
        }else if(YumVisitUtils.isNotFieldRole(role)){
            boolean isProvinceCompany = dbEditor.getBoolean("is_province_company", false);

            if(isProvinceCompany){
                reportGuid = "d8d3788e3b9640f8838f583385bca998";
            }else{
                reportGuid = "97d728bba7354343b0179f0e458d2a5a";
                String accountingGuid = dbEditor.getString("yum_accounting_center","");
                params.put("accounting",accountingGuid);
            }
        }

        if(reportGuid == null){
            CommonTools.showToast(activity, "暂未开放");
        }else{
            NaviWebViewActivity.startReportWithParams(activity,reportGuid,"督导拜访情况",params,false,true,false, true, false);
        }
    }
    /**
     * A null action returns at once, because a switch on a null String throws
     * NullPointerException. Actions with no matching case do nothing.
     */
    protected void gotoAction(String action, BaseActivity activity) {
        if(action == null){
            return;
        }
        switch (action){
            case "yum_submenu_hunter_plan":
                Intent hunterPlanIntent = new Intent(activity, YumHunterPlanActivity.class);
                hunterPlanIntent.putExtra(EXTRA_TITLE,"猎人计划");
                activity.startActivity(hunterPlanIntent);
                break;
            case "user_usage_overview":
                Intent intent = new Intent(activity, PeoplecountActivity.class);
                intent.putExtra(EXTRA_TITLE,"用户使用概览");
                activity.startActivity(intent);
                break;
            case "yum_submenu_gzt":
                JSONObject params = new JSONObject();
                params.put("user_guid", BaseApplication.getUserId_2());
                // The salary slip report is scoped only by the current user's id, sent under
                // user_guid.
                NaviWebViewActivity.startReportWithParamsFull(activity,"A739238932851A13E050840A06390A47", "工资条", params, false, true, false, true, false, false);
                break;
            case "yum_submenu_kqdk":
                // Both clock-in items start the main location client first, passing null, and then
                // open their screen with the same clock-in title.
                LocateManager.INSTANCE.startMainLocationClient(null);
                PassingAttendanceClockInActivity.start(activity, "考勤打卡");
                break;
            case "yum_submenu_kqdk_new":
                LocateManager.INSTANCE.startMainLocationClient(null);
                YumAttendanceManageActivity.start(activity, "考勤打卡");
                break;
            case "yum_submenu_new_attendance":
                activity.startActivity(new Intent(activity, AttendanceManagerMainActivity.class));
                break;
            case "yum_submenu_bftj":
                // Role level 1 sends no params, so visitStatsParams stays null. Level 2 scopes by
                // accounting center, and level 3 by accounting then performance center. Any other
                // level, including 0 or unexpected values, scopes by performance center and the
                // user's own id.
                int roleLevel = YumVisitUtils.getRoleLevel();
                // Both center ids are read up front for every level, even though level 1 sends
                // neither. For example, level 3 with accounting center A and performance center P
                // sends parent_target_id=A and target_id=P.
                String reportGuid = null;
                JSONObject visitStatsParams = null;
                String acctgCenterId = DbEditor.INSTANCE.getString("yum_accounting_centerid", "");
                String perfCenterId = DbEditor.INSTANCE.getString("yum_performance_centerid", "");
                if(roleLevel == 1){
                    reportGuid = "46afbb4692994a1abd158724c5a232d2";
                }else if(roleLevel == 2){
                    reportGuid = "46afbb5692994a1abd158724c5a232d2";
                    visitStatsParams = new JSONObject();
                    visitStatsParams.put("target_id",acctgCenterId);
                }else if(roleLevel == 3){
                    reportGuid = "46afbb6692994a1abd158724c5a232d2";
                    visitStatsParams = new JSONObject();
                    visitStatsParams.put("parent_target_id",acctgCenterId);
                    visitStatsParams.put("target_id",perfCenterId);
                }else{
                    reportGuid = "46afbb7692994a1abd158724c5a232d2";
                    visitStatsParams = new JSONObject();
                    visitStatsParams.put("parent_target_id",perfCenterId);
                    visitStatsParams.put("target_id",BaseApplication.getUserId_2());
                }
                // visitStatsParams is null for level 1, and the report is opened without parameters.
                NaviWebViewActivity.startReportWithParams(activity,reportGuid,"拜访统计",visitStatsParams,false,true,false, true, false);

                break;
            case "yum_submenu_kqdk_report":
                JSONObject dailyReportParams = new JSONObject();
                long currentTime = ClockUtil.getCurrentTime();
                // 考勤日报查询前一天的数据
                java.util.Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(currentTime);
                // Subtracting one DAY_OF_MONTH rolls month and year as needed. On the 1st of a
                // month, the query date becomes the last day of the previous month, formatted as
                // yyyyMMdd.
                calendar.add(Calendar.DAY_OF_MONTH, -1);
                dailyReportParams.put("query_time", DateUtil.format(calendar.getTimeInMillis(),"yyyyMMdd"));
                dailyReportParams.put("emp_guid", BaseApplication.getUserId_2());
                boolean isClockInRequiredToday = YumTimeUtil.isClockInRequiredToday(YumClockInRuleInfo.getData());
                // is_work_day is sent as 0 when the stored rules require clock-in today and 1
                // otherwise. It is judged for today, while query_time is yesterday.
                dailyReportParams.put("is_work_day", isClockInRequiredToday ? 0:1);
                NaviWebViewActivity.startReportWithParamsFull(activity,"2d5255a720a54132b74b0945f252d100","考勤日报",dailyReportParams, false, true, false, true, false, false);
                break;
            case "yum_submenu_jcbfqk":
                saleVisitSituation(activity);
                break;
            case "yum_submenu_ddbfqk":
                supervisionVisitSituation(activity);
                break;
            case "yum_submenu_jhsp":
                Intent planApproveIntent = new Intent(activity, PassingVisitPlanApproveListActivity.class);
                planApproveIntent.putExtra(EXTRA_TITLE,"计划审批");
                activity.startActivity(planApproveIntent);
                break;
            case "yum_submenu_meeting_apply":
                // The query parameters come after the # marker, so they are part of the page's
                // client-side route, not the server request.
                NaviWebViewActivity.startWebPage(activity, StringUtil.joinUrl(BaseApplication.getCloudBaseUrl(), "pssing-biz/meeting-m/index.html#/"
                        + "?tenant_id=" + BaseApplication.getTenantId()
                        + "&emp_guid=" + BaseApplication.getUserId_2()),"会议预约",false, true, false);
                break;
            default:
                break;
        }
    }

    @Override
    public Intent menuAction(BaseActivity baseActivity, MenuItem menuItem) {
        // menuItem must be non-null, since its action string is read here. The null return means
        // no Intent is handed back to the caller.
        gotoAction(menuItem.getAction(), baseActivity);
        return null;
    }
}
