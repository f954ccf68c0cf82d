/*
 * Runs NetPostMgr's calls against an OkHttp MockWebServer that is started before each test and
 * shut down after it. Canned responses are queued in the order the calls will take them. Results
 * come back through ResultListener on the main looper, so Recorder logs each callback as text and
 * await drains the looper until something is logged. The cases are the older envelope (a GET to
 * base plus path), the newer one (a POST of NetWorkParam's JSON), an error status and the
 * synchronous call.
 */
package com.lorsavio.net.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lorsavio.net.handle.ResultListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * NetPostMgr's two envelopes over OkHttpMgr against a local server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetPostMgrTest {

    /**
     * A new server for each test, so queued responses and recorded requests never carry over
     * between tests.
     */
    private MockWebServer server;

    /** Records the listener calls as "event:arg1:arg2". */
    public static class Recorder implements ResultListener {
        /**
         * Each callback adds one segment ending in ';'. A call that fires two callbacks therefore
         * shows both in order, for example succ and then succNew.
         */
        public final StringBuilder events = new StringBuilder();
        public void onSucc(String result) { events.append("succ:").append(result).append(';'); }
        public void onSuccNew(String result) { events.append("succNew:").append(result).append(';'); }
        public void onFail(String errCode, String message) { events.append("fail:").append(errCode).append(':').append(message).append(';'); }
        public void onBreak(String errMsg, String flag) { events.append("break:").append(errMsg).append(':').append(flag).append(';'); }
        public void onOffline(boolean errCode) { events.append("offline;"); }
        public void onTimeout() { events.append("timeout;"); }
    }

    /** Runs the main looper until the listener has been called (callbacks are posted there). */
    public static String await(Recorder recorder) throws InterruptedException {
        // Polls at most 500 times, 10 ms apart, for about 5 s in all, and stops as soon as
        // anything is recorded. If the listener is never called the result is an empty string and
        // the caller's assert fails.
        for (int i = 0; i < 500 && recorder.events.length() == 0; i++) {
            // The sleep gives the HTTP thread time to post its result; idle then runs whatever was
            // posted.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return recorder.events.toString();
    }

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void oldEnvelopeDeliversDataOrMessage() throws Exception {
        // Responses are served first in, first out: the first call gets code 200 and the second
        // gets code 500.
        server.enqueue(new MockResponse().setBody("{\"code\":200,\"msg\":\"ok\",\"data\":{\"id\":7}}"));
        server.enqueue(new MockResponse().setBody("{\"code\":500,\"msg\":\"E1\",\"message\":\"门店不存在\"}"));
        String base = server.url("/").toString();

        Recorder ok = new Recorder();
        NetPostMgr.INSTANCE.execCloudInterface(base, "pssing-biz/v2/kpi-summary", false, false, ok);
        // Only the data object reaches onSucc, as raw JSON text.
        assertEquals("succ:{\"id\":7};", await(ok));
        // Takes the first recorded request, which is the one made by the call just above.
        RecordedRequest request = server.takeRequest();
        assertEquals("GET", request.getMethod());
        assertEquals("/pssing-biz/v2/kpi-summary", request.getPath());

        Recorder fail = new Recorder();
        NetPostMgr.INSTANCE.execCloudInterface(base, "pssing-biz/v2/kpi-summary", false, false, fail);
        // For code 500 the error code comes through as null and the text of message is passed, not
        // msg.
        assertEquals("fail:null:门店不存在;", await(fail));
    }

    @Test
    public void newEnvelopeOnlyCode200Succeeds() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":200,\"msg\":\"ok\",\"data\":[1,2]}"));
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"版本过低\"}"));

        NetPostMgr.NetWorkParam param = new NetPostMgr.NetWorkParam();
        param.setCloudUrl(server.url("/jsbs-vmsg/corner-num/get").toString());
        param.setJson("{\"menuIds\":[1]}");
        Recorder ok = new Recorder();
        NetPostMgr.INSTANCE.execCloudInterfaceNew(param, ok, true);
        // Two callbacks in order: onSucc with the whole body, then onSuccNew with just the data
        // array.
        assertEquals("succ:{\"code\":200,\"msg\":\"ok\",\"data\":[1,2]};succNew:[1,2];", await(ok));
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        // The body sent is the JSON set on the param, byte for byte.
        assertEquals("{\"menuIds\":[1]}", request.getBody().readUtf8());

        Recorder fail = new Recorder();
        NetPostMgr.INSTANCE.execCloudInterfaceNew(param, fail, true);
        // Code 0 counts as a failure: the error code is "0" and the message is the msg text.
        assertEquals("fail:0:版本过低;", await(fail));
    }

    @Test
    public void transportFailureIsTimeoutAndSyncPathReturnsNull() throws Exception {
        // On the async path a 502 status is reported through onTimeout, not onFail.
        server.enqueue(new MockResponse().setResponseCode(502));
        Recorder recorder = new Recorder();
        NetPostMgr.INSTANCE.execCloudInterface(server.url("/").toString(), "pssing-biz/x", true, false, recorder);
        assertEquals("timeout;", await(recorder));

        server.enqueue(new MockResponse().setResponseCode(404));
        // The synchronous call gives null for a 404 status.
        assertNull(NetPostMgr.INSTANCE.execCloudInterfaceSync(server.url("/").toString(), "pssing-biz/x", false));
    }
}
