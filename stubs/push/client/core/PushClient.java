// Stand-in for the app's own push client push.client.core.PushClient (no source here; its long connection to a push
// server is a host service that does not exist here): keeps whether it runs and under which tag.
package push.client.core;

import android.content.Context;
import android.util.Log;

public final class PushClient {
    private static String runningTag;

    private PushClient() {
    }

    public static synchronized void start(Context context, String tag, boolean debug) {
        runningTag = tag;
        if (debug) {
            Log.d("PushClient", "start " + tag);
        }
    }

    public static synchronized void stop(Context context) {
        runningTag = null;
    }
}
