/*
 * User picker built on AbstractUserSelectActivity: it supplies a query only for the DEPTMANAGER
 * selection type, scoped to the stored department, and returns the tapped user to the caller as
 * JSON.
 */
package com.lorsavio.workflow.activity;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.net.querymodule.bean.QueryInfo;
import com.lorsavio.lib.tool.bean.IMUser;

public class UserSelectActivity extends AbstractUserSelectActivity {
    public enum SelectType{
        ALL,
        DEPTMANAGER,//部门经理
    }

    @Override
    protected QueryInfo getQueryInfo() {
        QueryInfo queryInfo = null;
        try{
            // valueOf throws for a null or unknown type string; the catch leaves queryInfo null,
            // as ALL does, so the base default list is used.
            SelectType selectType = SelectType.valueOf(type);
            if(selectType == SelectType.DEPTMANAGER) {
                queryInfo = new QueryInfo.Builder("5C467AA1C01E483C987A555C8CCDF449")
                        .addParameter("dept_guid", DbEditor.INSTANCE.getString("deptGuid","")).build();
            }
        }catch (Exception e){
            //获取type类型对应的枚举出错则不做处理，走默认的逻辑
        }

        return queryInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onUserSelected(IMUser user) {
        // The caller receives the user serialized to JSON in the "userinfo" extra with RESULT_OK,
        // and then the picker closes.
        String jsonString = JSON.toJSONString(user);
        Intent intent = new Intent();
        intent.putExtra("userinfo", jsonString);
        setResult(RESULT_OK, intent);
        finishSelf();
    }
}
