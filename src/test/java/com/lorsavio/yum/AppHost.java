package com.lorsavio.yum;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.lorsavio.base.AbstractBasicApplication;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.lib.tool.bean.MenuItem;
import com.lorsavio.lib.tool.database.DefaultDbConfig;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.database.util.DbMgr;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * The host's part of a run under Robolectric: points the app's server settings at the stand-in
 * server, starts the activities the app asks for (as the system would), and reads a screen back.
 */
public final class AppHost {

    private static long lastTap;

    private AppHost() {
    }

    /** A menu item as the server sends it: its name and its action key. */
    public static MenuItem menu(String name, String action) {
        MenuItem item = new MenuItem();
        item.setName(name);
        item.setAction(action);
        return item;
    }

    /** Writes the server's addresses into the settings the app's URL-config screen writes (DbEditor httpurl_action) and the ones PrefUtils reads. */
    public static void pointAt(StubServer server) {
        Application app = RuntimeEnvironment.getApplication();
        android.content.SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(app).edit();
        for (Map.Entry<String, String> e : server.settings().entrySet()) {
            prefs.putString(e.getKey(), e.getValue());
        }
        prefs.commit();
        DbEditor.INSTANCE.putPromptly("httpurl_action", server.settings().get("httpurl_action"));
        // the device's own id, as every device has one (the login binds the account to it)
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "robolectric-device");
        // each test is a new start of the app, but the crash handlers earlier tests' apps chained for the whole JVM
        // (Bugly's among them) outlive it and end the JVM on a stray exception: drop them
        Thread.setDefaultUncaughtExceptionHandler(null);
        // each test is a new start of the app, but the location manager (an enum) outlives it: forget the last test's position
        try {
            java.lang.reflect.Field last = com.lorsavio.locate.support.LocateManager.class.getDeclaredField("lastLocation");
            last.setAccessible(true);
            last.set(com.lorsavio.locate.support.LocateManager.INSTANCE, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(app).grantPermissions(
                "android.permission.READ_PHONE_STATE", "android.permission.CAMERA",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_BACKGROUND_LOCATION", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO");
    }

    /** For a test under a plain Application: gives the app its context and local database as its start does, starts a stand-in server and points the app at it; the server. */
    public static StubServer startApp() {
        AbstractBasicApplication.app = RuntimeEnvironment.getApplication();
        DbMgr.INSTANCE.init(new DefaultDbConfig());
        StubServer server = StubServer.start(0);
        pointAt(server);
        return server;
    }

    /** Stops the stand-in server, closes the local database and drops the app's crash handlers: the end of a test that startApp began. */
    public static void stopApp(StubServer server) {
        server.stop();
        DefaultDbConfig.closeDb();
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    /** Signs a user of tenant 1765 in as a login leaves the app (the stored user; the user the app holds in memory forgotten), without the login screen; a null value reads as unset. */
    public static void signIn(String guid, String code, String name, String role) {
        DbEditor.INSTANCE.put("userGuid", guid);
        DbEditor.INSTANCE.put("userCode", code);
        DbEditor.INSTANCE.put("userName", name);
        DbEditor.INSTANCE.put("rolesName", role);
        DbEditor.INSTANCE.put("tenantId", "1765");
        DbEditor.INSTANCE.commit();
        BaseApplication.clearBizInfo();
    }

    /** Runs the main looper (and so the app's network callbacks) until the app starts an activity; that activity's intent. */
    public static Intent nextIntent(long timeoutMs) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(20);
        }
        return null;
    }

    /** Starts the activity an intent resolves to through the manifest (explicit class or intent action). */
    public static Activity start(Intent intent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String name = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
        if (name == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                throw new IllegalStateException("no activity for " + intent);
            }
            name = info.activityInfo.name;
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Taps a view as a user would, after a pause: the app's NoDoubleClickListener drops a tap that
     * follows another within 800 ms of its clock, and the clock starts again with every test while
     * the app's statics stay: each tap moves the clock a day past the tap before it.
     */
    public static void tap(View view) {
        long now = android.os.SystemClock.elapsedRealtime();
        org.robolectric.shadows.ShadowSystemClock.advanceBy(Duration.ofMillis(Math.max(1000, lastTap + 86400000L - now)));
        lastTap = android.os.SystemClock.elapsedRealtime();
        view.performClick();
    }

    /** Signs in on the login screen as the user and opens the main screen the login leads to (screens a previous session asked for are dropped). */
    public static Activity login(String account, String password) throws Exception {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // not opened
        }
        enterLogin(start(new Intent(com.lorsavio.lib.tool.util.LoginUtil.ACTION_LOGIN)), account, password);
        for (Intent next = nextIntent(20000); next != null; next = nextIntent(20000)) {
            if (com.lorsavio.lib.tool.util.LoginUtil.ACTION_MAIN.equals(next.getAction())) {
                return start(next);
            }
        }
        throw new IllegalStateException("the login of " + account + " opened no main screen");
    }

