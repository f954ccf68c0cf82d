/*
 * Builds startup tasks that fill local storage from the server with the address book of
 * departments and users and with the mobile menu. initUser and initMenuData each append one
 * Observable to the caller's threadMethodList and return true. The other init methods add nothing
 * and return false or null. When subscribed, each appended Observable hands its work to
 * AsyncTask.THREAD_POOL_EXECUTOR and then emits one label string and completes from that pool
 * thread. Both tasks read the server base URL from the same preference key. initUser also records
 * the address book version it read before the request, but only once the new data is stored.
 */
package com.lorsavio.yum.data;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.base.AbstractBasicApplication;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.common.init.InitBaseData;
import com.lorsavio.lib.net.utils.DataVersionMgr;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.bean.DepartmentInfo;
import com.lorsavio.lib.tool.bean.IMUser;
import com.lorsavio.lib.tool.bean.MenuItem;
import com.lorsavio.lib.tool.database.DatabaseUtil;
import com.lorsavio.net.handle.FailCallback;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.net.util.NetPostMgr;
import com.lorsavio.utils.PrefUtils;
import com.lorsavio.yum.bean.MenuListReq;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;

import java.util.ArrayList;
import java.util.List;

public class YumInitBaseData implements InitBaseData {
    private final String TAG = "WaitActivity";

    @Override
    public Boolean initTenantConfig(BaseActivity activity, List<ObservableSource<Object>> threadMethodList) {
        // No task is queued here; null is returned instead of true or false.
        return null;
    }

