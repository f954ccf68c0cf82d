/*
 * Robolectric tests that run the app's network classes against a server from AppHost.startApp:
 * NetWorkMgr, NetQueryMgr, FilePostMgr, FileDownloader and the okhttp download and upload tasks.
 * The download and upload tasks run against a MockWebServer instead. Requests complete
 * asynchronously, so each test records its answer in a one-element array from a callback and
 * blocks on AppHost.await until that slot is set. The login and titles helpers reduce answers to
 * short strings for the asserts; login posts the same form the login screen posts.
 */
package com.lorsavio.lib.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.base.click.CompletionCallback;
import com.lorsavio.lib.net.bean.Pager;
import com.lorsavio.lib.net.config.NetConfig;
import com.lorsavio.lib.net.okhttp.DownloadFileTask;
import com.lorsavio.lib.net.okhttp.LargeFileUploadTask;
import com.lorsavio.lib.net.okhttp.TaskCallback;
import com.lorsavio.lib.net.query.NetQueryMgr;
import com.lorsavio.lib.net.querymodule.bean.QueryInfo;
import com.lorsavio.lib.net.querymodule.handle.NetQueryResultParser;
import com.lorsavio.lib.net.utils.FileDownloader;
import com.lorsavio.lib.net.utils.FilePostMgr;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.lib.tool.util.ImageHelper;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.yum.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import lib.security.crypto.util.EncryptUtil;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import stubserver.StubServer;

