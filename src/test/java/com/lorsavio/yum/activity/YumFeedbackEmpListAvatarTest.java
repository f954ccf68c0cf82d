/*
 * Logs in as a supervisor against a stub server and walks three entry points of the main screen.
 * These are the 反馈中心 menu into 客户反馈 with its two tabs, the work tab's staff line into the staff
 * list, and the me tab's avatar into its popup menu. open taps the matching rows of a menu grid
 * and starts the Intent that followed. It then settles so the server's answers are on screen. The
 * server is started before and stopped after each test.
 */
package com.lorsavio.yum.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.lorsavio.lib.main.R;
import com.lorsavio.yum.AppHost;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** A supervisor's 反馈中心 → 客户反馈 list, the work tab's staff line and the me tab's avatar menu, opened as a user opens them. */
@RunWith(RobolectricTestRunner.class)
public class YumFeedbackEmpListAvatarTest {

    private StubServer server;

    @Before
    public void startServer() {
        server = StubServer.start(0);
        AppHost.pointAt(server);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Taps the row of a menu grid that shows the text; the screen it opens, with the server's answers on it. */
    private static Activity open(RecyclerView grid, String text) throws Exception {
        // Every laid-out child whose texts include the text is tapped, not just the first, and
        // children not yet laid out are never searched.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (AppHost.texts(grid.getChildAt(i)).contains(text)) {
                AppHost.tap(grid.getChildAt(i));
            }
        }
        Intent opened = AppHost.nextIntent(5000);
        // A tap that started nothing fails here, with the menu text in the message.
        assertNotNull(text + " opened nothing", opened);
        Activity screen = AppHost.start(opened);
        AppHost.settle(1500);
        return screen;
    }

    @Test
    public void feedbackListStaffListAndAvatarMenuShow() throws Exception {
        Activity main = AppHost.login("13800000002", "Yum@2001");
        // Lets the main screen's menus arrive from the server before the grid is searched.
        AppHost.settle(2000);

        Activity feedbackMenu = open(main.findViewById(R.id.menuGrid), "反馈中心");
        Activity feedbackScreen = open(feedbackMenu.findViewById(com.lorsavio.yum.R.id.panel_recyclerview), "客户反馈");
        List<String> feedback = AppHost.texts(feedbackScreen);
        // 督导的客户反馈权限为 all：信息、跟踪两个页签都在
        assertTrue(feedback.toString(), feedback.contains("待处理") && feedback.contains("X100 屏幕偶发闪烁") && feedback.contains("反馈跟踪"));
        // radiobtn_2 is the tracking tab, which must list its own case.
        AppHost.tap(feedbackScreen.findViewById(com.lorsavio.yum.R.id.radiobtn_2));
        AppHost.settle(1000);
        assertTrue(AppHost.texts(feedbackScreen).toString(), AppHost.texts(feedbackScreen).contains("X90 维修取机超期"));

        // panel_alert3 is the staff line; the staff list it opens must include both reps.
        AppHost.tap(main.findViewById(com.lorsavio.yum.R.id.panel_alert3));
        Activity staffList = AppHost.start(AppHost.nextIntent(5000));
        AppHost.settle(1500);
        List<String> staff = AppHost.texts(staffList);
        assertTrue(staff.toString(), staff.contains("张晓明") && staff.contains("王芳"));

        AppHost.tap(main.findViewById(R.id.radio_me));
        AppHost.settle(500);
        AppHost.tap(main.findViewById(R.id.user_avatar));
        AppHost.settle(500);
        // The avatar menu is a PopupWindow, read through the application's shadow; it must offer
        // "拍照".
        PopupWindow chooser = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("the avatar opened no menu", chooser);
        assertTrue(AppHost.texts(chooser.getContentView()).contains("拍照"));
    }
}
