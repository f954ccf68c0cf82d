/*
 * Checks which locating client LocateSupportProvider.create builds from the map type stored in the
 * database. An empty database gives AmapLocatable, and after setMapType(MAP_BAIDU) followed by a
 * database reopen it gives BDLocatable.
 */
package com.lorsavio.lib.tool.util;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lorsavio.base.AbstractBasicApplication;
import com.lorsavio.database.util.DbMgr;
import com.lorsavio.lib.tool.database.DefaultDbConfig;
import com.lorsavio.locate.support.AmapLocatable;
import com.lorsavio.locate.support.BDLocatable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocateSupportProviderTest {

    @Before
    public void openDb() {
        AbstractBasicApplication.app = RuntimeEnvironment.getApplication();
        DbMgr.INSTANCE.init(new DefaultDbConfig());
    }

    @After
    public void closeDb() {
        DefaultDbConfig.closeDb();
    }

    /** AMap by default; once the locate config (WaitActivity) names Baidu, the next start builds the Baidu client. */
    @Test
    public void locateConfigChoosesBaidu() {
        // Called with a null argument; only the class of the returned object is checked.
        assertTrue(LocateSupportProvider.create(null) instanceof AmapLocatable);

        LocateSupportProvider.setMapType(LocateSupportProvider.MAP_BAIDU);
        // Closing and reinitialising the database plays the next app start, which is when the
        // stored map type is expected to take effect.
        DefaultDbConfig.closeDb();
        DbMgr.INSTANCE.init(new DefaultDbConfig());

        assertTrue(LocateSupportProvider.create(null) instanceof BDLocatable);
    }
}
