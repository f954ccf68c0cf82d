/*
 * A Robolectric test of offline caching through NetPostMgr against a MockWebServer. Caching posts
 * that fail with HTTP 503 are stored by CachingMgr. OfflineCachingService.submitCachedData later
 * resends them: the accepted post leaves the store, and the rejected one stays flagged with the
 * server's message. setUp opens the local database and routes NetPostMgr through NetWorkMgr before
 * any post is made.
 */
package com.lorsavio.lib.net.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lorsavio.base.AbstractBasicApplication;
import com.lorsavio.database.util.DbMgr;
import com.lorsavio.lib.tool.database.DefaultDbConfig;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.net.util.NetPostMgr;
import com.lorsavio.net.util.NetPostMgrTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * A caching request that fails in transport goes to the offline store and is submitted later.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OfflineCachingServiceTest {

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        // Set before the database and network managers are used, since the test runs a plain
        // Application rather than the app's own.
        AbstractBasicApplication.app = RuntimeEnvironment.getApplication();
        DbMgr.INSTANCE.init(new DefaultDbConfig());
        NetPostMgr.INSTANCE.setPostable(NetWorkMgr.INSTANCE);
        server = new MockWebServer();
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        // The database is closed after each test, so the next setUp opens it again.
        DefaultDbConfig.closeDb();
    }

    /**
     * Builds a post to the mock server with caching on; caching is what sends a failed post to the
     * offline store rather than just failing it.
     */
    private NetPostMgr.NetWorkParam cachingParam(String json) {
        NetPostMgr.NetWorkParam param = new NetPostMgr.NetWorkParam();
        param.setUrl(server.url("/").toString());
        param.setCode("insert_table_row");
        param.setJson(json);
        param.setCaching(true);
        return param;
    }

    @Test
    public void failedRequestIsStoredAndSubmittedLater() throws Exception {
        // One 503 answer for each of the two posts, so both fail and both are cached.
        server.enqueue(new MockResponse().setResponseCode(503));
        server.enqueue(new MockResponse().setResponseCode(503));
        NetPostMgrTest.Recorder first = new NetPostMgrTest.Recorder();
        NetPostMgr.INSTANCE.post(cachingParam("{\"code\":\"pssing_visit_kcpd\",\"n\":1}"), first, true);
        // The recorder log "offline;" shows the post was cached instead of being reported as a
        // plain failure.
        assertEquals("offline;", NetPostMgrTest.await(first));
        NetPostMgrTest.Recorder second = new NetPostMgrTest.Recorder();
        NetPostMgr.INSTANCE.post(cachingParam("{\"code\":\"pssing_visit_kcpd\",\"n\":2}"), second, true);
        assertEquals("offline;", NetPostMgrTest.await(second));
        // Keeps the first failed request's guid to check that the resend reuses it; the second
        // takeRequest only clears the recorded queue.
        String guid = server.takeRequest().getRequestUrl().queryParameter("guid");
        server.takeRequest();
        // false reads the pending entries; true, further down, reads the entries flagged as
        // errors.
        assertEquals(2, CachingMgr.getCachingData(false).size());

        // network back: the first is accepted, the second rejected by the server
        server.enqueue(new MockResponse().setBody("{\"code\":200,\"msg\":\"ok\",\"data\":null}"));
        server.enqueue(new MockResponse().setBody("{\"code\":500,\"message\":\"数据重复\"}"));
        // Returns false because not every cached post went through: the second one is rejected.
        assertFalse(OfflineCachingService.submitCachedData(false, null));

        // The first resent request must be the n=1 post, with the same guid and the same JSON
        // body.
        RecordedRequest resent = server.takeRequest();
        assertEquals("POST", resent.getMethod());
        assertEquals(guid, resent.getRequestUrl().queryParameter("guid"));
        assertEquals("{\"code\":\"pssing_visit_kcpd\",\"n\":1}", resent.getBody().readUtf8());
        assertTrue(CachingMgr.getCachingData(false).isEmpty());
        List<OfflineInfo> rejected = CachingMgr.getCachingData(true);
        assertEquals(1, rejected.size());
        // The rejected post stays in the store with FLAG_ERROR and the text of the server's
        // message field.
        assertEquals(OfflineInfo.FLAG_ERROR, rejected.get(0).getFlag());
        assertEquals("数据重复", rejected.get(0).getMessage());
    }
}
