/*
 * Tests ClockUtil against login values stored through DbEditor: the server time in milliseconds,
 * the elapsedRealtime at that moment, and optionally a boot count. Each test opens the database
 * before it runs and closes it afterwards, since these keys live there. Idling Robolectric's
 * paused main looper for a duration also moves SystemClock.elapsedRealtime forward, which is how
 * time is made to pass.
 */
package com.lorsavio.lib.tool.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;

import com.lorsavio.base.AbstractBasicApplication;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.database.util.DbMgr;
import com.lorsavio.lib.tool.database.DefaultDbConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClockUtilTest {

    @Before
    public void openDb() {
        // The application static is pointed at Robolectric's application before DbMgr.init runs,
        // and the same order is kept in every setup here.
        AbstractBasicApplication.app = RuntimeEnvironment.getApplication();
        DbMgr.INSTANCE.init(new DefaultDbConfig());
    }

    @After
    public void closeDb() {
        DefaultDbConfig.closeDb();
    }

    /** Visit and attendance times follow the server time taken at login (YumLoginActivity), not the phone's clock. */
    @Test
    public void clockRunsFromServerTimeOfLogin() {
        // The server time at login; the next line ties it to the current uptime, so no uptime has
        // elapsed since login yet.
        DbEditor.INSTANCE.putPromptly("nettime_mills_login", 1_600_000_000_000L);
        DbEditor.INSTANCE.putPromptly("nettime_mills_elapsed_login", SystemClock.elapsedRealtime());
        // Advances elapsedRealtime by 90 000 ms without touching the stored values.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));

        // Expected value = login millis + (elapsed now − elapsed at login) = 1 600 000 000 000 +
        // 90 000.
        assertEquals(1_600_000_090_000L, ClockUtil.currentTimeMillis());
        // The day text comes from the same server-based millis, not from the host clock.
        assertEquals("2020-09-13", ClockUtil.getCurrentDate());
    }

    /** After a restart since login (the boot count has moved on) the uptime no longer counts from login, so the phone's own time is used. */
    @Test
    public void restartAfterLoginUsesThePhoneClock() {
        DbEditor.INSTANCE.putPromptly("nettime_mills_login", 1_600_000_000_000L);
        DbEditor.INSTANCE.putPromptly("nettime_mills_elapsed_login", SystemClock.elapsedRealtime());
        // A stored boot count of 1 against a device count of 2 marks a restart since login.
        DbEditor.INSTANCE.putPromptly("nettime_boot_count_login", 1);
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.BOOT_COUNT, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));

        // Only a lower bound is checked, because the host clock keeps moving. The server-based
        // value of 1 600 000 090 000 would fail this bound.
        assertTrue(ClockUtil.currentTimeMillis() >= System.currentTimeMillis() - 1000);
    }
}
