// Stand-in for JPush's JPushInterface (push SDK not served; a host service, no push connection here): keeps the alias and
// tags on this device and reports each operation's result to the app's JPushMessageReceiver by broadcast.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class JPushInterface {
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    /** The action of the operation results that JPushMessageReceiver gets. */
    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    static final String EXTRA_OP = "op";
    static final String EXTRA_SEQUENCE = "sequence";
    static final String EXTRA_ALIAS = "alias";
    static final String EXTRA_TAGS = "tags";
    static final String OP_ALIAS = "alias";
    static final String OP_TAGS = "tags";

    private static final String PREFS = "jpush_standin";
    private static boolean debug;

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    public static void init(Context context) {
        // Only records a flag here; the JPush SDK's init also starts its push service and
        // registers the device with JPush.
        prefs(context).edit().putBoolean("inited", true).apply();
        if (debug) {
            Log.d("JPush", "init " + context.getPackageName());
        }
    }

    public static void reportNotificationOpened(Context context, String msgId, byte romType) {
        // Only keeps the message id on the device, and romType is unused; the SDK reports the open
        // to JPush's statistics.
        prefs(context).edit().putString("last_opened_msg_id", msgId).apply();
    }

    public static void setAlias(Context context, int sequence, String alias) {
        prefs(context).edit().putString(EXTRA_ALIAS, alias).apply();
        report(context, OP_ALIAS, sequence);
    }

    public static void deleteAlias(Context context, int sequence) {
        prefs(context).edit().remove(EXTRA_ALIAS).apply();
        report(context, OP_ALIAS, sequence);
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
        // The tags are stored without the SDK's checks on tag count and length.
        prefs(context).edit().putStringSet(EXTRA_TAGS, new HashSet<>(tags)).apply();
        report(context, OP_TAGS, sequence);
    }

    public static void cleanTags(Context context, int sequence) {
        prefs(context).edit().remove(EXTRA_TAGS).apply();
        report(context, OP_TAGS, sequence);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void report(Context context, String op, int sequence) {
        SharedPreferences sp = prefs(context);
        Intent intent = new Intent(ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_OP, op);
        intent.putExtra(EXTRA_SEQUENCE, sequence);
        intent.putExtra(EXTRA_ALIAS, sp.getString(EXTRA_ALIAS, null));
        intent.putStringArrayListExtra(EXTRA_TAGS, new ArrayList<>(sp.getStringSet(EXTRA_TAGS, new HashSet<String>())));
        context.sendBroadcast(intent);
    }
}
