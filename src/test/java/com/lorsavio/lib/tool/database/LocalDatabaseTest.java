/*
 * Robolectric tests of the local database that DefaultDbConfig opens: DbEditor settings surviving
 * a close followed by BaseApplication.initialize, DatabaseUtil.saveList in modes 3 and 1 with the
 * rows queried back, and LocateTimeInfo's time-window check. openDb opens the database before each
 * test and closeDb closes it after.
 */
package com.lorsavio.lib.tool.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lorsavio.base.AbstractBasicApplication;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.database.util.DbMgr;
import com.lorsavio.lib.net.bean.LocateTimeInfo;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.lib.tool.bean.IMUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalDatabaseTest {

    @Before
    public void openDb() {
        AbstractBasicApplication.app = RuntimeEnvironment.getApplication();
        DbMgr.INSTANCE.init(new DefaultDbConfig());
    }

    @After
    public void closeDb() {
        DefaultDbConfig.closeDb();
    }

    /** Settings written through DbEditor (promptly and buffered) are what the app loads on its next start. */
    @Test
    public void dbEditorKeepsValuesAcrossRestart() {
        // putPromptly writes at once, while put only buffers until commit, so both write paths are
        // covered.
        DbEditor.INSTANCE.putPromptly("httpurl_action", "http://localhost:8080/yum");
        DbEditor.INSTANCE.put("tenantId", "t42");
        DbEditor.INSTANCE.put("userGuid", "u7");
        DbEditor.INSTANCE.commit();

        // Closing the database and initializing again acts as a restart, so the values have to
        // come back from the database rather than from memory.
        DefaultDbConfig.closeDb();
        BaseApplication.initialize(RuntimeEnvironment.getApplication());

        assertEquals("http://localhost:8080/yum", BaseApplication.getBaseUrl());
        assertEquals("t42", BaseApplication.getTenantId());
        assertEquals("u7", BaseApplication.getUserGuid());
        // A key never written gives back the default, here null.
        assertNull(DbEditor.INSTANCE.getString("userName", null));
    }

    /** Beans saved in replace mode (3) are keyed by guid and come back through a where clause with parameters. */
    @Test
    public void savedBeansAreQueriedBack() {
        assertTrue(DatabaseUtil.saveList(Arrays.asList(user("u1", "张三", "13800000001", "d1"),
                user("u2", "李四", "13800000002", "d1"), user("u3", "王五", "13800000003", "d2")), 3));
        // Saving u1 again under another name replaces its row instead of adding one, so d1 still
        // holds two users.
        assertTrue(DatabaseUtil.saveList(Arrays.asList(user("u1", "张三丰", "13800000001", "d1")), 3));

        List<IMUser> dept = DatabaseUtil.queryList(IMUser.class,
                "select * from im_user where deptId = ? order by mobile", new String[]{"d1"});
        assertEquals(2, dept.size());
        assertEquals("张三丰", dept.get(0).getName());
        // The station_level of 3 set in user() survives the save and query.
        assertEquals(3, dept.get(1).getStation_level());
        assertEquals("u3", IMUser.getUser("13800000003").getGuid());
        // An unknown mobile gives null.
        assertNull(IMUser.getUser("13900000000"));
    }

    /** Locate windows are compared as numbers although the hour and minute are bound as text. */
    @Test
    public void locateWindowMatchesNumerically() {
        LocateTimeInfo info = new LocateTimeInfo();
        info.setStarthour(8);
        info.setStartminute(30);
        info.setEndhour(17);
        info.setEndminute(15);
        // Saves one window running from 8:30 to 17:15.
        assertTrue(DatabaseUtil.saveList(Arrays.asList(info), 1));

        // 10:00 is inside the window; 17:15 equals the end and counts as inside; 8:10 is before
        // the start; 18:00 is after the end. Compared as text, "8" would sort after "17", so these
        // cases only pass with a numeric comparison.
        assertTrue(LocateTimeInfo.isInLocateTime(10, 0));
        assertTrue(LocateTimeInfo.isInLocateTime(17, 15));
        assertFalse(LocateTimeInfo.isInLocateTime(8, 10));
        assertFalse(LocateTimeInfo.isInLocateTime(18, 0));
    }

    /**
     * Builds a user in the given department, with station_level fixed at 3.
     */
    private static IMUser user(String guid, String name, String mobile, String dept) {
        IMUser user = new IMUser();
        user.setGuid(guid);
        user.setName(name);
        user.setMobile(mobile);
        user.setDeptGuid(dept);
        user.setStation_level(3);
        return user;
    }
}
