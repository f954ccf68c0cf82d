/*
 * Checks PrefUtils reading from the default SharedPreferences and from raw resources.
 * prop_baseurl_key gives an empty string while nothing is stored, an unknown key gives the
 * caller's default, and a committed preference value wins. readRawJsonArray parses raw/databasecfg
 * into a fastjson array of class names.
 */
package com.lorsavio.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.preference.PreferenceManager;

import com.alibaba.fastjson.JSONArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrefUtilsTest {

    /** Server URLs come from the preferences when set, else from raw/config, else the caller's default. */
    @Test
    public void preferenceOverridesRawConfig() {
        Application app = RuntimeEnvironment.getApplication();
        // Empty rather than "none": for this key the caller's default is not returned, even with
        // nothing stored in preferences.
        assertEquals("", PrefUtils.getString(app, "prop_baseurl_key", "none"));
        assertEquals("none", PrefUtils.getString(app, "no_such_key", "none"));
        // commit writes synchronously, so the read just after it sees the new value.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("prop_baseurl_key", "http://127.0.0.1:8080").commit();
        assertEquals("http://127.0.0.1:8080", PrefUtils.getString(app, "prop_baseurl_key", ""));
    }

    /** The database callbacks are the class names listed in raw/databasecfg. */
    @Test
    public void readsDatabaseCallbackList() {
        JSONArray names = PrefUtils.readRawJsonArray(RuntimeEnvironment.getApplication(), com.lorsavio.base.R.raw.databasecfg);
        assertEquals("com.lorsavio.database.dbcreator.DbCreator", names.getString(0));
        // Only the first and last entries are checked, so entries between them can change without
        // breaking the test.
        assertEquals("com.lorsavio.yum.database.YumDbCreator", names.getString(names.size() - 1));
    }
}
