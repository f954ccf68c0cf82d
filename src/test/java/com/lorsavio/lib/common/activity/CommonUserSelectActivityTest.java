/*
 * Checks the common user picker's flow and the multi-select picker's state across a recreate.
 * Before each test the app database is opened with the default config and seeded with one
 * department and two users in it; after each test it is closed. The single-pick test walks host,
 * department list, department staff and back, passing the staff picker's result to the department
 * picker by hand before reading the result the department picker set. The multi-select test hands
 * the staff list straight to the picker and then recreates it.
 */
package com.lorsavio.lib.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.lorsavio.base.AbstractBasicApplication;
import com.lorsavio.database.util.DbMgr;
import com.lorsavio.lib.common.R;
import com.lorsavio.lib.tool.bean.DepartmentInfo;
import com.lorsavio.lib.tool.bean.IMUser;
import com.lorsavio.lib.tool.database.DatabaseUtil;
import com.lorsavio.lib.tool.database.DefaultDbConfig;

import com.lorsavio.yum.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The common user picker lists the departments, opens the picked department's staff and returns
 * the user picked there as json under "userinfo".
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonUserSelectActivityTest {

    @Before
    public void seedContacts() {
        AbstractBasicApplication.app = RuntimeEnvironment.getApplication();
        // The database must be open before saveList writes into it; closeDb in the after step
        // pairs with this.
        DbMgr.INSTANCE.init(new DefaultDbConfig());
        DepartmentInfo dept = new DepartmentInfo();
        dept.setGuid("d1");
        dept.setName("华东大区");
        DatabaseUtil.saveList(Collections.singletonList(dept), 3);
        DatabaseUtil.saveList(Arrays.asList(user("u1", "张三", "13800000001"), user("u2", "李四", "13800000002")), 3);
    }

    @After
    public void closeDb() {
        DefaultDbConfig.closeDb();
    }

    private static IMUser user(String guid, String name, String mobile) {
        IMUser user = new IMUser();
        user.setGuid(guid);
        user.setName(name);
        user.setMobile(mobile);
        // Every seeded user sits in d1, the only department seeded, so both show under it.
        user.setDeptGuid("d1");
        return user;
    }

    @Test
    public void returnsUserPickedInDepartment() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CommonUserSelectActivity.start(host, 7);
        Intent pickerIntent = shadowOf(host).getNextStartedActivityForResult().intent;
        CommonUserSelectActivity picker = Robolectric.buildActivity(CommonUserSelectActivity.class, pickerIntent).setup().get();

        ListView depts = picker.findViewById(R.id.panel_listview);
        // One row, for the single seeded department.
        assertEquals(1, depts.getAdapter().getCount());
        // A null view with position 0 is enough to fire the list's item-click listener on the
        // first row.
        depts.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult deptIntent = shadowOf(picker).getNextStartedActivityForResult();
        DeptUserSelectActivity deptPicker = Robolectric.buildActivity(DeptUserSelectActivity.class, deptIntent.intent).setup().get();

        ListView users = deptPicker.findViewById(R.id.panel_listview);
        // Lets the department picker's posted loading run, so its adapter holds the staff before
        // rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The test does not rely on the adapter's order; if row 0 is 张三, row becomes 1 and the tap
        // lands on 李四.
        int row = "李四".equals(((IMUser) users.getAdapter().getItem(0)).getName()) ? 0 : 1;
        AppHost.tap(users.getAdapter().getView(row, null, users));
        // The department picker only learns the pick through this handed-over result, which it
        // turns into its own result.
        shadowOf(picker).receiveResult(deptIntent.intent, shadowOf(deptPicker).getResultCode(), shadowOf(deptPicker).getResultIntent());

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The picked user comes back as a JSON string under userinfo, parsed here into an IMUser.
        IMUser picked = JSON.parseObject(shadowOf(picker).getResultIntent().getStringExtra("userinfo"), IMUser.class);
        assertEquals("u2", picked.getGuid());
        assertEquals("李四", picked.getName());
    }

    /** Rotating the multi-select picker keeps the department's staff it was handed. */
    @Test
    public void multiSelectKeepsStaffAcrossRotation() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DepartmentInfo dept = new DepartmentInfo();
        dept.setName("华东大区");
        // A mutable copy, so the size check at the end shows the caller's list came through the
        // picker unchanged.
        List<IMUser> staff = new ArrayList<>(Arrays.asList(user("u1", "张三", "13800000001"), user("u2", "李四", "13800000002")));
        DeptUserMultiSelectActivity.start(host, null, dept, staff, 8);
        ActivityController<DeptUserMultiSelectActivity> picker = Robolectric.buildActivity(DeptUserMultiSelectActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup();

        // Destroys and rebuilds the activity as a configuration change does, so the staff must
        // survive through saved state or the intent.
        picker.recreate();

        // The rebuilt picker has not closed itself and still lists both users.
        assertFalse(picker.get().isFinishing());
        assertEquals(2, ((ListView) picker.get().findViewById(R.id.panel_listview)).getAdapter().getCount());
        assertEquals(2, staff.size());
    }
}
