package com.galtavex.beisu.host;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.galtavex.beisu.testing.Screens;
import com.galtavex.beisu.testing.TestServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's host (README's start command): starts the stand-in server, points the app at it, then does what a
 * phone's launcher does: starts the manifest's MAIN/LAUNCHER activity, lets its start-up run (timers, server
 * calls, the screens it opens) and prints what the screen then shows.
 */
public class AppHost {
    public static void main(String[] args) {
        Result result = new JUnitCore().run(Launcher.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Launcher {
        @Test
        public void launch() throws Exception {
            System.out.println("stand-in server at " + TestServer.start());
            Application app = RuntimeEnvironment.getApplication();
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
            main.setClassName(app, launcher.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Activity screen = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main).setup().get();
            Screens.settle(6000);
            for (int hops = 0; hops < 10; hops++) {
                Activity next = Screens.followStarted(screen);
                if (next == null) {
                    break;
                }
                screen = next;
                Screens.settle(6000);
            }
            System.out.print(Screens.describe(screen));
        }
    }
}
