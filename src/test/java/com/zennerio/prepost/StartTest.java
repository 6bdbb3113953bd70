/*
 * Checks what Screen_Splash does at start, with and without a network, and with and without
 * settings stored in the "Logindata" preferences. Offline with nothing stored, it shows a toast
 * and opens nothing. Offline with a stored prefix, it opens Screen_Home_Recyclerview_Test and
 * loads the prefix into WebService. Online, it reads the prefix and suffix from a server whose
 * address replaces WebService.BASE_URL. That server is either the script run by
 * TestSupport.Backend or an in-process HttpServer.
 */
package com.zennerio.prepost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;
import com.zennerio.prepost.utils.WebService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * J1: the launcher fetches the settings, or works from stored ones offline.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the connectivity shadow reports no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    @Test
    public void firstRunOfflineAsksForInternet() {
        offline();
        Screen_Splash splash = Robolectric.buildActivity(Screen_Splash.class).setup().get();
        assertEquals("Internet required first time", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void offlineWithStoredSettingsOpensHome() throws Exception {
        offline();
        RuntimeEnvironment.getApplication().getSharedPreferences("Logindata", Context.MODE_PRIVATE).edit()
                .putString("user_prefix", "1234").putString("user_sufix", "99").commit();
        Screen_Splash splash = Robolectric.buildActivity(Screen_Splash.class).setup().get();
        // The next screen does not open at once, so the looper is idled until an activity is
        // queued; peek leaves it in place for the get below.
        TestSupport.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Screen_Home_Recyclerview_Test.class.getName(), next.getComponent().getClassName());
        assertEquals("1234", WebService.user_prefix);
    }

    @Test
    public void onlineStoresSettingsAndOpensHome() throws Exception {
        try (TestSupport.Backend backend = new TestSupport.Backend("*31#", "77")) {
            // Pointing BASE_URL at the local script sends the splash's request there.
            WebService.BASE_URL = backend.url;
            Screen_Splash splash = Robolectric.buildActivity(Screen_Splash.class).setup().get();
            TestSupport.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
            assertEquals(Screen_Home_Recyclerview_Test.class.getName(),
                    shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
            assertEquals("*31#", WebService.user_prefix);
            assertEquals("77", RuntimeEnvironment.getApplication().getSharedPreferences("Logindata", Context.MODE_PRIVATE).getString("user_sufix", ""));
        }
    }

    @Test
    public void replyWithOtherStatusStaysOnSplash() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A one-element array lets the handler lambda flag that it has replied, since a lambda
        // cannot assign a local variable.
        boolean[] answered = {false};
        server.createContext("/", exchange -> {
            byte[] reply = "{\"status\":\"0\",\"msg\":\"Not active\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
            answered[0] = true;
        });
        server.start();
        try {
            WebService.BASE_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            Screen_Splash splash = Robolectric.buildActivity(Screen_Splash.class).setup().get();
            TestSupport.idleUntil(() -> answered[0]);
            // A further second of real time gives the splash a chance to act on the status "0"
            // reply before the test checks that nothing opened.
            long until = System.currentTimeMillis() + 1000;
            TestSupport.idleUntil(() -> System.currentTimeMillis() > until);
            assertNull(shadowOf(splash).getNextStartedActivity());
            // The prefix is still empty, so nothing from the refused reply was applied.
            assertEquals("", WebService.user_prefix);

            // With stored settings the app goes on with them, whether the reply refuses or the
            // server is gone.
            RuntimeEnvironment.getApplication().getSharedPreferences("Logindata", Context.MODE_PRIVATE).edit()
                    .putString("user_prefix", "1234").commit();
            // The first run still gets the status "0" reply. The server is then stopped, so the
            // second run finds nothing listening and must also fall back to the stored prefix.
            for (int run = 0; run < 2; run++) {
                Screen_Splash again = Robolectric.buildActivity(Screen_Splash.class).setup().get();
                TestSupport.idleUntil(() -> shadowOf(again).peekNextStartedActivity() != null);
                assertEquals(Screen_Home_Recyclerview_Test.class.getName(),
                        shadowOf(again).getNextStartedActivity().getComponent().getClassName());
                assertEquals("1234", WebService.user_prefix);
                server.stop(0);
            }
        } finally {
            // Stops the server even when an assertion fails part way.
            server.stop(0);
        }
    }
}
