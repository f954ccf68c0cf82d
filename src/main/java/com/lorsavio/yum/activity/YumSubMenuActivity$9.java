package com.lorsavio.yum.activity;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.yum.bean.IndexIconNum;

import java.util.HashMap;
import java.util.Map;

/**
 * Spreads the fields of one IndexIconNum response over menu badges, keyed by menu code.
 */
class YumSubMenuActivity$9 implements SuccessCallback {
    final YumSubMenuActivity this$0;

    YumSubMenuActivity$9(YumSubMenuActivity yumSubMenuActivity) {
        this.this$0 = yumSubMenuActivity;
    }

    @Override
    public void doWhenSucc(String result) {
        Log.d("", result);
        IndexIconNum indexIconNum = JSON.parseObject(result,IndexIconNum.class);
        if (indexIconNum != null) {
            int flowNum = indexIconNum.getFlowNum();	//流程
            // storeNum holds the unchecked-visit count and feeds "visit_check". visitNum holds the
            // unreported-store count and feeds "shop_sales_report".
            int storeNum = indexIconNum.getUnCheckVisitNum();
            int visitNum = indexIconNum.getUnReportStoreNum();
            int stockNum = indexIconNum.getStockNum();
            int feeNum = indexIconNum.getSalesNum();
            int bsFeedbackNum = indexIconNum.getBsFeedbackNum();
            int bizFeedbackNum = indexIconNum.getFeedbackNum();
            int messageNum = indexIconNum.getMessageNum();
            // Until a listed code is reached, temp is this local map, so writes for earlier
            // unlisted codes never reach any menu entry.
            Map<String,String> temp = new HashMap<String, String>();
            int reqNum = 0;
            for (String code : this.this$0.menuByCode.keySet()) {
                // codes not listed keep the previous entry and count
                switch(code) {
                    case "shop_sales_report":
                        temp = this.this$0.menuByCode.get("shop_sales_report");
                        reqNum = visitNum;
                        break;
                    case "visit_check":
                        temp = this.this$0.menuByCode.get("visit_check");
                        reqNum = storeNum;
                        break;
                    case "yum_process_approval":
                        temp = this.this$0.menuByCode.get("yum_process_approval");
                        reqNum = flowNum;
                        break;
                    case "yum_submenu_xsfe":
                        temp = this.this$0.menuByCode.get("yum_submenu_xsfe");
                        reqNum = feeNum;
                        break;
                    case "yum_submenu_kcxx":
                        temp = this.this$0.menuByCode.get("yum_submenu_kcxx");
                        reqNum = stockNum;
                        break;
                    case "emp/feedback":
                        temp = this.this$0.menuByCode.get("emp/feedback");
                        reqNum = bsFeedbackNum;
                        break;
                    case "customer/feedback/all":
                        temp = this.this$0.menuByCode.get("customer/feedback/all");
                        reqNum = bizFeedbackNum;
                        break;
                    // Both customer feedback codes show the same feedbackNum.
                    case "customer/feedback/msg":
                        temp = this.this$0.menuByCode.get("customer/feedback/msg");
                        reqNum = bizFeedbackNum;
                        break;
                    case "message/center":
                        temp = this.this$0.menuByCode.get("message/center");
                        reqNum = messageNum;
                        break;
                }
                // A listed code with no entry ends the whole update, so codes visited after it
                // keep their old counts.
                if (temp == null) {
                    return;
                }
                temp.put("count", String.valueOf(reqNum));
                // The adapter is refreshed once per code, not once per response.
                if (this.this$0.adapter != null) {
                    this.this$0.adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
