/*
 * Handles alarm broadcasts for visit reminders and a periodic check for unhandled feedback. The
 * action and extras are read on the calling thread, then the work runs as an AsyncTask so the
 * database writes and network call stay off onReceive. Each of four action strings selects one
 * handler. The three reminder handlers notify only when the alarm's date equals today and
 * do-not-disturb is off, then update local alarm records. The undisposed check logs the hour, asks
 * the server for a to-do count, publishes it as a menu badge and reschedules itself.
 */
package com.lorsavio.yum.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.lorsavio.base.util.NotificationHelper;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.common.disturb.DisturbHelper;
import com.lorsavio.lib.common.event.MenuUnreadEvent;
import com.lorsavio.lib.common.push.MenuUnreadMessageParser;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.lib.tool.database.DatabaseUtil;
import com.lorsavio.lib.tool.util.EventBusUtil;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.utils.DateParser;
import com.lorsavio.utils.DateUtil;
import com.lorsavio.utils.LogUtil;
import com.lorsavio.yum.action.PassingFeedbackAction;
import com.lorsavio.yum.utils.YumTimeUtil;
import com.lorsavio.yum.utils.YumVisitUtils;

public class YumAlertReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        final String action = intent.getAction();
        // A missing requestCode extra becomes 0. storeName and alarmDate may be null; a null
        // alarmDate never equals today's string, so no notification is shown.
        final int requestCode = intent.getIntExtra("requestCode",0);
        final String storeName = intent.getStringExtra("storeName");
        final String alarmDate = intent.getStringExtra("alarmDate");
        LogUtil.debug("YumAlertReceiver", "action:" + action);
        // onReceive returns before this Runnable runs, so the handlers below run in the
        // background, not on the receiver's thread.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try{
                    // Actions matching none of the four strings fall through and do nothing.
                    if("com.lorsavio.yum.alert.addvisitplan".equals(action)) {
                        // The add-plan reminder is handled only when isFieldRole returns true; for
                        // other users nothing, not even the date record, is written.
                        if(YumVisitUtils.isFieldRole()) {
                            alertAddVisitPlan(context, alarmDate);
                        }
                    }
                    else if("com.lorsavio.yum.alert.startvisit".equals(action)) {
                        alertStartVisit(context, requestCode,storeName,alarmDate);
                    }
                    else if("com.lorsavio.yum.alert.endvisit".equals(action)) {
                        alertEndVisit(context,alarmDate);
                    }
                    else if("com.lorsavio.yum.alert.check_undisposed".equals(action)) {
                        // A missing hour extra gives 0.
                        int hour = intent.getIntExtra("hour",0);
                        // The next check is scheduled only after this call returns normally,
                        // including its early return for a missing user id; an exception jumps to
                        // the catch below instead.
                        checkUndisposedAlerts(context,hour);

                        // schedule the next check
                        YumTimeUtil.scheduleNextCheckAlarm(context);
                    }
                }catch (Exception e) {
                    // Exceptions from any handler are printed here and not rethrown.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows the weekly-plan reminder when the alarm is dated today and do-not-disturb is off. In
     * every case it then stores today's date under yum_alarmeddate_addvisitplan, even if nothing
     * was shown.
     */
    private void alertAddVisitPlan(Context context,String alarmDate){
        if(DateUtil.getToday().equals(alarmDate)&&!DisturbHelper.isDoNotDisturb()) {
            NotificationHelper.showNewNotification(context,null,"小V提示您：请制定下周拜访计划",null);
            NotificationHelper.playRingtoneAndVibrate(context);
        }
        String todayStr = DateUtil.getToday();
        DbEditor.INSTANCE.putPromptly("yum_alarmeddate_addvisitplan",todayStr);
    }

    /**
     * Warns that the visit at storeName is about to start. It then deletes the
     * yum_weekplan_alarm_info row whose requestcode matches, whether or not a notification
     * appeared.
     */
    private void alertStartVisit(Context context,int requestCode,String storeName, String alarmDate) {
        if(DateUtil.getToday().equals(alarmDate)&&!DisturbHelper.isDoNotDisturb()) {
            NotificationHelper.showNewNotification(context,storeName,"小V提示您：拜访时间快要到了",null);
            NotificationHelper.playRingtoneAndVibrate(context);
        }
        String sql = "delete from yum_weekplan_alarm_info where requestcode = ?";
        DatabaseUtil.execute(sql, new Object[]{requestCode});
    }

    private void alertEndVisit(Context context, String alarmDate) {
        if(DateUtil.getToday().equals(alarmDate)&&!DisturbHelper.isDoNotDisturb()) {
            // The store name comes from the stored current-visit value, not from the intent; it is
            // null if none was saved. This handler writes nothing back.
            String currStoreName = DbEditor.INSTANCE.getString("yum_storename_currvisit", null);
            NotificationHelper.showNewNotification(context,currStoreName,"小V提示您：离开时请结束打卡",null);
            NotificationHelper.playRingtoneAndVibrate(context);
        }
    }

    /**
     * Returns at once when there is no user id. Otherwise it inserts an alerted row for this hour
     * and today before the request is sent, so the row exists even if the request fails. The to-do
     * count is then fetched asynchronously.
     */
    private void checkUndisposedAlerts(final Context context, int hour) {
        String empGuid = BaseApplication.getUserId_2();
        if (TextUtils.isEmpty(empGuid)) return;
        final String nowDate = DateUtil.getToday();

        final String insertSql = "insert into yum_unhandled_alarm_info (hour,date,alerted) values (?,?,?)";
        Object[] insertSqlArgs = new Object[]{hour,nowDate,1};
        DatabaseUtil.execute(insertSql,insertSqlArgs);

        NetResultParser resultParser = new NetResultParser(context);
        resultParser.setShowResultMessage(false);
        resultParser.setKeepLoading(true);

        // Runs only for a successful response, so a failed request changes neither the badge nor
        // the notification.
        resultParser.setSuccessCallback(new SuccessCallback(){
            @Override
            public void doWhenSucc(String resultContent) {
                // The response body is read as an int, and negatives clamp to 0 (for example, -1
                // becomes 0), so the badge never shows a negative count.
                int num = DateParser.toInt(resultContent);
                if(num<0) num = 0;
                // The event goes to live subscribers of the yum/passing_feedback menu.
                // setMenuUnreadNum receives the same count under that action key.
                MenuUnreadEvent menuUnreadEvent = new MenuUnreadEvent();
                menuUnreadEvent.setShowIcon(true);
                menuUnreadEvent.setCount(num);
                menuUnreadEvent.setMenuAction("yum/passing_feedback");
                EventBusUtil.post(menuUnreadEvent);

                MenuUnreadMessageParser.setMenuUnreadNum(menuUnreadEvent.getMenuAction(),num);

                // Notifies only for a positive count outside do-not-disturb. Tapping the
                // notification opens the feedback screen, and SINGLE_TOP reuses that screen if it
                // is already on top.
                if(num>0&&!DisturbHelper.isDoNotDisturb()) {
                    Intent viewIntent = PassingFeedbackAction.getFeedbackIntent(context);
                    viewIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    NotificationHelper.showNewNotification(context,null,"小V提示您：您还有未处理的事项",viewIntent);
                    NotificationHelper.playRingtoneAndVibrate(context);
                }
            }
        });

        String url = "pssing-biz/bs-feedback/todo-count?emp_guid=" + empGuid;
        NetWorkMgr.INSTANCE.execCloudInterface(url,false,resultParser);
    }
}
