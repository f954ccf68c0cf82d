/*
 * Base screen for picking a user: onCreate reads EXTRA_TYPE into type, makes the top bar's left
 * button call finishSelf, attaches or reuses a UserSelectFragment, then fills it with users. The
 * users come from a network query when the subclass's getQueryInfo returns one, or from the local
 * user list otherwise. Each tap in the fragment is routed to the subclass's onUserSelected.
 */
package com.lorsavio.workflow.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.lorsavio.lib.common.util.UserUtils;
import com.lorsavio.lib.component.view.ButtonClickListener;
import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.lib.net.query.NetQueryMgr;
import com.lorsavio.lib.net.querymodule.bean.QueryInfo;
import com.lorsavio.lib.net.querymodule.bean.QueryResultInfo;
import com.lorsavio.lib.net.querymodule.handle.NetQueryResultParser;
import com.lorsavio.lib.net.querymodule.handle.QuerySuccListener;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.bean.IMUser;
import com.lorsavio.workflow.R;
import com.lorsavio.workflow.fragment.UserSelectFragment;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractUserSelectActivity extends BaseActivity {

    protected String type;
    private UserSelectFragment userSelectFragment;
    /**
     * Shared list that loadUsers clears and refills before handing it to the fragment.
     */
    private List<IMUser> users=new ArrayList<>();

    /**
     * 初始化用户选择器
     */
    private void initUserSelectFragment() {
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // After a configuration change the restored selector gets the listener again instead of
        // a second selector being added.
        boolean restored = getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof UserSelectFragment;
        userSelectFragment = restored ? (UserSelectFragment) getSupportFragmentManager().findFragmentById(R.id.fragment) : new UserSelectFragment();
        userSelectFragment.setItemClickListener(new UserSelectFragment.OnItemClickListener() {
            @Override
            public void click(IMUser user) {
                onUserSelected(user);
            }
        });
        if (!restored) {
            transaction.add(R.id.fragment, userSelectFragment);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * 初始化标题栏
     */
    private void initTopBar() {
        final TopBar topBar = findViewById(R.id.panel_top);
        topBar.setTopBarClickListener(new ButtonClickListener() {

            @Override
            public void leftBtnClick() {
                finishSelf();
            }

            @Override
            public void rightBtnClick() {
            }
        });
    }
    /**
     * Receives each user tapped in the selector fragment.
     */
    protected abstract void onUserSelected(IMUser user);

    /**
     * With a non-null info the load is asynchronous: the loading dialog is shown and the fragment
     * gets the list only when the query succeeds. With null, local users are loaded and pushed to
     * the fragment at once.
     */
    protected void loadUsers(QueryInfo info){
        users.clear();
        if(info!=null){
            showLoadingDialog("加载数据中...");
            final NetQueryResultParser parser=new NetQueryResultParser(this);
            parser.setQuerySuccListener(new QuerySuccListener() {
                @Override
                public void doWhenSucc(QueryResultInfo queryResult) {
                    users.addAll(queryResult.fetchArrayResult(IMUser.class));
                    userSelectFragment.setUsers(users);
                }
            });
            NetQueryMgr.queryList(info,parser);
        }else{
            users.addAll(UserUtils.getLocalUsers(null, null));
            userSelectFragment.setUsers(users);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_select);
        // Read before getQueryInfo runs, so subclasses can base their query on type.
        type= getIntent().getStringExtra("EXTRA_TYPE");
        initTopBar();//初始化标题栏
        // Must come before loadUsers, which calls userSelectFragment.setUsers, synchronously in
        // the local branch.
        initUserSelectFragment();//初始化用户选择器
        loadUsers(getQueryInfo());
    }

    /**
     * Called once from onCreate; returning null selects the local user list.
     */
    protected abstract QueryInfo getQueryInfo();
}