/**
 * The app's network classes against the stand-in server: login, submit then list, upload then download.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServerRoundTripTest {

    private StubServer server;
    private Application app;

    @Before
    public void setUp() {
        // startApp returns the server it started, and tearDown hands that same instance to
        // stopApp.
        server = AppHost.startApp();
        app = RuntimeEnvironment.getApplication();
        NetWorkMgr.INSTANCE.getBaseUrl();
    }

    @After
    public void tearDown() {
        AppHost.stopApp(server);
    }

    /** The form YumLoginActivity.doLogin posts, and its answer: "succ:payload" or "fail:message". */
    private String login(String account, String pwd) throws Exception {
        // A one-element array lets the lambdas write the answer; null means no callback has run
        // yet, which is what the await below waits on.
        final String[] got = new String[1];
        NetResultParser parser = new NetResultParser(app);
        // Success and failure write different prefixes, so the caller can tell them apart; the
        // failure code is dropped.
        parser.setSuccessCallback(result -> got[0] = "succ:" + result);
        parser.setFailCallback((code, msg) -> got[0] = "fail:" + msg);
        // The same device id fills both the imsi and imei fields.
        String deviceId = BaseApplication.getDeviceId_2();
        JSONObject form = new JSONObject();
        form.put("mobile", account);
        form.put("password", EncryptUtil.encrypt(pwd, EncryptUtil.getKey()));
        form.put("imsi", deviceId);
        form.put("app_version", BaseApplication.getVersionName());
        form.put("os_type", "Android");
        form.put("os_version", BaseApplication.getSystemType());
        form.put("phone_type", BaseApplication.getPhoneType());
        form.put("imei", deviceId);
        NetWorkMgr.INSTANCE.submitByFormBody(NetConfig.getApiUrl(), "pssing-biz/v3/login/mobile", form, null, parser);
        AppHost.await(() -> got[0] != null);
        return got[0];
    }

    @Test
    public void loginSucceedsWithUserAndFailsWithServerMessage() throws Exception {
        String ok = login("13800000001", "Yum@1001");
        assertTrue(ok, ok.startsWith("succ:"));
        // substring(5) strips the five characters of "succ:", leaving the JSON user object.
        JSONObject user = JSON.parseObject(ok.substring(5));
        assertEquals("E1001", user.getString("empId"));
        assertEquals("YW1001", user.getString("empCode"));
        assertEquals("r_ywdb", user.getJSONArray("roles").getJSONObject(0).getString("guid"));
        // fastjson's getIntValue also gives 0 when the field is missing, so this accepts an absent
        // field as well as an explicit 0.
        assertEquals(0, user.getIntValue("passwordChange"));
        assertTrue(user.getString("passingToken").length() > 0);

        // With the wrong password, the server's own message comes back verbatim after "fail:".
        assertEquals("fail:账号或密码错误", login("13800000001", "wrong"));
    }

    /** A failed request whose parser has messages off and no fail callback still closes the screen's progress dialog. */
    @Test
    public void failureWithMessagesOffClosesProgress() throws Exception {
        BaseActivity screen = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // Shows a progress dialog on a bare BaseActivity so the test can check that the failure
        // path dismisses it.
        screen.showProgress("登录中...");
        final boolean[] done = new boolean[1];
        NetResultParser parser = new NetResultParser(screen);
        // With messages off and no fail callback set, the complete runnable is the only signal
        // that the request has ended.
        parser.setShowResultMessage(false);
        parser.setOnCompleteRunnable(() -> done[0] = true);
        JSONObject form = new JSONObject();
        form.put("mobile", "13800000001");
        form.put("password", EncryptUtil.encrypt("wrong", EncryptUtil.getKey()));
        NetWorkMgr.INSTANCE.submitByFormBody(NetConfig.getApiUrl(), "pssing-biz/v3/login/mobile", form, null, parser);
        AppHost.await(() -> done[0]);
        // The latest dialog is the progress dialog shown above, and it must no longer be showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void insertedRowsComeBackThroughQueryListByPage() throws Exception {
        // Sets the current user, so the inserts are made as E1001 and the query by empGuid finds
        // them.
        BaseApplication.refreshUserInfo("E1001", "1765", "张晓明", "示例销售公司");
        final int[] answers = new int[1];
        NetResultParser inserted = new NetResultParser(app);
        // Counts success answers; the loop waits for each count before sending the next insert, so
        // the rows are stored in title order.
        inserted.setSuccessCallback(result -> answers[0]++);
        for (String title : new String[]{"周会通知", "盘点通知"}) {
            JSONObject notice = new JSONObject();
            notice.put("title", title);
            NetWorkMgr.INSTANCE.execCloudInsert("sfa_notice", null, null, notice, null, inserted);
            // A fresh final value per pass lets the lambda capture it: the first pass waits for 1,
            // the second for 2.
            int expected = answers[0] + 1;
            AppHost.await(() -> answers[0] == expected);
        }

        // 通知列表（NoticeHistoryActivity）的查询，第2页、每页1条
        Pager pager = new Pager();
        pager.setPageNumber(2);
        pager.setPageSize(1);
        // Page 2 at one row per page skips the first inserted notice, so only the second title
        // comes back.
        QueryInfo query = new QueryInfo.Builder("792DBD974ACF4E0DADFCACB731EF8086").addParameter("empGuid", "E1001").build();
        query.setPager(pager);
        assertEquals("[盘点通知]", titles(query));

        // An unknown query key must still reach the success listener with an empty array, so
        // titles gives "[]".
        assertEquals("[]", titles(new QueryInfo.Builder("UNKNOWN_QUERY_KEY").build()));
    }

    /**
     * Runs the query through NetQueryMgr, waits for the success listener, and joins the title of
     * every answer row as "[a,b]".
     */
    private String titles(QueryInfo query) throws InterruptedException {
        final String[] got = new String[1];
        NetQueryResultParser parser = new NetQueryResultParser(app);
        parser.setQuerySuccListener(info -> got[0] = info.fetchResult());
        NetQueryMgr.queryList(query, parser);
        AppHost.await(() -> got[0] != null);
        JSONArray rows = JSON.parseArray(got[0]);
        StringBuilder out = new StringBuilder("[");
        for (int i = 0; i < rows.size(); i++) {
            // A comma goes only before the second and later titles: rows A and B give "[A,B]", and
            // no rows give "[]".
            out.append(i > 0 ? "," : "").append(rows.getJSONObject(i).getString("title"));
        }
        return out.append("]").toString();
    }

    @Test
    public void uploadedPhotoDownloadsThroughImageUrl() throws Exception {
        // The file name without its extension is the id later passed to ImageHelper.getImageUrl.
        File photo = new File(app.getCacheDir(), "a1b2c3.jpg");
        byte[] bytes = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, 0, 4};
        Files.write(photo.toPath(), bytes);
        final String[] got = new String[1];
        // Uploads the single photo; the callback records which of its two outcomes happened.
        FilePostMgr.INSTANCE.submitFilesByNormal(Collections.singletonList(photo), null, null, null, new CompletionCallback() {
            public void onCompleted() { got[0] = "done"; }
            public void onError() { got[0] = "error"; }
        });
        AppHost.await(() -> got[0] != null);
        assertEquals("done", got[0]);

        File out = new File(app.getCacheDir(), "down/a1b2c3.jpg");
        // The image URL built from the same id must serve back exactly the uploaded bytes.
        assertTrue(FileDownloader.download(ImageHelper.getImageUrl("a1b2c3"), out));
        assertArrayEquals(bytes, Files.readAllBytes(out.toPath()));
    }

    /** Downloads one answer of web through DownloadFileTask; negative progress values are appended to bad. */
    private File download(MockWebServer web, StringBuilder bad) throws Exception {
        final String[] got = new String[1];
        File dir = new File(app.getCacheDir(), "dl");
        // The result of mkdirs is ignored, since it is false when the folder already exists from
        // an earlier call.
        dir.mkdirs();
        new DownloadFileTask("t1", web.url("/f.bin").toString(), "f.bin", dir.getPath(), new TaskCallback() {
            // Values outside 0..100 are appended with a trailing space, so an empty builder means
            // every reported value was in range.
            public void transing(String taskId, Integer p) { if (p < 0 || p > 100) bad.append(p).append(' '); }
            public void succ(String taskId, String path, int type, Object extra) { got[0] = path; }
            public void cancel(String taskId) { got[0] = "cancel"; }
        }).execute();
        AppHost.await(() -> got[0] != null);
        return new File(got[0]);
    }

    /** Progress stays within 0..100 for a file over 21 MB and for an answer without Content-Length. */
    @Test
    public void downloadProgressStaysInRange() throws Exception {
        MockWebServer web = new MockWebServer();
        // 22,000,000 bytes with a Content-Length; bytes times 100 gives 2,200,000,000, which is
        // above the int maximum of 2,147,483,647.
        web.enqueue(new MockResponse().setBody(new okio.Buffer().write(new byte[22_000_000])));
        // A chunked body sends no Content-Length, so the task cannot know the total; 10000 bytes
        // go out in 1024-byte chunks.
        web.enqueue(new MockResponse().setChunkedBody("x".repeat(10000), 1024));
        web.start();
        StringBuilder bad = new StringBuilder();
        // MockWebServer answers in enqueue order: the first download gets the large body and the
        // second gets the chunked one.
        assertEquals(22_000_000, download(web, bad).length());
        assertEquals(10000, download(web, bad).length());
        web.shutdown();
        // Checked only after both downloads, so out-of-range values from either download are
        // reported together.
        assertEquals("", bad.toString());
    }

    /** Without a multipart builder, LargeFileUploadTask uploads the file whose path execute is given. */
    @Test
    public void uploadTaskSendsTheFileGivenToExecute() throws Exception {
        MockWebServer web = new MockWebServer();
        web.enqueue(new MockResponse().setBody("{\"code\":\"0\",\"msg\":\"ok\"}"));
        web.start();
        File file = new File(app.getCacheDir(), "up.txt");
        Files.write(file.toPath(), "hello upload".getBytes());
        final String[] got = new String[1];
        // The null in the builder position makes the task upload the path passed to execute.
        new LargeFileUploadTask(app, web.url("/up").toString(), null, new TaskCallback() {
            public void transing(String taskId, Integer p) { }
            public void succ(String taskId, String msg, int type, Object extra) { got[0] = "succ"; }
            public void cancel(String taskId) { got[0] = "cancel"; }
        }, true).execute(file.getPath());
        AppHost.await(() -> got[0] != null);
        assertEquals("succ", got[0]);
        // takeRequest returns the recorded upload, whose body must contain the file's text.
        assertTrue(web.takeRequest().getBody().readUtf8().contains("hello upload"));
        web.shutdown();
    }
}
