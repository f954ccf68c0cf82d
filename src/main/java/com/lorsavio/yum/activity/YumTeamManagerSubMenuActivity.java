/*
 * Routes taps in a team-management sub-menu, by action string, to native screens, parameterized
 * web reports, or a nested sub-menu. The visit-report branches choose a report key and its filter
 * parameters from the user's role. The role comes either from the role level or from the stored
 * role name, combined with stored center ids. A role with no matching report gets a toast. On each
 * onResume, if the menu has a yum_submenu_jhsp entry, the next week's pending plan count is
 * queried and stored as that entry's count. The nested callback classes either ignore their input
 * or copy a non-empty raw result string into a menu map's count.
 */
package com.lorsavio.yum.activity;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.base.util.CommonTools;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.component.activity.NaviWebViewActivity;
import com.lorsavio.lib.net.query.NetQueryMgr;
import com.lorsavio.lib.net.querymodule.bean.QueryInfo;
import com.lorsavio.lib.net.querymodule.bean.QueryResultInfo;
import com.lorsavio.lib.net.querymodule.handle.NetQueryResultParser;
import com.lorsavio.lib.net.querymodule.handle.QuerySuccListener;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.lib.tool.bean.MenuItem;
import com.lorsavio.lib.tool.util.ClockUtil;
import com.lorsavio.locate.support.LocateManager;
import com.lorsavio.net.handle.FailCallback;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.utils.DateUtil;
import com.lorsavio.utils.StringUtil;
import com.lorsavio.yum.activity.attendance.AttendanceManagerMainActivity;
import com.lorsavio.yum.bean.YumClockInRuleInfo;
import com.lorsavio.yum.utils.YumTimeUtil;
import com.lorsavio.yum.utils.YumVisitUtils;
import com.lorsavio.yum.vivosw.usage.PeoplecountActivity;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class YumTeamManagerSubMenuActivity extends AbstractSubMenuActivity {
    @Override
    protected boolean isFilterEnabled() {
        return true;
    }

    @Override
    protected void onMenuItemClick(String action, String title, int pos) {
        // A null action returns early, because a switch on a null String would throw
        // NullPointerException.
        if (action == null) {
            return;
        }
        switch (action) {
            case "yum_submenu_hunter_plan":
                Intent hunterPlanIntent = new Intent(this, YumHunterPlanActivity.class);
                hunterPlanIntent.putExtra("EXTRA_TITLE", "猎人计划");
                startActivity(hunterPlanIntent);
                break;
            case "user_usage_overview":
                Intent countIntent = new Intent(this, PeoplecountActivity.class);
                countIntent.putExtra("EXTRA_TITLE", "用户使用概览");
                startActivity(countIntent);
                break;
            case "yum_submenu_gzt":
                JSONObject param2 = new JSONObject();
                param2.put("user_guid", BaseApplication.getCurrentUserId());
                // The payslip report receives only the current user's guid as a parameter.
                NaviWebViewActivity.startReportWithParamsFull(this, "A739238932851A13E050840A06390A47", "工资条", param2, false, true, false, true, false, false);
                break;
            case "yum_submenu_kqdk":
                // Both clock-in entries start the location client before opening their screen. The
                // only difference between them is which screen they start.
                LocateManager.INSTANCE.startMainLocationClient(null);
                PassingAttendanceClockInActivity.start(YumTeamManagerSubMenuActivity.this, "考勤打卡");
                break;
            case "yum_submenu_kqdk_new":
                LocateManager.INSTANCE.startMainLocationClient(null);
                YumAttendanceManageActivity.start(this, "考勤打卡");
                break;
            case "yum_submenu_new_attendance":
                Intent attendanceIntent = new Intent(this, AttendanceManagerMainActivity.class);
                startActivity(attendanceIntent);
                break;
            case "yum_submenu_bftj":
                String visitReportKey = null;
                JSONObject visitParams = null;
                // The role level picks both the report key and the filter. Level 1 sends no
                // parameters, and level 2 filters by accounting center. Level 3 filters by
                // accounting center as parent and performance center as target. Any other level
                // uses the performance center as parent and the user's own guid as target.
                int level = YumVisitUtils.getRoleLevel();
                // A missing center id falls back to an empty string, which is then sent as the
                // filter value.
                String accounting = DbEditor.INSTANCE.getString("yum_accounting_centerid", "");
                String performance = DbEditor.INSTANCE.getString("yum_performance_centerid", "");
                if (level == 1) {
                    visitReportKey = "46afbb4692994a1abd158724c5a232d2";
                } else if (level == 2) {
                    visitReportKey = "46afbb5692994a1abd158724c5a232d2";
                    visitParams = new JSONObject();
                    visitParams.put("target_id", accounting);
                } else if (level == 3) {
                    visitReportKey = "46afbb6692994a1abd158724c5a232d2";
                    visitParams = new JSONObject();
                    visitParams.put("parent_target_id", accounting);
                    visitParams.put("target_id", performance);
                } else {
                    visitReportKey = "46afbb7692994a1abd158724c5a232d2";
                    visitParams = new JSONObject();
                    visitParams.put("parent_target_id", performance);
                    visitParams.put("target_id", BaseApplication.getCurrentUserId());
                }
                NaviWebViewActivity.startReportWithParams(this, visitReportKey, "拜访统计", visitParams, false, true, false, true, false);
                break;

            case "yum_submenu_kqdk_report":
                JSONObject reportParams = new JSONObject();
                long currentTime = ClockUtil.getCurrentTime();
                // The daily report is opened for the previous day. The current clock time is moved
                // back one calendar day and formatted as yyyyMMdd, so a time on day N of a month
                // gives day N-1, and Calendar handles month and year rollover.
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(currentTime);
                calendar.add(Calendar.DATE, -1);

                String dateStr = DateUtil.format(calendar.getTimeInMillis(), "yyyyMMdd");

                boolean isClockInRequired = YumTimeUtil.isClockInRequiredToday(YumClockInRuleInfo.getData());
                reportParams.put("query_time", dateStr);
                reportParams.put("emp_guid", BaseApplication.getCurrentUserId());
                // is_work_day is sent as 0 when clock-in is required today and as 1 otherwise.
                reportParams.put("is_work_day", isClockInRequired ? 0 : 1);
                NaviWebViewActivity.startReportWithParamsFull(this, "2d5255a720a54132b74b0945f252d100", "考勤日报", reportParams, false, true, false, true, false, false);
                break;
            case "yum_submenu_jcbfqk":
                openBaseVisitStats();
                break;
            case "yum_submenu_ddbfqk":
                openSupervisorVisitStats();
                break;
            case "yum_submenu_jhsp":
                Intent planIntent = new Intent(this, PassingVisitPlanApproveListActivity.class);
                planIntent.putExtra("EXTRA_TITLE", "计划审批");
                startActivity(planIntent);
                break;
            case "yum_submenu_meeting_apply":
                // The meeting page url joins the cloud base url with a hash route that carries the
                // tenant id and employee guid as query parameters.
                NaviWebViewActivity.startWebPage(this, StringUtil.joinUrl(BaseApplication.getCloudBaseUrl(), "pssing-biz/meeting-m/index.html#/?tenant_id=" + BaseApplication.getTenantId() + "&emp_guid=" + BaseApplication.getCurrentUserId()), "会议预约",
                        false, true, false);
                break;

            default:
                // Unknown actions fall back to opening matching children of selectedMenu as nested
                // YumSubMenuActivity screens. A missing child list shows a toast, but a child list
                // with no match does nothing.
                if (selectedMenu.getChildren() != null) {
                    for (MenuItem menuItem : selectedMenu.getChildren()) {
                        if (action.equals(menuItem.getAction())) {
                            Intent intent = new Intent(this, YumSubMenuActivity.class);
                            intent.putExtra("EXTRA_TITLE", menuItem.getName());
                            intent.putExtra("MENU_DATA", menuItem);
                            startActivity(intent);
                        }
                    }
                } else {
                    CommonTools.showToast(this, "暂未开放");
                }

                break;
        }

    }

    /**
     * Picks a visit report from the stored role name. The checks run in this order: sales staff,
     * supervisor, business manager, then non-field role, and the first match wins. Sales staff and
     * supervisors filter by their own guid, and managers by performance center. Non-field roles
     * filter by accounting center, except province-company users, who send no parameters.
     */
    private void openBaseVisitStats() {
        JSONObject paramters = new JSONObject();
        String menuCode = null;
        String sRoleName = DbEditor.INSTANCE.getString("rolesName", "");
        if (YumVisitUtils.isSalesStaffRole(sRoleName)) {
            menuCode = "99e66f9261644eca807d8b35244056d1";
            paramters.put("emp_id", BaseApplication.getCurrentUserId());
        } else if (YumVisitUtils.isSupervisor(sRoleName)) {
            menuCode = "a39631d86c384add9f9701a0538231c7";
            paramters.put("emp_id", BaseApplication.getCurrentUserId());
        } else if (YumVisitUtils.isBusinessManager(sRoleName)) {
            menuCode = "1f249a6fb3884fc2983605abd1060a01";
            String sPerformanceId = DbEditor.INSTANCE.getString("yum_performance_center", "");
            paramters.put("performance", sPerformanceId);
        } else if (YumVisitUtils.isNotFieldRole(sRoleName)) {
            if (!DbEditor.INSTANCE.getBoolean("is_province_company", false)) {
                menuCode = "f4157d9ea3b84ffb92176152e9a15434";
                String accountingId = DbEditor.INSTANCE.getString("yum_accounting_center", "");
                paramters.put("accounting", accountingId);
            } else {
                menuCode = "8164ddec55994f2e9a1125ef6b5e93c0";
            }
        }

        // menuCode stays null for any role that none of the checks accept, and that role sees a
        // toast instead of a report.
        if (menuCode == null) {
            showToast("暂不支持");
        } else {
            NaviWebViewActivity.startReportWithParams(this, menuCode, "基层拜访情况", paramters, false, true, false, true, false);
        }
    }

    /**
     * Follows the same role order as openBaseVisitStats but uses its own report keys. Sales staff
     * are given no key and so always see the toast.
     */
    private void openSupervisorVisitStats() {
        String supervisorVisitReportKey = null;
        // Starts as an empty object, so a branch that adds nothing, such as the province-company
        // case, still passes a non-null parameter object.
        JSONObject supervisorVisitParams = new JSONObject();
        String sRoleName = DbEditor.INSTANCE.getString("rolesName", "");
        if (YumVisitUtils.isSalesStaffRole(sRoleName)) {
            supervisorVisitReportKey = null;
        } else if (YumVisitUtils.isSupervisor(sRoleName)) {
            supervisorVisitReportKey = "d907d6da20dc4936b7d6ed9fdcc1f4b6";
            supervisorVisitParams = new JSONObject();
            supervisorVisitParams.put("emp_id", BaseApplication.getCurrentUserId());
        } else if (YumVisitUtils.isBusinessManager(sRoleName)) {
            supervisorVisitReportKey = "8cfc5c0e9aaa4c3ebaa2c95ca834b0f0";
            supervisorVisitParams = new JSONObject();
            String sPerformanceId = DbEditor.INSTANCE.getString("yum_performance_center", "");
            supervisorVisitParams.put("performance", sPerformanceId);
        } else if (YumVisitUtils.isNotFieldRole(sRoleName)) {
            if (DbEditor.INSTANCE.getBoolean("is_province_company", false)) {
                supervisorVisitReportKey = "d8d3788e3b9640f8838f583385bca998";
            } else {
                supervisorVisitReportKey = "97d728bba7354343b0179f0e458d2a5a";
                supervisorVisitParams = new JSONObject();
                String sAccountingId = DbEditor.INSTANCE.getString("yum_accounting_center", "");
                supervisorVisitParams.put("accounting", sAccountingId);
            }
        }

        if (supervisorVisitReportKey == null) {
            showToast("暂不支持");
        } else {
            NaviWebViewActivity.startReportWithParams(this, supervisorVisitReportKey, "督导拜访情况", supervisorVisitParams, false, true, false, true, false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The pending-approval count is requested again on every resume.
        requestPlanApprovalCount();
    }

    private void requestPlanApprovalCount() {
        // Without a yum_submenu_jhsp entry there is nowhere to put the count, so neither the
        // progress dialog nor the query is started.
        Map<String, String> map = menuByCode.get("yum_submenu_jhsp");
        if (map == null) {
            return;
        }

        showProgressDialog("加载数据中...");
        NetQueryResultParser rsp = new NetQueryResultParser(this);
        rsp.setQuerySuccListener(new QuerySuccListener() {
            @Override
            public void doWhenSucc(QueryResultInfo queryResultInfo) {
                int unApproveNum = 0;
                List<JSONObject> resultList = queryResultInfo.fetchJsonListResult();
                if (resultList != null && resultList.size() > 0) {
                    unApproveNum = resultList.get(0).getIntValue("num");
                }
                // map is the object held in menuByCode, so writing "count" here changes that entry
                // directly, and the adapter refresh then redraws the list.
                map.put("count", String.valueOf(unApproveNum));
                if(adapter!=null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
        // The query window runs from the first to the seventh entry of getNextWeekDates, so that
        // list must hold at least seven dates or get(6) throws.
        List<String> time = YumTimeUtil.getNextWeekDates();
        QueryInfo queryInfoNew = new QueryInfo.Builder("323152A9BBE74BD6B6CF7BD3187BEDE2")
                .addParameter("emp_guid", BaseApplication.getCurrentUserId())
                .addParameter("start_time", time.get(0))
                .addParameter("end_time", time.get(6))
                .build();
        NetQueryMgr.queryList(queryInfoNew, rsp);
    }

    static class NoOpSuccessCallback implements SuccessCallback {
        final YumTeamManagerSubMenuActivity activity;

        NoOpSuccessCallback(YumTeamManagerSubMenuActivity yumTeamManagerSubMenuActivity) {
            this.activity = yumTeamManagerSubMenuActivity;
        }

        @Override
        public void doWhenSucc(String resultString) {}
    }

    /**
     * Stores the raw result string itself as the count, with no JSON parsing. The reply must
     * therefore already be the number text, e.g. "7". A null or empty reply leaves the count as it
     * was.
     */
    static class RawCountCallback implements SuccessCallback {
        final YumTeamManagerSubMenuActivity activity;
        final Map menuEntry;

        RawCountCallback(YumTeamManagerSubMenuActivity yumTeamManagerSubMenuActivity, Map map) {
            this.activity = yumTeamManagerSubMenuActivity;
            this.menuEntry = map;
        }

        @Override
        public void doWhenSucc(String resultString) {
            if (!TextUtils.isEmpty(resultString)) {
                this.menuEntry.put("count", resultString);
                if (this.activity.adapter != null)
                    this.activity.adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Has an empty body, so error codes and server messages are dropped and the counts stay
     * unchanged.
     */
    static class NoOpFailCallback implements FailCallback {
        final YumTeamManagerSubMenuActivity activity;

        NoOpFailCallback(YumTeamManagerSubMenuActivity yumTeamManagerSubMenuActivity) {
            this.activity = yumTeamManagerSubMenuActivity;
        }

        @Override
        public void doWhenFail(String errorCode, String serverErrorMessage) {}
    }

    /**
     * A completion hook whose run method does nothing.
     */
    static class NoOpCompleteRunnable implements Runnable {
        final YumTeamManagerSubMenuActivity activity;

        NoOpCompleteRunnable(YumTeamManagerSubMenuActivity yumTeamManagerSubMenuActivity) {
            this.activity = yumTeamManagerSubMenuActivity;
        }

        @Override
        public void run() {}
    }
}
