/*
 * Loads role- and user-specific data at startup: H5 resources, stores, employee counts, stock
 * alerts, clock-in rules and IM groups. initCustomData appends one Observable that, on subscribe,
 * runs these loaders in a fixed order on an AsyncTask pool thread and reports any exception
 * through onError. The loaders share the roleName field, the DbEditor key store and the database.
 * The blocking loaders return early on a failed response and leave stored data as it was.
 * initAlertData, initStoreData and initVisitSteps are static and need no instance.
 */
package com.lorsavio.yum.data;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.base.AbstractBasicApplication;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.common.init.BaseInitData;
import com.lorsavio.lib.common.bean.VisiSteps;
import com.lorsavio.lib.common.html.HtmlResourceHelper;
import com.lorsavio.lib.im.ImClientCommandImpl;
import com.lorsavio.lib.im.entity.IMGroup;
import com.lorsavio.lib.im.utils.ImGroupUtil;
import com.lorsavio.lib.im.utils.ResultParseUtil;
import com.lorsavio.lib.net.config.NetConfig;
import com.lorsavio.lib.net.utils.DataVersionMgr;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.lib.tool.bean.MenuItem;
import com.lorsavio.lib.tool.database.DatabaseUtil;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.net.util.NetPostMgr;
import com.lorsavio.utils.JsonUtil;
import com.lorsavio.utils.LogUtil;
import com.lorsavio.yum.bean.YumStoreInfo;
import com.lorsavio.yum.utils.YumVisitUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;

import java.util.ArrayList;
import java.util.List;

public class YumInitData implements BaseInitData {
    /**
     * Tag for the start log line written by the initCustomData task.
     */
    private final String TAG = "WaitActivity";

    /**
     * Set by the initCustomData task before initEmpData runs, and read by initEmpData to decide
     * whether to fetch anything.
     */
    private String roleName;

    private void initEmpData() {
        // Only supervisors get employee counts; for other roles the stored counts are left
        // unchanged.
        if (!YumVisitUtils.isSupervisor(roleName)) {
            return;
        }
        String apiUrl = NetConfig.getApiUrl();
        String url = "pssing-biz/v2/supervisior-emp?emp_id=" + BaseApplication.getCurrentUserId();
        NetPostMgr.ResponseInfo info = NetWorkMgr.INSTANCE.execCloudInterfaceSync(apiUrl, url);
        if (info == null || info.getState() != NetPostMgr.ResponseInfo.STATE_SUCC) {
            return;
        }
        String json = info.getMsg();
        JSONArray arr = JSON.parseArray(json);
        if (arr == null) {
            return;
        }
        // Positions are matched exactly against the two names, and any other position is skipped.
        // For example, entries whose positions are first, first, second and other give counts of 2
        // and 1.
        int salesRepCount = 0;
        int shopGuideCount = 0;
        for (int i = 0; i < arr.size(); i++) {
            JSONObject jsObj = arr.getJSONObject(i);
            String postName = jsObj.getString("positionName");
            if ("业务代表".equals(postName)) {
                salesRepCount++;
            } else if ("导购".equals(postName)) {
                shopGuideCount++;
            }
        }
        // Both counts are staged with put and written by the single commit that follows.
        DbEditor.INSTANCE.put("yum_maincount_emp", salesRepCount);
        DbEditor.INSTANCE.put("yum_maincount_emp2", shopGuideCount);
        DbEditor.INSTANCE.commit();
    }

    /**
     * Returns the raw response message and caches it under yum_customer_understock_info. On a
     * failed request it returns null and the cache is untouched; initCustomData ignores the return
     * value.
     */
    public static String initAlertData() {
        String apiUrl = NetConfig.getApiUrl();
        String url = "pssing-biz/v2/customer-under-stock?emp_id=" + BaseApplication.getCurrentUserId();
        NetPostMgr.ResponseInfo info = NetWorkMgr.INSTANCE.execCloudInterfaceSync(apiUrl, url);
        if (info != null && info.getState() == NetPostMgr.ResponseInfo.STATE_SUCC) {
            String result = info.getMsg();
            DataVersionMgr.saveData("yum_customer_understock_info", result, false);
            return result;

        }
        return null;
    }

