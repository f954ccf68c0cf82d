// Stand-in for the app's own push client push.client.core.PushClient (no source here): while started under a tag (the
// user), it keeps a connection to the push server (the setting push_server_url, polled as push-client/poll?tag=) and hands
// each push it gets to the app as a broadcast ACTION_MESSAGE (msgId, topic, content), on the main thread.
package push.client.core;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public final class PushClient {
    public static final String ACTION_MESSAGE = "push.client.core.intent.MESSAGE";
    public static final String EXTRA_MSG_ID = "msgId";
    public static final String EXTRA_TOPIC = "topic";
    public static final String EXTRA_CONTENT = "content";

    private static final long POLL_MS = 300;
    private static String runningTag;
    private static Thread connection;

    private PushClient() {
    }

    public static synchronized void start(Context context, String tag, boolean debug) {
        runningTag = tag;
        if (debug) {
            Log.d("PushClient", "start " + tag);
        }
        String server = PreferenceManager.getDefaultSharedPreferences(context).getString("push_server_url", null);
        if (TextUtils.isEmpty(server) || TextUtils.isEmpty(tag)) {
            connection = null;
            return;
        }
        final Context app = context.getApplicationContext();
        connection = new Thread(() -> run(app, server, tag), "PushClient");
        connection.setDaemon(true);
        connection.start();
    }

    public static synchronized void stop(Context context) {
        runningTag = null;
        connection = null;
    }

    private static synchronized boolean running(String tag) {
        return connection == Thread.currentThread() && tag.equals(runningTag);
    }

    private static void run(Context context, String server, String tag) {
        Handler main = new Handler(Looper.getMainLooper());
        while (running(tag)) {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(server.replaceAll("/+$", "") + "/push-client/poll?tag="
                        + URLEncoder.encode(tag, "UTF-8")).openConnection();
                c.setConnectTimeout(2000);
                c.setReadTimeout(5000);
                JSONArray pushes;
                try (InputStream in = c.getInputStream()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                    pushes = JSON.parseObject(new String(out.toByteArray(), StandardCharsets.UTF_8)).getJSONArray("data");
                }
                for (int i = 0; pushes != null && i < pushes.size() && running(tag); i++) {
                    JSONObject push = pushes.getJSONObject(i);
                    Intent intent = new Intent(ACTION_MESSAGE);
                    intent.setPackage(context.getPackageName());
                    intent.putExtra(EXTRA_MSG_ID, push.getString("msgId"));
                    intent.putExtra(EXTRA_TOPIC, push.getString("topic"));
                    intent.putExtra(EXTRA_CONTENT, push.getString("content"));
                    main.post(() -> context.sendBroadcast(intent));
                }
            } catch (Exception e) {
                // the push server is away: try again on the next round
            }
            try {
                Thread.sleep(POLL_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
