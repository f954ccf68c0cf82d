/*
 * Drives the LocateManager INSTANCE with fixes fed by hand. Each test calls init with a Locatable
 * and then pushes fixes into its callback. The first test runs two delayed requests and one main
 * request, and checks that fixes are split into kept and failed lists by their implied speed and
 * that the main fix is delivered and remembered. The second test replaces GeocodeSearch with a
 * Robolectric shadow that finds no address, and checks that the fix still reaches the main
 * listener.
 */
package com.lorsavio.locate.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

import com.lorsavio.locate.bean.LocationInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocateManagerTest {

    /** Stands in for the AMap / Baidu client: the test publishes each fix itself. */
    static class ManualLocatable implements Locatable {
        /**
         * Set by init and used by the test to publish fixes; isInitialized reports true once it is
         * set.
         */
        LocateCallback callback;
        /**
         * Counts startLocate calls so the test can check that each request started locating once.
         */
        int starts;

        @Override
        public void init(Context context, LocateCallback callback) {
            this.callback = callback;
        }

        @Override
        public void startLocate() {
            starts++;
        }

        @Override
        public boolean isInitialized() {
            return callback != null;
        }

        @Override
        public void stopLocate() {
        }
    }

    /**
     * Builds a fix with a fixed address text and the given check time in milliseconds. The times
     * of successive fixes are what the speed check compares.
     */
    private static LocationInfo fix(String lat, String lng, long time) {
        LocationInfo info = new LocationInfo(lat, lng, "上海市黄浦区");
        info.setCheckTime(time);
        return info;
    }

    /**
     * The background poll (ForegroundService): a delayed fix is kept for upload, a fix implying an
     * impossible speed goes to the failures, and a main request gets the fix it asked for.
     */
    @Test
    public void delayedFixesAreCorrectedAndMainRequestReceivesFix() {
        ManualLocatable locatable = new ManualLocatable();
        LocateManager manager = LocateManager.INSTANCE;
        manager.init(RuntimeEnvironment.getApplication(), locatable);
        manager.setAssist(false, true, true);
        // An array so the lambdas can count completions.
        final int[] done = {0};

        // Each delayed request is answered by exactly one fix, so done goes up once per request
        // and reaches 2.
        manager.startDelayedLocationClient(() -> done[0]++);
        locatable.callback.notifyLocateResult(fix("31.2304", "121.4737", 1_000_000L), false);
        // 60 s later and about 11 km north: 185 m/s, a drift
        manager.startDelayedLocationClient(() -> done[0]++);
        locatable.callback.notifyLocateResult(fix("31.3304", "121.4737", 1_060_000L), false);

        assertEquals(2, done[0]);
        // Passing true makes this a take: the repeated call below returns an empty list, so the
        // kept list is cleared as it is read.
        List<LocationInfo> corrected = manager.getCorrectedLocates(true, LocationInfo.TAG_DELAYED);
        assertEquals(1, corrected.size());
        assertEquals("31.2304", corrected.get(0).getLat());
        // The second fix is the one rejected; the first is kept.
        List<LocationInfo> failed = manager.getFailLocates();
        assertEquals(1, failed.size());
        assertEquals("31.3304", failed.get(0).getLat());
        assertTrue(manager.getCorrectedLocates(true, LocationInfo.TAG_DELAYED).isEmpty());

        final LocationInfo[] received = {null};
        manager.startMainLocationClient(info -> received[0] = info);
        LocationInfo main = fix("31.2310", "121.4740", 1_070_000L);
        locatable.callback.notifyLocateResult(main, false);
        // assertSame: the very object given to notifyLocateResult is delivered and stored, not an
        // equal copy.
        assertSame(main, received[0]);
        assertSame(main, manager.getLastLocation());
        // Three starts: two delayed requests plus one main request.
        assertEquals(3, locatable.starts);
    }

    /** Stands in for AMap's reverse-geocode server: it answers at once with no formatted address. */
    @Implements(GeocodeSearch.class)
    public static class NoAddressGeocodeSearch {
        /**
         * Captured so getFromLocationAsyn can answer through it.
         */
        private GeocodeSearch.OnGeocodeSearchListener listener;

        /**
         * The empty body replaces the real constructor, so none of its setup runs.
         */
        @Implementation
        protected void __constructor__(Context context) {
        }

        @Implementation
        protected void setOnGeocodeSearchListener(GeocodeSearch.OnGeocodeSearchListener listener) {
            this.listener = listener;
        }

        @Implementation
        protected void getFromLocationAsyn(RegeocodeQuery query) {
            // Answers synchronously with an empty RegeocodeAddress and code 1000, so the listener
            // runs inside the request call.
            listener.onRegeocodeSearched(new RegeocodeResult(query, new RegeocodeAddress()), 1000);
        }
    }

    /** A fix without an address whose reverse geocode finds none either still reaches the main request. */
    @Test
    @Config(shadows = NoAddressGeocodeSearch.class, instrumentedPackages = "com.amap.api.services.geocoder")
    public void fixWithoutAnyAddressStillPublished() {
        AmapLocatable locatable = new AmapLocatable();
        LocateManager manager = LocateManager.INSTANCE;
        manager.init(RuntimeEnvironment.getApplication(), locatable);
        final LocationInfo[] received = {null};
        manager.startMainLocationClient(info -> received[0] = info);
        // Only latitude and longitude are set on this fix; no address fields are filled.
        AMapLocation fix = new AMapLocation("");
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        // Calls the client's location listener method directly, and the address lookup then goes
        // through the shadow.
        locatable.onLocationChanged(fix);
        assertNotNull(received[0]);
        // The latitude arrives as the text "31.2304", converted from the double.
        assertEquals("31.2304", received[0].getLat());
    }
}