    public static void initStoreData() {
        String apiUrl = NetConfig.getApiUrl();
        String url = "pssing-biz/v2/emp-store-entity?emp_code=" + BaseApplication.getUserCode() + "&is_entity=1";
        NetPostMgr.ResponseInfo info = NetWorkMgr.INSTANCE.execCloudInterfaceSync(apiUrl, url);
        if (info == null || info.getState() != NetPostMgr.ResponseInfo.STATE_SUCC) {
            return;
        }
        String json = info.getMsg();
        List<YumStoreInfo> saveList = new ArrayList<>();
        // On a successful response with an empty message, the table and the count are left
        // untouched; only a non-empty message replaces them.
        if (!TextUtils.isEmpty(json)) {
            JSONArray arr = JSON.parseArray(json);
            for (int i = 0; i < arr.size(); i++) {
                JSONObject jsObj = arr.getJSONObject(i);
                YumStoreInfo store = new YumStoreInfo(jsObj);
                // Entries without a name are dropped, so the stored count covers kept stores only.
                // For example, 5 entries with one unnamed give 4 rows and yum_maincount_store 4.
                if (!TextUtils.isEmpty(store.getName())) //过滤异常数据
                {
                    saveList.add(store);
                }
            }
            // The count is written before the table is cleared and refilled.
            DbEditor.INSTANCE.putPromptly("yum_maincount_store", saveList.size());
            DatabaseUtil.clearTable("yum_store_info");
            DatabaseUtil.saveList(saveList, 1);
        }
    }

    /**
     * Roles that are not field roles get an empty list without any request, while a failed request
     * gives null, so the two outcomes differ.
     */
    public static List<VisiSteps> initVisitSteps() {
        String roleNames = DbEditor.INSTANCE.getString("rolesName", "");
        if(YumVisitUtils.isNotFieldRole(roleNames)){
            return new ArrayList<>();
        }

        String serverUrl = "mobi2";
        String call = "get_def_visit_steps";
        NetPostMgr.ResponseInfo responseInfo = NetWorkMgr.INSTANCE.execGetSync(serverUrl, call, null, null);
        if (responseInfo == null || responseInfo.getState() != NetPostMgr.ResponseInfo.STATE_SUCC) {
            return null;
        }
        JSONObject jsObj = JSON.parseObject(responseInfo.getMsg());
        // getIntValue yields 0 for any missing flag.
        int mustOrdered = jsObj.getIntValue("must_ordered");
        int startVisitAction = jsObj.getIntValue("start_visit");
        int endVisitAction = jsObj.getIntValue("end_visit");
        String stepGuid = jsObj.getString("step_guid");
        String endAutype = jsObj.getString("end_check_logic");
        // The five visit-step settings are staged and committed before the step list is parsed
        // from the data field.
        DbEditor.INSTANCE.put("step_guid", stepGuid);
        DbEditor.INSTANCE.put("must_ordered", mustOrdered);
        DbEditor.INSTANCE.put("visit_step_startaction", startVisitAction);
        DbEditor.INSTANCE.put("visit_step_endaction", endVisitAction);
        DbEditor.INSTANCE.put("visit_step_endautype", endAutype);
        DbEditor.INSTANCE.commit();

        return JSON.parseArray(jsObj.getString("data"), VisiSteps.class);
    }

    private void initH5ResZipData() {
        //请求接口 获取H5资源列表信息
        HtmlResourceHelper.loadResource("B836F706024B4F3CA547B45227A4AA98");

        // The extra resource is requested only when the stored menu has an item with either
        // action. The other two resource loads always run, the first of them before the menu
        // check.
        boolean checkGZCK_Common = MenuItem.hasMenuByAction("sale/gzck_common");
        boolean checkGZCK_btq = MenuItem.hasMenuByAction("sale/btq_gzck");
        boolean checkGZCK = checkGZCK_Common || checkGZCK_btq;
        if (checkGZCK) {
            HtmlResourceHelper.loadExtraResource("D5437101EBD149F4ADF071084D085BFD");
        }
        HtmlResourceHelper.loadResource("75FAA2DC47124E7BBE07C2AAB9DEC27A");
    }

