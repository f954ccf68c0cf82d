/*
 * Checks HtmlResourceHelper's H5 bundle download against a MockWebServer. Each test opens the
 * database and stores the mock server's address under httpurl_action, and the helper's download
 * request lands there, as the request checks show. The served body is a zip built in memory, and
 * the test checks the request, the unpacked page, that an entry climbing out of the bundle was not
 * written, how a page path resolves before and after, and that a second load makes no new request.
 */
package com.lorsavio.lib.common.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

/**
 * An H5 bundle is downloaded from the server by its guid, unpacked under the resource root, and
 * its pages resolve to the unpacked files; entries that would land outside the bundle are dropped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HtmlResourceHelperTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        AbstractBasicApplication.app = RuntimeEnvironment.getApplication();
        DbMgr.INSTANCE.init(new DefaultDbConfig());
        server = new MockWebServer();
        server.start();
        // putPromptly stores the base address right away, before the helper reads it during the
        // test.
        DbEditor.INSTANCE.putPromptly("httpurl_action", server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        DefaultDbConfig.closeDb();
    }

    /**
     * Takes names and texts in alternating pairs; an odd count indexes one past the end at i + 1
     * and throws. For example zip("a.html", "x") gives one entry, a.html, holding x.
     */
    private static byte[] zip(String... namesAndTexts) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        for (int i = 0; i < namesAndTexts.length; i += 2) {
            zip.putNextEntry(new ZipEntry(namesAndTexts[i]));
            zip.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        zip.close();
        return bytes.toByteArray();
    }

    @Test
    public void bundleIsDownloadedUnpackedAndResolved() throws Exception {
        String guid = "D5437101EBD149F4ADF071084D085BFD";
        // With nothing downloaded yet, the page path does not resolve.
        assertNull(HtmlResourceHelper.resolveUrl(RuntimeEnvironment.getApplication(), "/" + guid + "/time_line.html", null));

        // The second entry's name climbs two folders up from the bundle's folder.
        server.enqueue(new MockResponse().setBody(new Buffer().write(zip("time_line.html", "<html>时间轴</html>", "../../evil.txt", "x"))));
        assertTrue(HtmlResourceHelper.loadExtraResource(guid));
        // The first request the server saw carries the guid as file_id in its path.
        assertTrue(server.takeRequest().getPath().contains("file_id=" + guid));

        File page = new File(HtmlResourceHelper.getResRootPath(), guid + "/time_line.html");
        assertEquals("<html>时间轴</html>", new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8));
        // From root/guid, ../../evil.txt would land at root/../evil.txt, one level above the
        // resource root, which is the place checked here.
        assertFalse(new File(HtmlResourceHelper.getResRootPath(), "../evil.txt").exists());
        assertEquals("file://" + page.getPath() + "?guid=u1", HtmlResourceHelper.resolveUrl(RuntimeEnvironment.getApplication(), "/" + guid + "/time_line.html", "?guid=u1"));

        // already downloaded: an extra bundle is not fetched again
        assertTrue(HtmlResourceHelper.loadExtraResource(guid));
        // The second load still reports success, and the count staying at 1 shows it made no
        // request.
        assertEquals(1, server.getRequestCount());
    }
}
