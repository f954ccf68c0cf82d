/*
 * Tests that a gesture lock survives a database wipe. The lock is saved and captured with
 * getLockInfo, then the database is closed, deleted and reopened empty, and restoreLockInfo writes
 * the lock back. The capture must happen before the wipe, because afterwards getLockType reads 0
 * and nothing is left to copy.
 */
package com.lorsavio.lib.tool.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lorsavio.base.AbstractBasicApplication;
import com.lorsavio.database.util.DbMgr;
import com.lorsavio.lib.tool.database.DefaultDbConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EncryptLockMgrTest {

    @Before
    public void openDb() {
        AbstractBasicApplication.app = RuntimeEnvironment.getApplication();
        DbMgr.INSTANCE.init(new DefaultDbConfig());
    }

    @After
    public void closeDb() {
        DefaultDbConfig.closeDb();
    }

    /** Logout deletes the database (RegUtils) but hands the lock back, so the gesture lock stays in force. */
    @Test
    public void lockSurvivesDatabaseWipeAtLogout() {
        assertFalse(EncryptLockMgr.isEncryptLockSet());
        // A stored gesture password is expected to give lock type 1.
        EncryptLockMgr.saveGesturePassword("14789");
        EncryptLockMgr.EncryptLockInfo lockInfo = EncryptLockMgr.getLockInfo();

        DefaultDbConfig.closeDb();
        RuntimeEnvironment.getApplication().deleteDatabase(DefaultDbConfig.getDbName());
        DbMgr.INSTANCE.init(new DefaultDbConfig());
        // 0 means the fresh database records no lock.
        assertEquals(0, EncryptLockMgr.getLockType());

        // Writes the captured info into the new database, which brings back the type, the password
        // and isEncryptLockSet.
        EncryptLockMgr.restoreLockInfo(lockInfo);
        assertEquals(1, EncryptLockMgr.getLockType());
        assertEquals("14789", EncryptLockMgr.getPassword());
        assertTrue(EncryptLockMgr.isEncryptLockSet());
    }
}
