package com.lorsavio.yum;

import android.app.Activity;
import android.content.Intent;

import com.lorsavio.lib.main.R;
import com.lorsavio.lib.main.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import stubserver.StubServer;

/**
 * The start command (README): starts the stand-in server on a free localhost port, points the
 * app's settings at it, launches the launcher through Robolectric, follows the screen it opens
 * (on the login screen signs in the seed user 13800000001 and follows to the main screen),
 * prints that screen's texts and writes a PNG of it to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(0);
        try {
            AppHost.pointAt(server);
            System.out.println("stand-in server at " + server.baseUrl());
            Activity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            Intent opened = AppHost.nextIntent(15000);
            if (opened != null) {
                System.out.println("opens: " + opened);
                try {
                    screen = AppHost.start(opened);
                } catch (ReflectiveOperationException | RuntimeException e) {
                    System.out.println("cannot open it yet: " + e);
                }
            }
            if (screen.findViewById(R.id.login_but) != null) {
                // 以种子用户登录（stubs/stubserver/seed.json），跟随数据同步打开主界面
                System.out.println("screen: " + screen.getClass().getName() + "; signs in as 13800000001");
                AppHost.enterLogin(screen, "13800000001", "Yum@1001");
                opened = AppHost.nextIntent(20000);
                if (opened != null) {
                    System.out.println("opens: " + opened);
                    screen = AppHost.start(opened);
                }
            }
            AppHost.settle(500);
            System.out.println("screen: " + screen.getClass().getName());
            for (String text : AppHost.texts(screen)) {
                System.out.println("  " + text);
            }
            File png = new File("target/start-screen.png");
            AppHost.writePng(screen, png);
            System.out.println("picture: " + png.getPath());
        } finally {
            server.stop();
        }
    }
}
