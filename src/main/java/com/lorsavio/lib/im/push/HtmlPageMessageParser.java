/*
 * Routes and stores pushes whose content describes an in-app or web page. getIntent parses the
 * content as PushContent and picks a target by subType. Targets are fixed action intents for
 * report, feedback, attendance and approval screens, webview intents whose URL joins a stored
 * base-URL preference with ids from inputParas, or null to open nothing. A null PushContent or an
 * unmatched subType falls back to the intent ImMessageHandler builds for an empty HtmlPage-typed
 * NotificationsInfo. parse reads title, info, url and createTime from the same content on its own,
 * saves a HtmlPage notification, logs it, signals unread menus and dispatches it.
 */
package com.lorsavio.lib.im.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.common.event.MenuUnreadEvent;
import com.lorsavio.lib.common.push.PushParser;
import com.lorsavio.lib.im.entity.EmpCarePopDto;
import com.lorsavio.lib.im.entity.PushContent;
import com.lorsavio.lib.im.handler.ImMessageHandler;
import com.lorsavio.lib.im.utils.ImLogUtil;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.bean.NotificationsInfo;
import com.lorsavio.lib.tool.database.DatabaseUtil;
import com.lorsavio.lib.tool.mqtt.PushInfo;
import com.lorsavio.utils.DateParser;
import com.lorsavio.utils.DateUtil;
import com.lorsavio.utils.LogUtil;
import com.lorsavio.utils.PrefUtils;
import com.lorsavio.utils.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class HtmlPageMessageParser implements PushParser {

    private final String TAG = "HtmlPageMessageParser";

    @Override
    public Intent getIntent(Context context, PushInfo pushInfo) {
        // className stays empty when no activity is current, so the later activity-name checks
        // fail and the usual intent is returned.
        String className = "";
        if (BaseActivity.getCurrentActivity() != null) {
            className = BaseActivity.getCurrentActivity().getClass().getSimpleName();
        }
        // subType alone picks the branch; a null subType matches none of the cases and reaches the
        // fallback.
        PushContent pushContent = JSON.parseObject(pushInfo.getContent(),PushContent.class);
        if (pushContent != null) {
            if ((TextUtils.equals(pushContent.getSubType(),"exshop_report_overdate"))) {
                return new Intent("main_store_StoreSalesMainList");
            } else if ((TextUtils.equals(pushContent.getSubType(),"traditional_store_sales_report"))) {
                return new Intent("main_shop_shopSalesMainList");
            } else if ((TextUtils.equals(pushContent.getSubType(),"price_adjustment_inventory"))) {
                return new Intent("prcie_adjust_main_list_page");
            } else if (TextUtils.equals(pushContent.getSubType(), "VXT_MSG_WEBVIEW_SUBTYPE") && !TextUtils.isEmpty(pushContent.getUrl())) {
                String url = pushContent.getUrl();
                Intent intent = new Intent("bailing_webview_activity");
                intent.putExtra("url", url);
                return intent;
            } else if (TextUtils.equals(pushContent.getSubType(), "bailing_order_detail_jump_msg")) {
                // With no inputParas the id stays empty, while a null id from inputParas is
                // concatenated as the text "null". Base B and orderNo A1 give
                // "B/deliverList?orderNo=A1&jumpOrigin=1"; an unset preference makes the URL start
                // at "/deliverList".
                String orderNo = "";
                if (pushContent.getInputParas() != null) {
                    orderNo = pushContent.getInputParas().getOrderNo();
                }
                Intent intent = new Intent("bailing_webview_activity");
                String url = PrefUtils.getString(context,"bailing_base_url", "") + "/deliverList?orderNo=" + orderNo + "&jumpOrigin=1";
                intent.putExtra("url", url);
                return intent;
            } else if (TextUtils.equals(pushContent.getSubType(), "bailing_allocation_detail_jump_msg") || TextUtils.equals(pushContent.getSubType(), "bailing_allocation_broadcast_jump_msg") ||
                    TextUtils.equals(pushContent.getSubType(), "bailing_transfer_order_msg")) { // 调拨
                // Three subTypes share this branch and open the same transfer detail page.
                String allocationNo = "";
                int tabIndex = 1; // 默认出库tab标识
                // 入库-->2，出库-->1
                if (pushContent.getInputParas() != null) {
                    allocationNo = pushContent.getInputParas().getAllocationNo();
                    // Only inout "1" switches the tab; any other value, or no inputParas, keeps
                    // tab 1. For example, allocationNo X with inout "1" gives
                    // "B/transferOutInDetail?id=X&jumpOrigin=1&activeTab=2".
                    if (TextUtils.equals(pushContent.getInputParas().getInout(), "1")) {
                        tabIndex = 2;
                    }
                }
                Intent intent = new Intent("bailing_webview_activity");
                String url = PrefUtils.getString(context,"bailing_base_url", "") + "/transferOutInDetail?id=" + allocationNo + "&jumpOrigin=1&activeTab=" + tabIndex;
                intent.putExtra("url", url);
                return intent;
            }else if (TextUtils.equals(pushContent.getSubType(), "bailing_allocation_list_jump_msg")) {
                // Takes the same id as the delivery-list case but opens the delivery details path.
                String orderNo = "";
                if (pushContent.getInputParas() != null) {
                    orderNo = pushContent.getInputParas().getOrderNo();
                }
                Intent intent = new Intent("bailing_webview_activity");
                String url = PrefUtils.getString(context,"bailing_base_url", "") + "/deliveryDetails?orderNo=" + orderNo + "&jumpOrigin=1";
                intent.putExtra("url", url);
                return intent;
            } else if (TextUtils.equals(pushContent.getSubType(), "customer/feedback")) {
                // Both feedback subTypes open the same screen and differ only in the extra they
                // pass.
                Intent intent = new Intent("feedback_manager_main");
                intent.putExtra("feedback_flag", "push_message");
                return intent;
            }else if (TextUtils.equals(pushContent.getSubType(), "customer/feedback/processing")) {
                Intent intent = new Intent("feedback_manager_main");
                intent.putExtra("isProcessing", true);
                return intent;
            }else if (TextUtils.equals(pushContent.getSubType(), "bailing_pd_detail_jump_msg_voice")) { // 可发货-语音
                // This branch and the next two build the same three-id query and differ only in
                // path and activeTab: 1 here, 2 for the status-error case and 4 for the finished
                // case. orderId O, dealerId D and notifyOrderId N give
                // "B/toInventory?orderId=O&dealerIds=D&notifyOrderId=N&activeTab=1&jumpOrigin=1".
                String orderId = "";
                String dealerId = "";
                String notifyOrderId = "";
                if (pushContent.getInputParas() != null) {
                    orderId = pushContent.getInputParas().getOrderId();
                    dealerId = pushContent.getInputParas().getDealerId();
                    notifyOrderId = pushContent.getInputParas().getNotifyOrderId();
                }
                Intent intent = new Intent("bailing_webview_activity");
                String url = PrefUtils.getString(context,"bailing_base_url", "") + "/toInventory?orderId=" + orderId + "&dealerIds=" + dealerId + "&notifyOrderId=" + notifyOrderId + "&activeTab=1&jumpOrigin=1";
                intent.putExtra("url", url);
                return intent;
            }else if (TextUtils.equals(pushContent.getSubType(), "bailing_pd_error_detail_jump_msg_voice")) { // 状态异常-语音
                String orderId = "";
                String dealerId = "";
                String notifyOrderId = "";
                if (pushContent.getInputParas() != null) {
                    orderId = pushContent.getInputParas().getOrderId();
                    dealerId = pushContent.getInputParas().getDealerId();
                    notifyOrderId = pushContent.getInputParas().getNotifyOrderId();
                }
                Intent intent = new Intent("bailing_webview_activity");
                String url = PrefUtils.getString(context,"bailing_base_url", "") + "/toPlead?orderId=" + orderId + "&dealerIds=" + dealerId + "&notifyOrderId=" + notifyOrderId + "&activeTab=2&jumpOrigin=1";
                intent.putExtra("url", url);
                return intent;
            }else if (TextUtils.equals(pushContent.getSubType(), "bailing_pd_detail_jump_msg")) { // 已完成
                String orderId = "";
                String dealerId = "";
                String notifyOrderId = "";
                if (pushContent.getInputParas() != null) {
                    orderId = pushContent.getInputParas().getOrderId();
                    dealerId = pushContent.getInputParas().getDealerId();
                    notifyOrderId = pushContent.getInputParas().getNotifyOrderId();
                }
                Intent intent = new Intent("bailing_webview_activity");
                String url = PrefUtils.getString(context,"bailing_base_url", "") + "/toFinished?orderId=" + orderId + "&dealerIds=" + dealerId + "&notifyOrderId=" + notifyOrderId + "&activeTab=4&jumpOrigin=1";
                intent.putExtra("url", url);
                return intent;
            } else if (TextUtils.equals(pushContent.getSubType(), "vmsg_popup_push")) {
                String currentDate = DateUtil.today();
                String showedKey = DbEditor.INSTANCE.getString("userCode", "");
                // The whole content is parsed again as EmpCarePopDto. The popup opens only when a
                // user code is stored and equals the DTO's empCode, and the DTO's date equals
                // DateUtil.today(); any miss returns null.
                EmpCarePopDto empCarePopDto = JSON.parseObject(pushInfo.getContent(), EmpCarePopDto.class);
                if (empCarePopDto != null && !TextUtils.isEmpty(showedKey) && TextUtils.equals(showedKey, empCarePopDto.getEmpCode()) && TextUtils.equals(currentDate, empCarePopDto.getDate())) {
                    Intent intent = new Intent("birthday_card_show");
                    // Before returning, the shown marker is written as the date followed by the
                    // user code (date T and code U store "TU") with commit, which writes
                    // synchronously.
                    SharedPreferences sharedPreferences = context.getSharedPreferences("data", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("birthday_show_date", currentDate + showedKey);
                    editor.commit();
                    intent.putExtra("empCarePopDto", empCarePopDto);
                    return intent;
                } else {
                    return null;
                }
            } else if (TextUtils.equals(pushContent.getSubType(), "attendance/calendar")) {
                Intent intent = new Intent("attendance_manager_main");
                intent.putExtra("attendance_flag", "calendar_message");
                return intent;
            } else if (TextUtils.equals(pushContent.getSubType(), "attendance/statistics")) {
                // Returns null while the attendance screen is the current activity, so navigation
                // is skipped when that screen is already showing.
                if (className.equals("AttendanceManagerMainActivity")) {
                    return null;
                }
                Intent intent = new Intent("attendance_manager_main");
                intent.putExtra("attendance_flag", "statistics_message");
                return intent;
            } else if (TextUtils.equals(pushContent.getSubType(), "attendance/notice")) {
                if (className.equals("AttendanceManagerMainActivity")) {
                    return null;
                }

                // Today is formatted as yyyy-MM-dd and compared as text with pushDate; any other
                // date or format returns null.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                String currentDate = dateFormat.format(new Date());
                String pushDate = pushContent.getPushDate();
                if (TextUtils.equals(pushDate, currentDate)) {
                    Intent intent = new Intent("attendance_manager_main");
                    intent.putExtra("attendance_flag", "notice_message");
                    return intent;
                } else {
                    return null;
                }


            } else if (TextUtils.equals(pushContent.getSubType(), "attendance/other")) {
                // attendance/other and notJumpList never open anything.
                return null;

            } else if (TextUtils.equals(pushContent.getSubType(), "todoList")) {
                // The three approval lists share one screen and pass the subType as the "approve"
                // extra; each is skipped while the approval screen is current.
                if (className.equals("ApproveManagerMainActivity")) {
                    return null;
                }
                Intent intent = new Intent("yum_notice_type_list_wf");
                intent.putExtra("approve", "todoList");
                return intent;

            } else if (TextUtils.equals(pushContent.getSubType(), "havedoneList")) {
                if (className.equals("ApproveManagerMainActivity")) {
                    return null;
                }
                Intent intent = new Intent("yum_notice_type_list_wf");
                intent.putExtra("approve", "havedoneList");
                return intent;

            } else if (TextUtils.equals(pushContent.getSubType(), "myApplyList")) {
                if (className.equals("ApproveManagerMainActivity")) {
                    return null;
                }
                Intent intent = new Intent("yum_notice_type_list_wf");
                intent.putExtra("approve", "myApplyList");
                return intent;

            } else if (TextUtils.equals(pushContent.getSubType(), "notJumpList")) {
                return null;
            }
        }
        // Reached for a null PushContent or a subType not matched above; the record is empty apart
        // from its type.
        NotificationsInfo notificationsInfo = new NotificationsInfo();
        notificationsInfo.setTypes(NotificationsInfo.NotifiType.HtmlPage.name());
        return ImMessageHandler.buildIntent(notificationsInfo);
    }

    @Override
    public void parse(Context context, PushInfo pushInfo, boolean isForeground) {

        // Empty content is logged and dropped before anything is saved.
        String content = pushInfo.getContent();
        if (TextUtils.isEmpty(content)) {
            LogUtil.i(TAG, "接收到html界面展示推送消息,解析数据失败");
            return;
        }
        long curMillis = System.currentTimeMillis();
        JSONObject jsonObject = JSON.parseObject(content);
        String createTime = "";
        //生成一条通知消息保存
        NotificationsInfo notificationsInfo = new NotificationsInfo();
        notificationsInfo.setTypes(NotificationsInfo.NotifiType.HtmlPage.name());
        // A new guid is generated for each push rather than read from the content.
        notificationsInfo.setGuid(StringUtil.generateGuid());

        notificationsInfo.setTitle(jsonObject.getString("title"));
        notificationsInfo.setInfo(jsonObject.getString("info"));
        notificationsInfo.setUrl(jsonObject.getString("url"));


        // sendTime falls back to the receive time when createTime is empty or DateParser returns
        // zero or less; a createTime that parses to a positive millisecond value is kept.
        createTime = jsonObject.getString("createTime");

        long sendTime = 0;
        if (TextUtils.isEmpty(createTime)) {
            sendTime = curMillis;
        } else {
            sendTime = DateParser.parse(createTime);
        }

        if (sendTime <= 0L) {
            sendTime = curMillis;
        }
        // createtime shows the send time while time holds the receive time, so the two can differ.
        notificationsInfo.setCreatetime(DateUtil.formatDateTime(sendTime));
        notificationsInfo.setTime(curMillis);
        // The alert fields copy title and info unchanged.
        notificationsInfo.setAlertTitle(notificationsInfo.getTitle());
        notificationsInfo.setAlertContent(notificationsInfo.getInfo());

        //保存到数据库
        DatabaseUtil.save(notificationsInfo);
        //记录日志
        ImLogUtil.logMessage("消息中心", curMillis);
        // The unread-menu event fires after the save and log, and before dispatch.
        MenuUnreadEvent.sendNotifyUnreadEvent();
        PushMessageMgr.dispatch(isForeground, notificationsInfo);

    }

}
