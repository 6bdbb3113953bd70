/*
 * Runs the app from its launcher intent for eight seconds. It opens each screen the current screen
 * starts, prints the action of every implicit intent sent to the system, and at the end prints the
 * stored prefix and suffix, the last toast and the final screen. It asserts nothing.
 */
package com.zennerio.prepost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.zennerio.prepost.utils.WebService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Starts the app from its manifest's launcher, as Android would, against WebService.BASE_URL, and
 * prints the screens it opens. Not part of the test suite: README tells how to run it.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent start = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("Backend: " + WebService.BASE_URL);
        Activity screen = open(start);
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end) {
            // Each pass advances the main looper by 100 ms of clock time, then sleeps 20 ms of
            // real time so that background network threads can deliver their replies.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            Intent next = shadowOf(screen).getNextStartedActivity();
            // An intent without a component is implicit, such as a permission request or a call,
            // so it is printed instead of opened.
            if (next != null && next.getComponent() == null) {
                System.out.println("Asks the system: " + next.getAction());
            } else if (next != null) {
                screen = open(next);
            }
        }
        System.out.println("Stored prefix: \"" + WebService.user_prefix + "\", suffix: \"" + WebService.user_sufix + "\"");
        System.out.println("Last message: " + ShadowToast.getTextOfLatestToast());
        System.out.println("The app is on: " + screen.getClass().getSimpleName());
    }

    Activity open(Intent intent) throws ClassNotFoundException {
        System.out.println("Opens " + intent.getComponent().getClassName());
        // The screen class is loaded by name, and the intent is passed on so that its extras reach
        // the new screen.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }
}