    private void initIMGroups(BaseActivity activity) {
        // The flag defaults to true and is set to false only inside the success callback, so group
        // registration repeats on every run until one query succeeds.
        boolean isRegWeekMsg = DbEditor.INSTANCE.getBoolean("is_register_week_msg", true);
        if (!isRegWeekMsg) {
            return;
        }
        NetResultParser netResultParser = new NetResultParser(activity);
        netResultParser.setKeepLoading(true);
        netResultParser.setShowResultMessage(false);
        netResultParser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String result) {
                // Each entry is read twice: creator is taken raw as createrCode, and
                // ResultParseUtil builds the IMGroup. Entries it cannot parse are skipped.
                List<JSONObject> jsList = JsonUtil.parseList(result);
                if (jsList.size() > 0) {
                    for (JSONObject jsObj : jsList) {
                        String groupId = jsObj.getString("id");
                        String createrCode = jsObj.getString("creator");
                        IMGroup group = ResultParseUtil.parseGroup(jsObj.toJSONString());
                        if (group != null) {
                            ImGroupUtil.saveGroup(AbstractBasicApplication.app, group.getId(), group.getMembers(), createrCode, group.getCreator(), group.getName(), false,
                                    null, false, group.getCreateTime());
                        }
                    }
                }
                // The flag is set after the loop even when the list is empty, so an empty success
                // result also stops later queries.
                DbEditor.INSTANCE.putPromptly("is_register_week_msg", false);
            }
        });
        ImClientCommandImpl.getInstance().queryUnreadCount(activity, netResultParser, null);
    }

    public void initClockInRuleData(BaseActivity activity) {
        NetResultParser netResultParser = new NetResultParser(activity);
        netResultParser.setKeepLoading(true);
        netResultParser.setShowResultMessage(false);
        netResultParser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String result) {
                // A parsed object is wrapped into a one-element array, while a null parse gives an
                // empty array. The array is saved after the table is cleared either way, so a
                // missing config still replaces the old one.
                JSONObject jsObj = JSON.parseObject(result);
                JSONArray arr = new JSONArray();
                if (jsObj != null) {
                    arr.add(jsObj);
                }
                DatabaseUtil.clearTable("yum_clockin_rule");
                DataVersionMgr.saveData("yum_clockin_rule", arr.toJSONString(), true);
            }
        });
        String apiUrl = NetConfig.getApiUrl();
        String url = "pssing-biz/attendance/get-attendance-config?user_id=" + BaseApplication.getCurrentUserId()
                + "&tenant_id=" + BaseApplication.getTenantId();
        NetWorkMgr.INSTANCE.execCloudInterface(apiUrl, url, true, netResultParser);
    }

    @Override
    public void initCustomData(final BaseActivity context, List<ObservableSource<Object>> threadMethodList) {
        threadMethodList.add(Observable.create(new ObservableOnSubscribe<Object>() {
                                                   @Override
                                                   public void subscribe(final ObservableEmitter<Object> e) throws Exception {
                                                       AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                                                           @Override
                                                           public void run() {
                                                               try {
                                                               LogUtil.info(TAG, "initYumData start");
                                                               // roleName is refreshed first because initEmpData,
                                                               // called below, reads it.
                                                               roleName = DbEditor.INSTANCE.getString("rolesName", "");
                                                               // The loaders run one after another on this pool
                                                               // thread. initClockInRuleData and initIMGroups
                                                               // handle their results in callbacks, not in this
                                                               // sequence.
                                                               initH5ResZipData();
                                                               initStoreData();
                                                               initEmpData();
                                                               initAlertData();
                                                               initClockInRuleData(context);
                                                               initIMGroups(context);

                                                               e.onNext("initYumData");
                                                               e.onComplete();
                                                               } catch (Exception ex) {
                                                                   e.onError(ex);
                                                               }
                                                           }
                                                       });
                                                   }
                                               }

        ));
    }

}
