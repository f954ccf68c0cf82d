/*
 * Shows notifications whose detail is a page or a screen, and routes a tap to it. convert fills
 * the title, time, info text and unread dot in a shared workflow row layout with its status line
 * hidden. onItemClick first marks the item read, then checks the sub-type against fixed names.
 * Some names open a screen by action name; others open a web view on a URL built from the base URL
 * stored in preferences and from fields of the input parameters. A missing or unmatched sub-type
 * falls back to the notification's own URL, which opens in the navigation web view or, for
 * training links, in the native training screen.
 */
package com.lorsavio.lib.im.ui.view.notifymessage;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorsavio.base.util.CommonTools;
import com.lorsavio.lib.common.activity.BaseCommonActivity;
import com.lorsavio.lib.common.converter.NotifyConverter;
import com.lorsavio.lib.common.event.UnreadNumChangeEvent;
import com.lorsavio.lib.component.activity.NaviWebViewActivity;
import com.lorsavio.lib.component.activity.TrainWebViewAcitivity2;
import com.lorsavio.lib.im.R;
import com.lorsavio.lib.im.ui.activity.BaseImActivity;
import com.lorsavio.lib.tool.bean.NotificationsInfo;
import com.lorsavio.utils.PrefUtils;

public class HtmlPageMsgNotifyConverter implements NotifyConverter {
    @Override
    public View getView(BaseCommonActivity context) {
        // Reuses the workflow list row layout, inflated without a parent.
        return LayoutInflater.from(context).inflate(R.layout.item_workflow_list,null);
    }

