/*
 * Routes a click on a workflow to-do row to the screen that shows it. The action code is first
 * turned into a tab id, and then the row's biz key picks a path. On tabs other than 3, eight
 * hard-coded keys build a web page URL from a base address stored in preferences. That URL is
 * opened either through an implicit intent or through NaviWebViewActivity.startPriceAdjustPage.
 * Any other key, and any key on tab 3, is looked up in actionMap. A mapped class name is
 * instantiated by reflection and given the click; an unmapped key falls back to CommonWfAction.
 */
package com.lorsavio.workflow.support;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.lorsavio.lib.component.activity.NaviWebViewActivity;
import com.lorsavio.utils.PrefUtils;
import com.lorsavio.workflow.bean.ApproveToDoRow;

import java.util.HashMap;

public class WfActionRouter {

    /**
     * Maps biz keys to WfAction class names, and several keys share one class. The
     * PRICE_ADJUSTMENT entry is reached only on tab 3, because tabs 0 to 2 take its hard-coded
     * branch below.
     */
    private static final HashMap<String, String> actionMap = new HashMap<>();
    static {
        actionMap.put("90C3D5D00CD11D1EE050840A06394BC5", "com.lorsavio.workflow.support.WebViewWfAction");
        actionMap.put("03C1947B93444F6D9895C2A01D89A906", "com.lorsavio.workflow.support.FormWfAction");
        actionMap.put("9CEEAE0DB00B6A1CE050840A06392105", "com.lorsavio.workflow.support.FormWfAction");
        actionMap.put("AE51F0C2BADFC398E050840A06396D46", "com.lorsavio.workflow.support.WebViewFormWfAction");
        actionMap.put("723CA42122B3424DA9548E0823E9A428", "com.lorsavio.workflow.support.NativeWfAction");
        actionMap.put("PRICE_ADJUSTMENT", "com.lorsavio.workflow.support.NativeWfAction");
    }

