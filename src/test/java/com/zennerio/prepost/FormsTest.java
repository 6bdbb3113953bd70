/*
 * Tests the add credit form, which setUp builds after TestSupport.reset. The tests cover the nine
 * credit amounts and the fixed order in which a blank field, the unticked terms box or a missing
 * network each stops a submit with its own toast. They also cover a successful post to a local
 * backend, which toasts the recorded credit and restarts the form, and a timed-out post, which is
 * sent only once and then reported. The last test checks the terms link and the terms dialog.
 * Where a test points WebService.BASE_URL at a local server, the form's request goes there.
 */
package com.zennerio.prepost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.zennerio.prepost.utils.WebService;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J5: the add credit form checks its fields, posts AddCredit and shows the terms.
 */
@RunWith(RobolectricTestRunner.class)
public class FormsTest {

    Screen_Forms forms;

    @Before
    public void setUp() {
        TestSupport.reset();
        forms = Robolectric.buildActivity(Screen_Forms.class).setup().get();
    }

    void submit() {
        forms.findViewById(R.id.btn_add_forms).performClick();
    }

    void fill(String passport, String phone, int amount) {
        ((EditText) forms.findViewById(R.id.txt_passport_number)).setText(passport);
        ((EditText) forms.findViewById(R.id.txt_phone_number)).setText(phone);
        ((Spinner) forms.findViewById(R.id.spinner_credit_amount)).setSelection(amount);
        ((CheckBox) forms.findViewById(R.id.check_event_status)).setChecked(true);
        // Idling the main looper delivers the spinner selection and text changes before the form
        // is submitted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fullFormPostsCreditAndRestarts() throws Exception {
        Spinner amounts = forms.findViewById(R.id.spinner_credit_amount);
        assertEquals(9, amounts.getAdapter().getCount());
        for (int i = 0; i < 9; i++) {
            TextView row = (TextView) amounts.getAdapter().getView(i, null, amounts);
            assertTrue(row.getText().toString().matches("\\d+\u20AA"));
        }
        // TestSupport.Backend answers the requests sent to backend.url and is closed when the
        // block ends.
        try (TestSupport.Backend backend = new TestSupport.Backend("", "")) {
            WebService.BASE_URL = backend.url;
            fill("P1234567", "0501234567", 3);
            submit();
            // The post completes off the main thread, so the looper is idled until the form
            // finishes itself in order to restart.
            TestSupport.idleUntil(forms::isFinishing);
            assertEquals("Credit 25\u20AA recorded for passport P1234567, phone 0501234567 (credit no. 1).",
                    ShadowToast.getTextOfLatestToast());
            Intent restart = shadowOf(forms).getNextStartedActivity();
            assertEquals(Screen_Forms.class.getName(), restart.getComponent().getClassName());
            // The progress dialog shown while the request is sent is dismissed once the reply
            // arrives.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void eachMissingPieceStopsTheForm() {
        // The checks run in a fixed order, passport then phone then terms then network, and each
        // submit reports only the first one that fails.
        submit();
        assertEquals("Passport number can not be blank.", ShadowToast.getTextOfLatestToast());
        ((EditText) forms.findViewById(R.id.txt_passport_number)).setText("P1");
        submit();
        assertEquals("Phone number can not be blank.", ShadowToast.getTextOfLatestToast());
        ((EditText) forms.findViewById(R.id.txt_phone_number)).setText("0501234567");
        submit();
        assertEquals("Agree with terms and condition.", ShadowToast.getTextOfLatestToast());
        ((CheckBox) forms.findViewById(R.id.check_event_status)).setChecked(true);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        submit();
        assertEquals("No internet connection.", ShadowToast.getTextOfLatestToast());
        // With no network no progress dialog appears, which shows the request was never started.
        assertNull("nothing sent, no progress shown", ShadowDialog.getLatestDialog());
        assertFalse(forms.isFinishing());
    }

    @Test
    public void timedOutRequestIsSentOnceAndReported() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        AtomicInteger hits = new AtomicInteger();
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            try {
                // Each request is answered only after 1500 ms, far beyond the 300 ms timeout set
                // below, so the form sees a timeout.
                Thread.sleep(1500);
            } catch (InterruptedException ignored) {
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        // millisecond_volley is a shared static, so the finally block sets it to 30000 again and
        // later tests do not run with 300.
        WebService.millisecond_volley = 300;
        try {
            WebService.BASE_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            fill("P1", "0501234567", 1);
            submit();
            Dialog progress = ShadowDialog.getLatestDialog();
            assertTrue(progress.isShowing());
            TestSupport.idleUntil(() -> !progress.isShowing());
            // The extra half second leaves time for any resent request to reach the server before
            // the hits are counted.
            Thread.sleep(500);
            assertEquals("an AddCredit is not resent", 1, hits.get());
            assertEquals("Credit request failed. Please try again.", ShadowToast.getTextOfLatestToast());
            assertFalse(forms.isFinishing());
        } finally {
            WebService.millisecond_volley = 30000;
            server.stop(0);
        }
    }

    @Test
    public void termsLinkAndTermsDialog() {
        forms.findViewById(R.id.txt_chk_link).performClick();
        Intent browser = shadowOf(forms).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.carrier.example/international-rates", browser.getDataString());

        // The dialog is opened directly with a header and some HTML. The WebView is expected to
        // load a page whose body ends with that HTML.
        forms.dialog_terms_conditions("Header", "<b>text</b>");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Header", ((TextView) dialog.findViewById(R.id.txt_header)).getText().toString());
        String page = shadowOf((WebView) dialog.findViewById(R.id.txt_terms_condition)).getLastLoadData().data;
        assertTrue(page, page.contains("<body") && page.contains("<b>text</b></body>"));
        dialog.findViewById(R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());
    }
}