    /** Fills the login screen with the account and password, ticks the privacy clause and taps 登录. */
    public static void enterLogin(Activity login, String account, String password) {
        ((EditText) login.findViewById(com.lorsavio.lib.main.R.id.staff_code)).setText(account);
        ((EditText) login.findViewById(com.lorsavio.lib.main.R.id.paw)).setText(password);
        ((android.widget.CheckBox) login.findViewById(com.lorsavio.lib.main.R.id.privacy_clause_cb)).setChecked(true);
        tap(login.findViewById(com.lorsavio.lib.main.R.id.login_but));
    }

    /** Signs out as a user does (我的 → 设置 → 退出登录, confirmed) and waits for the login screen the app opens then. */
    public static void logout(Activity main) throws Exception {
        tap(main.findViewById(com.lorsavio.lib.main.R.id.radio_me));
        settle(300);
        tap(main.findViewById(com.lorsavio.lib.main.R.id.layout2));
        Activity settings = start(nextIntent(3000));
        tap(settings.findViewById(com.lorsavio.lib.core.R.id.loginout_layout));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(com.lorsavio.lib.core.R.id.update_commit).performClick();
        for (Intent next = nextIntent(10000); next != null; next = nextIntent(10000)) {
            if (com.lorsavio.lib.tool.util.LoginUtil.ACTION_LOGIN.equals(next.getAction())) {
                return;
            }
        }
        throw new IllegalStateException("the logout opened no login screen");
    }

    /** Taps the menu of that name in a menu grid (the work tab's or a sub menu's); the screen it opens. */
    public static Activity tapMenu(Activity screen, int gridId, String name) throws Exception {
        androidx.recyclerview.widget.RecyclerView grid = screen.findViewById(gridId);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (texts(grid.getChildAt(i)).contains(name)) {
                tap(grid.getChildAt(i));
                Intent opened = nextIntent(5000);
                if (opened == null) {
                    throw new AssertionError(name + " opened nothing");
                }
                Activity next = start(opened);
                settle(1000);
                return next;
            }
        }
        throw new AssertionError(name + " is not on the screen");
    }

    /** Taps the view that shows a text (or the nearest parent that takes the tap). */
    public static void tapText(View root, String text) {
        View v = find(root, text);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        tap(v);
    }

    /** The text view under the view that shows exactly the text (the view itself if it does); null when there is none. */
    public static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the item of a list or grid that shows the text and opens the screen it starts. */
    public static Activity open(Activity screen, String text) throws Exception {
        tap(item(screen, text));
        Activity opened = start(nextIntent(3000));
        settle(500);
        return opened;
    }

    /** The shown item of a list or grid on the screen (a child of a ListView or RecyclerView) with a text view showing exactly the text; null when there is none. */
    public static View item(Activity screen, String text) {
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (!(v instanceof TextView) || !v.isShown() || !text.equals(((TextView) v).getText().toString())) {
                continue;
            }
            for (View p = v; p.getParent() instanceof View; p = (View) p.getParent()) {
                if (p.getParent() instanceof android.widget.ListView || p.getParent() instanceof androidx.recyclerview.widget.RecyclerView) {
                    return p;
                }
            }
        }
        return null;
    }

    /** Forgets the last tap of the app's double-click guard, a static that outlives the test's clock: a test that moved the clock on calls it when it ends, so that the taps of the tests after it count. */
    public static void forgetTaps() throws Exception {
        java.lang.reflect.Field last = com.lorsavio.base.click.NoDoubleClickListener.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
    }

    /** Runs the main looper for a while so that answers from the server reach the screen. */
    public static void settle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** Runs what is due on the main looper (its clock stays) every 10 ms until the condition holds, for at most 500 rounds; fails when it does not. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        boolean reached = done.getAsBoolean();
        for (int i = 0; i < 500 && !reached; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            reached = done.getAsBoolean();
        }
        org.junit.Assert.assertTrue("not reached", reached);
    }

    /** Settles the main looper 100 ms at a time, at most the given times, until the condition holds (asked once a round); fails when it does not. */
    public static void settleUntil(int times, BooleanSupplier done) throws InterruptedException {
        boolean reached = done.getAsBoolean();
        for (int i = 0; i < times && !reached; i++) {
            settle(100);
            reached = done.getAsBoolean();
        }
        org.junit.Assert.assertTrue("not reached", reached);
    }

    /** The texts the screen shows once they include the text (settled 100 ms at a time, at most 50 times; as they are then if never). */
    public static List<String> shown(Activity screen, String text) throws InterruptedException {
        for (int i = 0; i < 50 && !texts(screen).contains(text); i++) {
            settle(100);
        }
        return texts(screen);
    }

    /** The texts the screen shows: every visible text view's text, or its hint when empty. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    /** The texts a view shows. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    /** The texts a dialog shows. */
    public static List<String> texts(android.app.Dialog dialog) {
        List<String> out = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence text = tv.getText();
            if ((text == null || text.length() == 0) && tv instanceof EditText) {
                text = tv.getHint();
            }
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Draws the screen into a PNG file. */
    public static void writePng(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        int w = root.getWidth() > 0 ? root.getWidth() : 480;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, w, h);
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