    /**
     * Queues the address book download and returns true at once, before any work runs, because the
     * request only starts when the Observable is subscribed.
     */
    @Override
    public Boolean initUser(final BaseActivity activity, List<ObservableSource<Object>> threadMethodList) {
        threadMethodList.add(Observable.create(new ObservableOnSubscribe<Object>() {
                                                   @Override
                                                   public void subscribe(final ObservableEmitter<Object> e) throws Exception {
                                                       // The blocking network call and the database writes
                                                       // run on the shared AsyncTask pool, so subscribe
                                                       // returns at once and the emitter is driven from a
                                                       // pool thread.
                                                       AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                                                           @Override
                                                           public void run() {
                                                               // 获取人员信息
                                                               DataVersionMgr.DataVersion dataVersion = DataVersionMgr
                                                                       .getDataVersion("bs_cached_tree_node");
                                                               // The version for bs_cached_tree_node is read above,
                                                               // before the request, so the value later saved by
                                                               // updateDataVersion is the one held when this
                                                               // download began. The base URL defaults to an empty
                                                               // string when the preference is unset.
                                                               String url = PrefUtils.getString(AbstractBasicApplication.app, "vivotrain_DocumentCount_url", "");
                                                               // execCloudInterfaceSync2 blocks this pool thread
                                                               // until the response is back, and parseTree then
                                                               // reduces it to the node array or null.
                                                               NetPostMgr.ResponseInfo responseInfo = NetWorkMgr.INSTANCE.execCloudInterfaceSync2(url, "/jsbs-vmsg/address/book/getList");
                                                               JSONArray arrTree = parseTree(responseInfo);
                                                               // The table, the ready flag and the data version are
                                                               // touched only when a response with state 1 arrives.
                                                               // With no response, another state or a message that
                                                               // is not a JSON array, stored users stay as they were
                                                               // and the Observable still completes.
                                                               if (arrTree != null) {
                                                                   // im_user is emptied and SP_IM_ISREADY set to false
                                                                   // before the nodes are read. The flag goes back to true only
                                                                   // after both lists and the version are saved, so
                                                                   // readers in between see the address book as not
                                                                   // ready.
                                                                   DatabaseUtil.clearTable("im_user");
                                                                   DbEditor.INSTANCE.putPromptly("SP_IM_ISREADY", false);
                                                                   // Departments and users are gathered in memory and
                                                                   // written only after the whole array has been read,
                                                                   // one batch per table.
                                                                   List<DepartmentInfo> tnList = new ArrayList<>();
                                                                   List<IMUser> userList = new ArrayList<>();
                                                                   for (int i = 0; i < arrTree.size(); i++) {
                                                                       JSONObject jsObj = arrTree.getJSONObject(i);
                                                                       // parentGuid is read for both kinds of node: a user
                                                                       // takes it as its department guid, and a department
                                                                       // takes it as its parent.
                                                                       String parentGuid = jsObj.getString("parentGuid");
                                                                       // The iconSkin field alone decides the kind of node,
                                                                       // and only the exact string "user" makes a user.
                                                                       if ("user".equals(jsObj.getString("iconSkin"))) {
                                                                           JSONObject userInfofJsonObject = jsObj.getJSONObject("userInfo");
                                                                           // A user node without a userInfo object is dropped
                                                                           // and produces no row.
                                                                           if (userInfofJsonObject != null) {
                                                                               IMUser user = new IMUser();
                                                                               user.setGuid(userInfofJsonObject.getString("empId"));
                                                                               String empName = userInfofJsonObject.getString("empName");
                                                                               // Name and code are null-guarded before trim, so a
                                                                               // missing field is stored as an empty string; for
                                                                               // example, "  A01 " is stored as "A01".
                                                                               if (empName == null) {
                                                                                   empName = "";
                                                                               }
                                                                               empName = empName.trim();
                                                                               String upperUserHeader = userInfofJsonObject.getString("upperUserHeader");
                                                                               String lowerUserPinyinName = userInfofJsonObject.getString("lowerUserPinyinName");
                                                                               String empCode = userInfofJsonObject.getString("empCode");
                                                                               if (empCode == null) {
                                                                                   empCode = "";
                                                                               }
                                                                               empCode = empCode.trim();
                                                                               user.setName(empName);
                                                                               // Header and pinyin are copied as sent, untrimmed
                                                                               // and possibly null.
                                                                               user.setHeader(upperUserHeader);
                                                                               user.setFull_pinyin(lowerUserPinyinName);
                                                                               user.setMobile(userInfofJsonObject.getString("mobile"));
                                                                               user.setDeptGuid(parentGuid);
                                                                               user.setDeptName(userInfofJsonObject.getString("deptName"));
                                                                               user.setRole_name(userInfofJsonObject.getString("postName"));
                                                                               user.setIcon(userInfofJsonObject.getString("iconUrl"));
                                                                               // The trimmed employee code goes into emp_prop_guid,
                                                                               // while the guid holds the untrimmed empId.
                                                                               user.setEmp_prop_guid(empCode);
                                                                               userList.add(user);
                                                                           }
                                                                       } else {
                                                                           // Every other node becomes a department, including
                                                                           // one with no iconSkin field.
                                                                           String guid = jsObj.getString("guid");
                                                                           String name = jsObj.getString("name");
                                                                           // getIntValue yields 0 when isRoot is absent, so
                                                                           // such a department is stored with isroot 0.
                                                                           int isroot = jsObj.getIntValue("isRoot");
                                                                           DepartmentInfo dept = new DepartmentInfo();
                                                                           dept.setGuid(guid);
                                                                           dept.setName(name);
                                                                           dept.setParent_guid(parentGuid);
                                                                           dept.setIsroot(isroot);
                                                                           tnList.add(dept);
                                                                       }
                                                                   }
                                                                   // Departments are saved before users, and both are
                                                                   // saved before the version and the ready flag. An
                                                                   // exception thrown here leaves the flag false and
                                                                   // skips onNext and onComplete.
                                                                   DatabaseUtil.saveList(tnList, 3);
                                                                   DatabaseUtil.saveList(userList, 3);
                                                                   DataVersionMgr.updateDataVersion("bs_cached_tree_node", dataVersion.version);
                                                                   DbEditor.INSTANCE.putPromptly("SP_IM_ISREADY", true);
                                                               }
                                                               // The emitted string is only a label; no data is
                                                               // passed downstream.
                                                               e.onNext("yum initUser");
                                                               e.onComplete();
                                                           }
                                                       });
                                                   }
                                               }

        ));
        return true;
    }

    @Override
    public Boolean initH5ResZipData(BaseActivity activity, List<ObservableSource<Object>> threadMethodList) {
        // No H5 resource task is added here, and false is returned.
        return false;
    }

    /**
     * Queues the menu download for the user's stored roles and main post, and returns true before
     * the request runs.
     */
    @Override
    public Boolean initMenuData(final BaseActivity context, List<ObservableSource<Object>> threadMethodList) {
        threadMethodList.add(Observable.create(new ObservableOnSubscribe<Object>() {
                                                   @Override
                                                   public void subscribe(final ObservableEmitter<Object> e) throws Exception {
                                                       AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                                                           @Override
                                                           public void run() {
                                                               // Both ids come from DbEditor with empty defaults,
                                                               // so a user without a stored post sends an empty
                                                               // post_id.
                                                               String roleIds = DbEditor.INSTANCE.getString("roleIds", "");
                                                               String postId = DbEditor.INSTANCE.getString("yum_mainpost_id", "");

                                                               String serverUrl = PrefUtils.getString(AbstractBasicApplication.app, "vivotrain_DocumentCount_url", "");
                                                               JSONObject json = new JSONObject();
                                                               try {
                                                                   MenuListReq menuListReq = new MenuListReq();
                                                                   menuListReq.setPost_id(postId);
                                                                   // Role ids are kept as one comma-separated string,
                                                                   // so "r1,r2" is sent as ["r1","r2"]. An empty string
                                                                   // leaves roleGuids unset on the request.
                                                                   if (!TextUtils.isEmpty(roleIds)) {
                                                                       menuListReq.setRoleGuids(roleIds.split(","));
                                                                   }
                                                                   // The request bean is serialized and then parsed
                                                                   // back to get the JSONObject body. If that throws
                                                                   // JSONException, json stays the empty object created
                                                                   // above and the request is still sent.
                                                                   String info = JSON.toJSONString(menuListReq);
                                                                   json = JSON.parseObject(info);
                                                               } catch (JSONException e1) {
                                                                   e1.printStackTrace();
                                                               }
                                                               NetResultParser netResultParser = new NetResultParser(context);
                                                               netResultParser.setSuccessCallback(new SuccessCallback() {
                                                                   @Override
                                                                   public void doWhenSucc(String result) {

                                                                   }
                                                               });
                                                               // Only this new-style success callback stores data.
                                                               // It rebuilds t_meun_config from the getMenuList
                                                               // columns before anything is saved, then stores
                                                               // rootGuid under root_guid, and finally saves the
                                                               // items array parsed as MenuItem rows.
                                                               netResultParser.setSuccessNewCallback(new SuccessCallback() {
                                                                   @Override
                                                                   public void doWhenSucc(String result) {
                                                                       DatabaseUtil.replaceTable("t_meun_config", getMenuList(), true);
                                                                       JSONObject object = JSON.parseObject(result);
                                                                       String rootGuid = object.getString("rootGuid");
                                                                       DbEditor.INSTANCE.putPromptly( "root_guid", rootGuid);
                                                                       List<MenuItem> menuItems = JSON.parseArray(object.getString("items"), MenuItem.class);
                                                                       DatabaseUtil.saveList(menuItems, 1);
                                                                   }
                                                               });
                                                               netResultParser.setFailCallback(new FailCallback() {
                                                                   @Override
                                                                   public void doWhenFail(String errorCode, String errorMsg) {
                                                                   }
                                                               });
                                                               netResultParser.setKeepLoading(true);
                                                               NetWorkMgr.INSTANCE.execCloudInterfaceNew(serverUrl, "/jsbs-vmsg/menu/mobile/list", json, netResultParser,true);

                                                               // Completion follows the return of
                                                               // execCloudInterfaceNew and is not tied to any of
                                                               // the callbacks set above.
                                                               e.onNext("yum initMenuData");
                                                               e.onComplete();
                                                           }
                                                       });
                                                   }
                                               }

        ));
        return true;
    }

    @Override
    public Boolean initDept(BaseActivity activity, List<ObservableSource<Object>> threadMethodList) {
        // No department task is queued and false is returned; departments are written by the
        // initUser task together with users.
        return false;
    }

    @Override
    public Boolean initDataVersion(BaseActivity context, List<ObservableSource<Object>> threadMethodList) {
        return null;
    }

    @Override
    public Boolean initLocatableType(BaseActivity activity, List<ObservableSource<Object>> threadMethodList) {
        return null;
    }

    @Override
    public Boolean initLocTime(BaseActivity activity, List<ObservableSource<Object>> threadMethodList) {
        return null;
    }

    /**
     * Returns the address book nodes of a state 1 response, or null when there is none.
     */
    private static JSONArray parseTree(NetPostMgr.ResponseInfo responseInfo) {
        // A null response or any state other than STATE_SUCC yields null, which initUser treats as
        // leaving the stored address book as it was.
        if (responseInfo == null || responseInfo.getState() != NetPostMgr.ResponseInfo.STATE_SUCC) {
            return null;
        }
        try {
            // A message that is not a JSON array throws JSONException, which is logged and mapped
            // to null just like a failed request.
            return JSONArray.parseArray(responseInfo.getMsg());
        } catch (JSONException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Builds a fresh list of the 17 column names of t_meun_config on each call. initMenuData
     * passes this list to replaceTable, so the order and spelling here are exactly what the table
     * rebuild receives.
     */
    private ArrayList getMenuList() {
        ArrayList columns = new ArrayList<>();
        columns.add("guid");
        columns.add("action");
        columns.add("url");
        columns.add("parentId");
        columns.add("name");
        columns.add("funcValue");
        columns.add("dataversioncodes");
        columns.add("ios2xIcon");
        columns.add("androidIcon");
        columns.add("type");
        columns.add("position");
        columns.add("permissionGuid");
        columns.add("count");
        columns.add("params");
        columns.add("datainccodes");
        columns.add("formid");
        columns.add("isUpdatafinish");
        return columns;
    }
}
