/*
 * Tests the dial pad reached from the splash screen, and the dialer screen. Each test starts with
 * prefix *31# and suffix 77 stored. openFromSplash also stores code 972, grants CALL_PHONE and
 * removes the network, then builds whichever screen the splash starts. A typed number is expected
 * to dial as prefix, 00, country code, digits and suffix, so 527 becomes *31#00972527 followed by
 * 77. The call is not placed at once: a countdown dialog shows the digits and places the call
 * exactly once, either when the countdown runs out or when Call now is tapped.
 */
package com.zennerio.prepost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * J2: the dial pad types, pastes and places calls with the prefix, country code and suffix.
 */
@RunWith(RobolectricTestRunner.class)
public class DialPadTest {

    @Before
    public void setUp() {
        TestSupport.reset();
        // Both values are committed synchronously, so the screens built later in each test can
        // already read them.
        RuntimeEnvironment.getApplication().getSharedPreferences("Logindata", Context.MODE_PRIVATE).edit()
                .putString("user_prefix", "*31#").putString("user_sufix", "77").commit();
    }

    /** The screen Screen_Splash opens, offline with stored settings and code 972, built from its intent. */
    static Activity openFromSplash() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("Logindata", Context.MODE_PRIVATE).edit().putString("user_country_code", "972").commit();
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Screen_Splash splash = Robolectric.buildActivity(Screen_Splash.class).setup().get();
        // The splash screen starts its next screen only after the looper runs, so the test idles
        // until an intent appears. It then builds the screen named by that intent instead of a
        // fixed class.
        TestSupport.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
    }

    /** The next started intent, leaving out permission requests. */
    static Intent next(Activity screen) {
        Intent intent = shadowOf(screen).getNextStartedActivity();
        // Permission requests appear as started activities with this action. Skipping them leaves
        // only the screens and calls the app starts itself, and the method returns null when
        // nothing else was started.
        while (intent != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
            intent = shadowOf(screen).getNextStartedActivity();
        }
        return intent;
    }

    static void click(Activity screen, int... ids) {
        for (int id : ids) {
            screen.findViewById(id).performClick();
        }
    }

    static void assertCall(String number, Intent intent) {
        assertEquals(Intent.ACTION_CALL, intent.getAction());
        assertEquals(Uri.fromParts("tel", number, null), intent.getData());
    }

    static void idle(long millis) {
        // Advances the main looper's clock, which fires timers such as the countdown without any
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void typesAndCallsThroughTheCountdownDialog() throws Exception {
        Activity pad = openFromSplash();
        EditText digits = pad.findViewById(R.id.digits);
        click(pad, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4, R.id.btn_5, R.id.btn_6, R.id.btn_7,
                R.id.btn_8, R.id.btn_9, R.id.btn_0, R.id.btn_asterisk, R.id.btn_hashtag);
        // A long press on 0 enters a +. performLongClick returns true only when a listener handled
        // the press.
        assertTrue(pad.findViewById(R.id.btn_0).performLongClick());
        assertEquals("1234567890*#+", digits.getText().toString());
        click(pad, R.id.btn_delete);
        assertEquals("1234567890*#", digits.getText().toString());
        // A click on delete removes the last character, while a long press clears the whole field.
        pad.findViewById(R.id.btn_delete).performLongClick();
        assertEquals("", digits.getText().toString());

        click(pad, R.id.btn_5, R.id.btn_2, R.id.btn_7, R.id.btn_call);
        Dialog countdown = ShadowDialog.getLatestDialog();
        assertTrue(countdown.isShowing());
        assertEquals("527", ((TextView) countdown.findViewById(R.id.txt_nos_only)).getText().toString());
        // After about one second the counter is running but has not finished, so no call may have
        // been placed yet.
        idle(1100);
        assertTrue(((TextView) countdown.findViewById(R.id.txt_counter)).getText().toString().matches("[0-3] Seconds"));
        assertNull(next(pad));
        countdown.findViewById(R.id.btn_call_now).performClick();
        assertFalse(countdown.isShowing());
        // Call now closes the dialog and dials *31# + 00 + 972 + 527 + 77.
        assertCall("*31#00972527" + "77", next(pad));
    }

    @Test
    public void pasteIsReenteredAndAPlusNumberKeepsItsOwnCode() throws Exception {
        Activity pad = openFromSplash();
        EditText digits = pad.findViewById(R.id.digits);
        ClipboardManager clipboard = (ClipboardManager) pad.getSystemService(Context.CLIPBOARD_SERVICE);
        // The pasted text keeps its spaces, dash and plus in the field. They only disappear from
        // the number that is dialled.
        clipboard.setPrimaryClip(ClipData.newPlainText("number", "+44 20-79"));
        digits.requestFocus();
        digits.onTextContextMenuItem(android.R.id.paste);
        assertEquals("+44 20-79", digits.getText().toString());
        click(pad, R.id.btn_4);
        assertEquals("+44 20-794", digits.getText().toString());
        click(pad, R.id.btn_delete, R.id.btn_5, R.id.btn_call);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_call_now).performClick();
        // The leading + becomes 00 and takes the place of the stored code, so 972 is not added:
        // +44 20-795 dials *31#004420795 followed by 77.
        assertCall("*31#004420795" + "77", next(pad));
    }

    @Test
    public void theCountdownPlacesTheCallOnce() throws Exception {
        Activity pad = openFromSplash();
        click(pad, R.id.btn_5, R.id.btn_call);
        Dialog countdown = ShadowDialog.getLatestDialog();
        // 4500 ms is longer than the countdown, which the counter shows as at most 3 seconds. The
        // dialog therefore closes and calls on its own, and the following null check proves the
        // call was placed only once.
        idle(4500);
        assertFalse(countdown.isShowing());
        assertCall("*31#009725" + "77", next(pad));
        assertNull(next(pad));
        // Call now must stop the countdown, or it places the same call again.
        click(pad, R.id.btn_call);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_call_now).performClick();
        assertCall("*31#009725" + "77", next(pad));
        idle(4500);
        assertNull(next(pad));
    }

    @Test
    public void dialerWithoutCountryCodeOpensThePicker() throws Exception {
        // This test stores no country code. Tapping call therefore opens the picker, and no
        // countdown dialog is ever shown.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Activity dialer = Robolectric.buildActivity(Screen_Dialer.class).setup().get();
        assertEquals(View.VISIBLE, dialer.findViewById(R.id.linearlayout_0).getVisibility());
        assertEquals(View.GONE, dialer.findViewById(R.id.linearlayout_1).getVisibility());
        click(dialer, R.id.btn_5, R.id.btn_2, R.id.btn_call);
        assertEquals(Screen_Select_Country.class.getName(), next(dialer).getComponent().getClassName());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
