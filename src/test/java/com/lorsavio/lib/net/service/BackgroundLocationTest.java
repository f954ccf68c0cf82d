/*
 * Robolectric tests of background location. After login through AppHost, the keep-alive
 * ForegroundService is built from its recorded start intent, and the location alarm it schedules
 * is found by its EXTRA_TYPE extra and replayed as start commands. One test stops the server for
 * one poll and checks that the upload was cached. It then restarts the server on the same port and
 * checks that both points arrive and show in the track-play screen. The other test checks that a
 * destroyed service leaves no alarm behind.
 */
package com.lorsavio.lib.net.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListView;

import com.amap.api.maps.AMap;
import com.lorsavio.lib.net.offline.CachingMgr;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.yum.AppHost;
import com.lorsavio.yum.action.YumTrackPlayAction;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;

import stubserver.StubServer;

/**
 * After login the keep-alive service runs and the location alarm is set; each poll it fires uploads
 * the device's position, one made while the server is down is kept and sent by the next poll, and
 * 轨迹回放 for that user draws the uploaded points.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundLocationTest {

    /**
     * Started inside each test; the first test replaces it with a new server on the old port, and
     * stopServer stops whichever instance is current.
     */
    private StubServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Scans the scheduled alarms for the one whose saved intent has the location-alarm type;
     * returns null when none is scheduled.
     */
    private static Intent pollAlarm(Application app) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if ("com.lorsavio.location.alarm".equals(intent.getStringExtra("EXTRA_TYPE"))) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void pollsUploadThePositionAndTrackPlayDrawsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = StubServer.start(0);
        AppHost.pointAt(server);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(23.1325);
        here.setLongitude(113.3230);
        // Fixes the last known GPS position, so each poll uploads the same coordinates.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        AppHost.login("13800000001", "Yum@1001");
        AppHost.settle(1000);

        Intent keepAlive = shadowOf(app).getNextStartedService();
        // Started services are taken one at a time until the ForegroundService intent appears;
        // null means the list ran out first.
        while (keepAlive != null && !ForegroundService.class.getName().equals(keepAlive.getComponent().getClassName())) {
            keepAlive = shadowOf(app).getNextStartedService();
        }
        assertNotNull("the keep-alive service was not started", keepAlive);
        // Robolectric does not run started services by itself, so the service is built from the
        // recorded intent; start ids 1, 2 and 3 mark the first start and the two polls.
        ServiceController<ForegroundService> service = Robolectric.buildService(ForegroundService.class, keepAlive).create().startCommand(0, 1);
        Intent poll = pollAlarm(app);
        assertNotNull("no location alarm after login", poll);

        // a poll while the server is down keeps its upload
        int port = server.port();
        server.stop();
        // Replays the alarm's intent as a new start command, as the alarm would do when it fires.
        service.withIntent(poll).startCommand(0, 2);
        // Waits up to 100 rounds of settle(50) for the failed upload to appear in the offline
        // cache.
        for (int i = 0; i < 100 && CachingMgr.getCachingData(false).isEmpty(); i++) {
            AppHost.settle(50);
        }
        assertEquals(1, CachingMgr.getCachingData(false).size());

        server = StubServer.start(port);
        service.withIntent(poll).startCommand(0, 3);
        // Polls until the server holds two rows, the cached point and the new one, and the cache
        // is empty, for at most 100 rounds.
        for (int i = 0; i < 100 && (server.rows("data-service/locus").size() < 2 || !CachingMgr.getCachingData(false).isEmpty()); i++) {
            AppHost.settle(50);
        }
        assertEquals(2, server.rows("data-service/locus").size());
        // The latitude comes back as the string form of the value set on the Location above.
        assertEquals("23.1325", server.rows("data-service/locus").get(0).getString("lat"));
        assertTrue(CachingMgr.getCachingData(false).isEmpty());

        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // The track-play menu action starts the user list; that intent is taken from the host's
        // shadow and started.
        new YumTrackPlayAction().menuAction(host, AppHost.menu("轨迹回放", "yum_track_play"));
        Activity users = AppHost.start(shadowOf(host).getNextStartedActivity());
        ListView list = users.findViewById(com.lorsavio.yum.R.id.panel_listview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).toString().contains("张晓明")) {
                // Clicks every row whose text contains the seeded user's name.
                shadowOf(list).performItemClick(i);
            }
        }
        Activity track = AppHost.start(shadowOf(users).getNextStartedActivity());
        // the map reports it has loaded
        ((AMap.OnMapLoadedListener) track).onMapLoaded();
        ListView points = track.findViewById(com.lorsavio.yum.R.id.panel_listview);
        // Waits up to 100 rounds for both uploaded points to appear in the list.
        for (int i = 0; i < 100 && points.getAdapter().getCount() < 2; i++) {
            AppHost.settle(50);
        }
        assertEquals(2, points.getAdapter().getCount());
    }

    /** A keep-alive service the system destroys leaves no two-minute loop behind that keeps setting the location alarm. */
    @Test
    public void destroyedServiceStopsItsLoop() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = StubServer.start(0);
        AppHost.pointAt(server);
        // The service is created and destroyed at once, without any start command.
        Robolectric.buildService(ForegroundService.class).create().destroy();
        // Advances the main looper three minutes, past the two-minute loop, so a loop still
        // scheduled would have run and set the alarm.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        AppHost.settle(500);
        assertNull(pollAlarm(app));
    }
}
