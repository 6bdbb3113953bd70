/*
 * Tests what the base screens and base fragment do when they are created: they apply
 * WebService.user_language to the window's layout direction and locale, and install an
 * ExceptionHandlerApp as the default uncaught-exception handler. setUp installs a recording
 * handler that stands as the platform one, so the tests can see what the app handler passes on;
 * tearDown restores the handler and the language it replaced.
 */
package com.zennerio.prepost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zennerio.prepost.utils.ExceptionHandlerApp;
import com.zennerio.prepost.utils.WebService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * J13: the base screens and fragment apply the language and report crashes through Error_Helper.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseScreensTest {
    Thread.UncaughtExceptionHandler previous;
    final List<Throwable> passedOn = new ArrayList<>();

    @Before
    public void setUp() {
        TestSupport.reset();
        previous = Thread.getDefaultUncaughtExceptionHandler();
        // Each ExceptionHandlerApp built later takes this lambda as the handler it forwards to, so
        // passedOn collects every exception that is passed on.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> passedOn.add(ex));
    }

    @After
    public void tearDown() {
        WebService.user_language = "en";
        // Puts back the handler saved in setUp, so the next test does not start with a handler
        // tied to this test's activities.
        Thread.setDefaultUncaughtExceptionHandler(previous);
    }

    static void assertLanguage(Activity screen, int direction, String language) {
        assertEquals(direction, screen.getWindow().getDecorView().getLayoutDirection());
        assertEquals(new Locale(language).getLanguage(),
                screen.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    static String reports() throws Exception {
        // Error_Helper appends to this file in the app's private files directory through
        // openFileOutput.
        try (InputStream in = RuntimeEnvironment.getApplication().openFileInput("error_reports.txt")) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void hebrewIsRightToLeftAndAnythingElseEnglish() {
        for (Class<? extends Activity> screen : List.of(Screen_Select_Country.class, Screen_Settings.class)) {
            // "iw" must give right-to-left and the Hebrew locale; any other value, here "fr",
            // falls back to English and left-to-right.
            WebService.user_language = "iw";
            assertLanguage(Robolectric.buildActivity(screen).setup().get(), View.LAYOUT_DIRECTION_RTL, "iw");
            WebService.user_language = "fr";
            assertLanguage(Robolectric.buildActivity(screen).setup().get(), View.LAYOUT_DIRECTION_LTR, "en");
        }
    }

    @Test
    public void crashIsReportedOnceNamingTheLatestScreen() throws Exception {
        Robolectric.buildActivity(Screen_Settings.class).setup();
        // Calling the handler directly simulates a crash without ending the test thread; the
        // report line joins the simple class name, the exception's toString and the stack trace
        // with " | ".
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new RuntimeException("first"));
        assertTrue(reports().startsWith("Screen_Settings | java.lang.RuntimeException: first | "));

        // a later screen's handler replaces the first one instead of chaining to it
        Robolectric.buildActivity(Screen_Select_Country.class).setup();
        RuntimeException second = new RuntimeException("second");
        // The second screen's handler forwards to the recording handler, not to the first app
        // handler, so this crash is reported once, under Screen_Select_Country.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), second);
        String reports = reports();
        assertTrue(reports.contains("Screen_Select_Country | java.lang.RuntimeException: second | "));
        // A split with limit -1 keeps trailing empty pieces, so one occurrence gives two pieces
        // and pieces minus one counts occurrences exactly.
        assertEquals(1, reports.split("Screen_Settings \\| ", -1).length - 1);
        // Each of the two crashes reached the recording handler once.
        assertEquals(2, passedOn.size());
        assertEquals(second, passedOn.get(1));
    }

    @Test
    public void fragmentLoadsStoredDetailsAndInstallsHandler() {
        // Logindata is the preference file from which the fragment loads the stored prefix into
        // WebService.user_prefix.
        RuntimeEnvironment.getApplication().getSharedPreferences("Logindata", Context.MODE_PRIVATE).edit()
                .putString("user_prefix", "*31#").commit();
        WebService.user_language = "iw";
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its creation steps have run before the
        // assertions.
        host.getSupportFragmentManager().beginTransaction().add(new MasterBaseFragment(), "base").commitNow();

        assertEquals("*31#", WebService.user_prefix);
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandlerApp);
        // The fragment applies the language to its host activity.
        assertLanguage(host, View.LAYOUT_DIRECTION_RTL, "iw");
    }
}