    public static void dispatch(Activity activity, int action, ApproveToDoRow bean, int position) {
        // 将操作类型映射为页签：2 及其他值映射为 0
        int selectTabId = 0;
        // Only the resulting tab id reaches the branches and handlers, so it can only be 0 to 3.
        // For example, action 1 becomes tab 2, which selects each web branch's third URL.
        switch (action) {
            case 0:
                selectTabId = 1;
                break;
            case 1:
                selectTabId = 2;
                break;
            case 3:
                selectTabId = 3;
                break;
        }
        // bizParam holds the row's biz key, not getBizParam. Both the hard-coded branches and
        // actionMap are matched against it.
        String bizParam = bean.getBizKey();
        String fragmentPath = actionMap.get(bizParam);

        // TextUtils.equals accepts a null key, which matches no branch and ends at the map lookup,
        // where it finds nothing. Tab 3 skips every hard-coded branch.
        if (TextUtils.equals(bizParam, "CONSUMER_NORMAL_REBATE") && selectTabId != 3) {
            //返利审批
            String base_webview_url = PrefUtils.getString(activity,"consumer_normal_rebate","");
            // Tab 3 never gets here, so one of the three cases below always replaces this empty
            // default.
            String url = "";
            if (selectTabId == 0) {
                // For example, root id R and business id B on tab 0 give base +
                // "/rebateSubmit?type=1&flowId=R&businessId=B".
                url = "/rebateSubmit?type=1&flowId=" + bean.getRootProcessInstanceId() + "&businessId=" + bean.getBusinessId();
            } else if (selectTabId == 1) {
                //审核
                url = "/examine?type=1&flowId=" + bean.getRootProcessInstanceId() + "&businessId=" + bean.getBusinessId();
            } else if (selectTabId == 2) {
                url = "/rebateDetails?type=1&flowId=" + bean.getRootProcessInstanceId() + "&businessId=" + bean.getBusinessId();
            }
            // The page is started by action string, so some activity must declare this action in
            // an intent filter. Otherwise startActivity throws ActivityNotFoundException.
            Intent intent = new Intent("bailing_webview_activity");
            intent.putExtra("url",base_webview_url + url);
            activity.startActivity(intent);

        } else if (TextUtils.equals(bizParam, "APPWEBH5_OUT_WORK") && selectTabId != 3) {
            //外勤审批
            String base_webview_url = PrefUtils.getString(activity, "base_webview_url", "");
            // Here the base comes from base_webview_url and is joined to a subpage.html hash
            // route. The price, credit, attendance and visit branches follow the same pattern.
            String url = "";
            if (selectTabId == 0) {
                url = "subpage.html#/legworkMeStart?type=1&flowId=" + bean.getRootProcessInstanceId() + "&businessId=" + bean.getBusinessId();
            } else if (selectTabId == 1) {
                url = "subpage.html#/legworkCardStart?type=1&flowId=" + bean.getRootProcessInstanceId() + "&businessId=" + bean.getBusinessId();
            } else if (selectTabId == 2) {
                url = "subpage.html#/legworkCardEnd?type=1&flowId=" + bean.getRootProcessInstanceId() + "&businessId=" + bean.getBusinessId();
            }
            // The business id and root process instance id are also passed as separate trailing
            // arguments, besides appearing in the URL.
            NaviWebViewActivity.startPriceAdjustPage(activity,base_webview_url + url,"",false,true,true,"",false,true,false,"",true,bean.getBusinessId(),bean.getRootProcessInstanceId());

        } else if (TextUtils.equals(bizParam, "PRICE_ADJUSTMENT") && selectTabId != 3) {
            //价格调整
            String base_webview_url = PrefUtils.getString(activity, "base_webview_url", "");
            String url = "";
            if (selectTabId == 0) {
                // The price routes carry no flowId or businessId in the URL. Here the ids are
                // passed only as the call's trailing arguments.
                url = "subpage.html#/priceAdjustDetailStartInitiator?type=1";
            } else if (selectTabId == 1) {
                url = "subpage.html#/priceAdjustListProcessing?type=1";
            } else if (selectTabId == 2) {
                url = "subpage.html#/priceAdjustListFinished?type=1";
            }
            NaviWebViewActivity.startPriceAdjustPage(activity,base_webview_url + url,"",false,true,true,"",false,true,false,"",true,bean.getBusinessId(),bean.getRootProcessInstanceId());

        } else if ((TextUtils.equals(bizParam, "LINE_OF_CREDIT") || TextUtils.equals(bizParam, "LINE_OF_CREDIT_NEW")) && selectTabId != 3) {
            //信用额度
            String base_webview_url = PrefUtils.getString(activity, "base_webview_url", "");
            String url = "";
            if (selectTabId == 0) {
                // The credit and attendance routes carry only flowId, not businessId.
                url = "subpage.html#/creditLimitInitiate?type=1&flowId=" + bean.getRootProcessInstanceId();
            } else if (selectTabId == 1) {
                url = "subpage.html#/creditLimitProcessing?type=1&flowId=" + bean.getRootProcessInstanceId();
            } else if (selectTabId == 2) {
                url = "subpage.html#/creditLimitFinished?type=1&flowId=" + bean.getRootProcessInstanceId();
            }
            NaviWebViewActivity.startPriceAdjustPage(activity,base_webview_url + url,"",false,true,true,"",false,true,false,"",true,bean.getBusinessId(),bean.getRootProcessInstanceId());
        } else if (TextUtils.equals(bizParam, "REPAIR_ATTENDANCE") && selectTabId != 3) {
            //补卡
            String base_webview_url = PrefUtils.getString(activity, "base_webview_url", "");
            String url = "";
            if (selectTabId == 0) {
                url = "subpage.html#/attendMeStart?type=1&flowId=" + bean.getRootProcessInstanceId();
            } else if (selectTabId == 1) {
                url = "subpage.html#/attendAddCardStart?type=1&flowId=" + bean.getRootProcessInstanceId();
            } else if (selectTabId == 2) {
                url = "subpage.html#/attendAddCardEnd?type=1&flowId=" + bean.getRootProcessInstanceId();
            }
            NaviWebViewActivity.startPriceAdjustPage(activity,base_webview_url + url,"",false,true,true,"",false,true,false,"",true,bean.getBusinessId(),bean.getRootProcessInstanceId());
        } else if (TextUtils.equals(bizParam, "VISIT_CONTENT") && selectTabId != 3) {
            //拜访内容
            String base_webview_url = PrefUtils.getString(activity, "base_webview_url", "");
            String url = "";
            if (selectTabId == 0) {
                url = "subpage.html#/visitMeNitiate?type=1&flowId=" + bean.getRootProcessInstanceId() + "&businessId=" + bean.getBusinessId();
            } else if (selectTabId == 1) {
                url = "subpage.html#/visitCardStart?type=1&flowId=" + bean.getRootProcessInstanceId() + "&businessId=" + bean.getBusinessId();
            } else if (selectTabId == 2) {
                url = "subpage.html#/visitCardEnd?type=1&flowId=" + bean.getRootProcessInstanceId() + "&businessId=" + bean.getBusinessId();
            }
            NaviWebViewActivity.startPriceAdjustPage(activity,base_webview_url + url,"",false,true,true,"",false,true,false,"",true,bean.getBusinessId(),bean.getRootProcessInstanceId());
        } else if (TextUtils.equals(bizParam, "CHANGE_STORE_ADDRESS") && selectTabId != 3) {
            //门店地址变更
            String base_webview_url = PrefUtils.getString(activity, "base_webview_url", "");
            String url = "";
            if (selectTabId == 0) {
                url = "subpage.html#/visitStoreChangeNitiate?type=1&flowId=" + bean.getRootProcessInstanceId() + "&businessId=" + bean.getBusinessId();
            } else if (selectTabId == 1) {
                url = "subpage.html#/visitStoreChangeStart?type=1&flowId=" + bean.getRootProcessInstanceId() + "&businessId=" + bean.getBusinessId();
            } else if (selectTabId == 2) {
                url = "subpage.html#/visitStoreChangeEnd?type=1&flowId=" + bean.getRootProcessInstanceId() + "&businessId=" + bean.getBusinessId();
            }
            // Like the rebate branch, this one opens its page by implicit intent, but its base
            // comes from base_webview_url.
            Intent intent = new Intent("bailing_webview_activity");
            intent.putExtra("url",base_webview_url + url);
            activity.startActivity(intent);
        } else if (fragmentPath == null) {
            // This fallback covers unmapped keys, including null, and hard-coded keys on tab 3
            // that are not in actionMap, such as CONSUMER_NORMAL_REBATE.
            new CommonWfAction().onItemClick(activity, selectTabId, bean, position);
        } else {
            // The mapped class needs a public no-arg constructor. A missing class, or one that
            // does not implement WfAction, is only printed, and the click then does nothing.
            try {
                Class<?> clz = Class.forName(fragmentPath);
                WfAction wfAction = (WfAction) clz.newInstance();
                wfAction.onItemClick(activity, selectTabId, bean, position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