    @Override
    public void convert(BaseCommonActivity context, View view, NotificationsInfo info,int pos) {

        TextView titleView = view.findViewById(R.id.work_title);
        TextView contentView = view.findViewById(R.id.work_con);
        TextView statusView = view.findViewById(R.id.work_state);
        TextView timeView = view.findViewById(R.id.work_bigentime);
        View readView=view.findViewById(R.id.message_is_read);

        titleView.setText(info.getTitle());
        timeView.setText(info.getCreatetime());
        // This row type has no status, so the shared layout's status line is hidden.
        statusView.setVisibility(View.GONE);

        // The body text comes from the info field, not the content field, and the line is hidden
        // when that text is empty.
        String infoText=info.getInfo();
        if(TextUtils.isEmpty(infoText)){
            contentView.setVisibility(View.GONE);
        }else{
            contentView.setText(infoText);
            contentView.setVisibility(View.VISIBLE);
        }
        boolean isRead=info.isIsread();
        if(isRead){
            readView.setVisibility(View.INVISIBLE);
        }else{
            readView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(BaseCommonActivity activity, NotificationsInfo info, int pos) {
        // Marking read happens before any routing, so every tap clears the unread state whichever
        // branch runs. The guard avoids saving and posting twice.
        if(!info.isIsread()) {
            info.setIsread(true);
            NotificationsInfo.setRead(info.getGuid());
            BaseImActivity.postEvent(new UnreadNumChangeEvent());
        }

        // 如果消息体中有子类型，优先解析为子类型
        String subType = info.getSubType();
        // Sub-types are matched by exact string in order, and each match returns. An unmatched
        // sub-type continues to the URL fallback below.
        if(!TextUtils.isEmpty(subType)) {
            if(TextUtils.equals(subType, "exshop_report_overdate")) {
                // These three sub-types open a screen by action name alone, without extras.
                Intent intent = new Intent("main_store_StoreSalesMainList");
                activity.startActivity(intent);
                return;
            }
            if(TextUtils.equals(subType, "traditional_store_sales_report")) {
                Intent intent = new Intent("main_shop_shopSalesMainList");
                activity.startActivity(intent);
                return;
            }
            if(TextUtils.equals(subType, "price_adjustment_inventory")) {
                Intent intent = new Intent("prcie_adjust_main_list_page");
                activity.startActivity(intent);
                return;
            }
            // webview消息
            if(TextUtils.equals(subType, "VXT_MSG_WEBVIEW_SUBTYPE")) {
                if(TextUtils.isEmpty(info.getUrl())) {
                    CommonTools.showPromptDialog(activity, "提示", "该消息没有详情内容", "确定", false, null);
                } else {
                    Intent intent = new Intent("bailing_webview_activity");
                    intent.putExtra("url", info.getUrl());
                    activity.startActivity(intent);
                }
                return;
            }
            if(TextUtils.equals(subType, "bailing_order_detail_jump_msg")) {
                // Without input parameters the order number stays empty, but the page still opens.
                String orderNo = "";
                if(info.getInputParas() != null){
                    orderNo = info.getInputParas().getOrderNo();
                }
                Intent intent = new Intent("bailing_webview_activity");
                // The page path is appended to the base URL saved in preferences under
                // bailing_base_url.
                intent.putExtra("url", PrefUtils.getString(activity,"bailing_base_url", "") + "/deliverList?orderNo=" + orderNo + "&jumpOrigin=1");
                activity.startActivity(intent);
                return;
            }
            if (TextUtils.equals(subType, "bailing_allocation_detail_jump_msg")
                    || TextUtils.equals(subType, "bailing_allocation_broadcast_jump_msg")
                    || TextUtils.equals(subType, "bailing_transfer_order_msg")) {
                String allocationNo = "";
                // activeTab defaults to 1 and becomes 2 only when the input parameters' inout
                // value equals "1". Example: inout "1" gives activeTab=2, while inout "0" or no
                // parameters give 1.
                int inout = 1;
                if(info.getInputParas() != null){
                    allocationNo = info.getInputParas().getAllocationNo();
                    if(TextUtils.equals(info.getInputParas().getInout(), "1")) {
                        inout = 2;
                    }
                }
                // All three allocation sub-types open transferOutInDetail with the allocation
                // number as id.
                Intent intent = new Intent("bailing_webview_activity");
                intent.putExtra("url", PrefUtils.getString(activity, "bailing_base_url", "") + "/transferOutInDetail?id=" + allocationNo + "&jumpOrigin=1&activeTab=" + inout);
                activity.startActivity(intent);
                return;
            }
            if (TextUtils.equals(subType, "bailing_allocation_list_jump_msg")) {
                String orderNo = "";
                if(info.getInputParas() != null){
                    orderNo = info.getInputParas().getOrderNo();
                }
                Intent intent = new Intent("bailing_webview_activity");
                intent.putExtra("url", PrefUtils.getString(activity,"bailing_base_url", "") + "/deliveryDetails?orderNo=" + orderNo + "&jumpOrigin=1");
                activity.startActivity(intent);
                return;
            }
            // Both feedback sub-types open the same screen, and the processing one adds
            // isProcessing=true.
            if (TextUtils.equals(subType, "customer/feedback")) {
                Intent intent = new Intent("feedback_manager_main");
                activity.startActivity(intent);
                return;
            }
            if (TextUtils.equals(subType, "customer/feedback/processing")) {
                Intent intent = new Intent("feedback_manager_main");
                intent.putExtra("isProcessing", true);
                activity.startActivity(intent);
                return;
            }
            // The three pd sub-types share one query built from the order id, dealer id and notify
            // order id. They differ only in page path and activeTab: toInventory with 1, toPlead
            // with 2, and toFinished with 4.
            if (TextUtils.equals(subType, "bailing_pd_detail_jump_msg_voice")) {
                String orderId = "";
                String dealerId = "";
                String orderNo = "";
                if(info.getInputParas() != null){
                    orderId = info.getInputParas().getOrderId();
                    dealerId = info.getInputParas().getDealerId();
                    // The notifyOrderId parameter comes from getNotifyOrderId and is held in
                    // orderNo.
                    orderNo = info.getInputParas().getNotifyOrderId();
                }

                Intent intent = new Intent("bailing_webview_activity");
                intent.putExtra("url", PrefUtils.getString(activity,"bailing_base_url", "") + "/toInventory?orderId=" + orderId + "&dealerIds=" + dealerId + "&notifyOrderId=" + orderNo + "&activeTab=1&jumpOrigin=1");
                activity.startActivity(intent);
                return;
            }
            if (TextUtils.equals(subType, "bailing_pd_error_detail_jump_msg_voice")) {
                String orderId = "";
                String dealerId = "";
                String orderNo = "";
                if(info.getInputParas() != null){
                    orderId = info.getInputParas().getOrderId();
                    dealerId = info.getInputParas().getDealerId();
                    orderNo = info.getInputParas().getNotifyOrderId();
                }

                Intent intent = new Intent("bailing_webview_activity");
                intent.putExtra("url", PrefUtils.getString(activity,"bailing_base_url", "") + "/toPlead?orderId=" + orderId + "&dealerIds=" + dealerId + "&notifyOrderId=" + orderNo + "&activeTab=2&jumpOrigin=1");
                activity.startActivity(intent);
                return;
            }
            if (TextUtils.equals(subType, "bailing_pd_detail_jump_msg")) {
                String orderId = "";
                String dealerId = "";
                String orderNo = "";
                if(info.getInputParas() != null){
                    orderId = info.getInputParas().getOrderId();
                    dealerId = info.getInputParas().getDealerId();
                    orderNo = info.getInputParas().getNotifyOrderId();
                }

                Intent intent = new Intent("bailing_webview_activity");
                intent.putExtra("url", PrefUtils.getString(activity,"bailing_base_url", "") + "/toFinished?orderId=" + orderId + "&dealerIds=" + dealerId + "&notifyOrderId=" + orderNo + "&activeTab=4&jumpOrigin=1");
                activity.startActivity(intent);
                return;
            }
        }

        String webviewUrl = info.getUrl();
        // With no URL, the same prompt is shown as for the web view sub-type.
        if(TextUtils.isEmpty(webviewUrl)) {
            CommonTools.showPromptDialog(activity, "提示", "该消息没有详情内容", "确定", false, null);
        } else {
            // 追加参数type=1
            if(webviewUrl.contains("?")) {
                webviewUrl = webviewUrl + "&type=1";
                // The flags passed to the web page starter are the same in both URL branches.
                NaviWebViewActivity.startWebPageSimple(activity, webviewUrl, info.getTitle(), false, true, true, false);
            }
            else {
                // 培训链接单独打开原生培训页
                if(webviewUrl.contains("vivotrain=")) {
                    // docIndex is the second piece of the split on =, so xvivotrain=12 gives 12;
                    // any text after a further = is not included.
                    String[] tempArr = webviewUrl.split("=");
                    String docIndex = tempArr[1];
                    Intent intent = new Intent(activity, TrainWebViewAcitivity2.class);
                    intent.putExtra("docIndex", docIndex);
                    intent.putExtra("fromType", 0);
                    activity.startActivity(intent);
                }
                else if(webviewUrl.contains("vivotrainCourse=")) {
                    String[] tempArr = webviewUrl.split("=");
                    String docIndex = tempArr[1];
                    Intent intent = new Intent(activity, TrainWebViewAcitivity2.class);
                    intent.putExtra("docIndex", docIndex);
                    intent.putExtra("fromType", 1);
                    activity.startActivity(intent);
                }
                else {
                    // Any other URL without a query gets ?type=1 and opens in the navigation web
                    // view, so page becomes page?type=1.
                    webviewUrl = webviewUrl + "?type=1";
                    NaviWebViewActivity.startWebPageSimple(activity, webviewUrl, info.getTitle(), false, true, true, false);
                }
            }
        }
    }
}
