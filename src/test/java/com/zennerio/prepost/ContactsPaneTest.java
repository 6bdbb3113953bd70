/*
 * Tests the contacts pane of Screen_Home_Recyclerview_Test from tap to call. The fake provider
 * holds four contacts, CALL_PHONE is granted and a prefix and sufix are stored; each test then
 * opens the pane, taps rows and reads the ACTION_CALL intent that the screen starts when a
 * countdown dialog ends or is cut short. The dialled numbers show how the stored country code, or
 * a number's own international code, turns a number into a 00-prefixed international one. The
 * helpers share the controller and home fields set by openPane or by the test itself.
 */
package com.zennerio.prepost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennerio.prepost.utils.WebService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * J3: the contacts pane of the home screen (Screen_Home_Recyclerview_Test; StartTest covers how the splash opens it).
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsPaneTest {
    Application app = RuntimeEnvironment.getApplication();
    ActivityController<Screen_Home_Recyclerview_Test> controller;
    Screen_Home_Recyclerview_Test home;

    @Before
    public void setUp() {
        TestSupport.reset();
        TestSupport.contacts(
                new String[]{"Alice Brown", "(050) 123-45 67"},
                new String[]{"John Smith", "0521111111", "0532222222"},
                new String[]{"Mary Jones", "053-222 2222"},
                new String[]{"Zed", "+44 20 7946 0000"});
        // CALL_PHONE is granted so that a tap ends in ACTION_CALL; READ_CONTACTS is granted only
        // in openPane, so one test can start without it.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // With prefix *31# and sufix 77 stored, every dialled number below starts with *31# and
        // ends with 77.
        app.getSharedPreferences("Logindata", Context.MODE_PRIVATE).edit()
                .putString("user_prefix", "*31#").putString("user_sufix", "77").commit();
    }

    /** Builds the home screen, opens the contacts pane and waits for the list. */
    void openPane() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        controller = Robolectric.buildActivity(Screen_Home_Recyclerview_Test.class).setup();
        home = controller.get();
        // The screen opens on its pad pane, so the contacts pane is opened through its button.
        home.findViewById(R.id.btn_contact_list).performClick();
        // Waits for the adapter to be set and the progress dialog to close, then joins the watcher
        // thread for up to 5 seconds so that its work has ended before the assertions.
        TestSupport.idleUntil(() -> list().getAdapter() != null && !home.ah.is_show_Custom_Progress_Dialog());
        if (home.contact_load_watcher_thread != null) {
            home.contact_load_watcher_thread.join(5000);
        }
    }

    void assertPane(boolean contacts) {
        // linearlayout_1 is the contacts pane and linearlayout_0 the pad; exactly one of them is
        // visible.
        assertEquals(contacts ? View.VISIBLE : View.GONE, home.findViewById(R.id.linearlayout_1).getVisibility());
        assertEquals(contacts ? View.GONE : View.VISIBLE, home.findViewById(R.id.linearlayout_0).getVisibility());
    }

    RecyclerView list() {
        return home.findViewById(R.id.lstContacts);
    }

    View row(int position) {
        // Scrolls first and runs 100 ms of looper time so the row gets a view holder; rows off
        // screen have none.
        list().scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The countdown dialog that a tap opened, showing the number to call. */
    Dialog countdown(String number) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // txt_nos_only shows the number as listed, before the prefix, country code and sufix are
        // added.
        assertEquals(number, ((TextView) dialog.findViewById(R.id.txt_nos_only)).getText().toString());
        return dialog;
    }

    /** Lets any countdown run out, then returns the one call placed. */
    String dialled() {
        // Five seconds of looper time lets any countdown run out; the null check on the next
        // intent proves that tapping Call now did not also place a call when the countdown ended.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent call = shadowOf(home).getNextStartedActivity();
        assertNull("a second call was placed", shadowOf(home).getNextStartedActivity());
        assertEquals(Intent.ACTION_CALL, call.getAction());
        return call.getData().getScheme() + ":" + call.getData().getSchemeSpecificPart();
    }

    @Test
    public void listsSearchesAndCallsContacts() throws Exception {
        // The stored country code 972 is used for numbers that carry no code of their own.
        app.getSharedPreferences("Logindata", Context.MODE_PRIVATE).edit().putString("user_country_code", "972").commit();
        openPane();
        assertPane(true);

        // One row per distinct cleaned number; Mary's number is John's second one.
        assertEquals(4, WebService.selectUsers.size());
        assertEquals(4, list().getAdapter().getItemCount());
        assertEquals("AB", text(row(0), R.id.my_letter));
        assertEquals("0501234567", text(row(0), R.id.phoneNumber));
        assertEquals("JS", text(row(2), R.id.my_letter));
        assertEquals("0532222222", text(row(2), R.id.phoneNumber));
        assertEquals("Z", text(row(3), R.id.my_letter));

        EditText search = home.findViewById(R.id.txt_contact_search);
        // The search ignores case; SMITH keeps John's two rows, one per number.
        search.setText("SMITH");
        assertEquals(2, list().getAdapter().getItemCount());
        // Row 1 of the filtered list is John's second number.
        row(1).findViewById(R.id.full_msg_block).performClick();
        countdown("0532222222").findViewById(R.id.btn_call_now).performClick();
        // The leading 0 is kept after 00 and the code: *31# + 00972 + 0532222222 + 77 gives
        // *31#00972053222222277.
        assertEquals("tel:*31#00972053222222277", dialled());

        // A number with its own international code keeps it; the countdown ends in the call too.
        search.setText("");
        assertEquals(4, list().getAdapter().getItemCount());
        row(3).findViewById(R.id.full_msg_block).performClick();
        Dialog dialog = countdown("+442079460000");
        // Zed's own code wins over the stored 972: +442079460000 becomes 00442079460000, giving
        // *31#0044207946000077.
        assertEquals("tel:*31#0044207946000077", dialled());
        // The dialog closes itself once its countdown has ended in the call.
        assertFalse(dialog.isShowing());

        // menu_block switches back to the pad; the dialer button also leaves the contacts pane.
        home.findViewById(R.id.menu_block).performClick();
        assertPane(false);
        home.findViewById(R.id.btn_contact_list).performClick();
        assertPane(true);
        home.findViewById(R.id.btn_open_dialer).performClick();
        assertPane(false);
    }

    @Test
    public void contactTappedWithoutCodeIsCalledAfterPickingOne() throws Exception {
        openPane();
        row(1).findViewById(R.id.full_msg_block).performClick();
        // No country code is stored in this test, so the tap parks the contact in HOME_CONTACTS
        // and opens the country picker.
        assertEquals("0521111111", WebService.HOME_CONTACTS.getPhone());
        pickFirstCountry();
        countdown("0521111111");
        // The first country is +93, so the parked call becomes *31# + 0093 + 0521111111 + 77.
        assertEquals("tel:*31#0093052111111177", dialled());

        // The parked call is replayed once only.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(home).getNextStartedActivity());

        // With the code cleared, the pad's pick keeps no number and replays no earlier contact.
        app.getSharedPreferences("Logindata", Context.MODE_PRIVATE).edit().putString("user_country_code", "").commit();
        // DialPadTest.click taps, in order, the button that switches to the pad, the digit 5 and
        // the call button.
        DialPadTest.click(home, R.id.menu_block, R.id.btn_5, R.id.btn_call);
        pickFirstCountry();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /** Picks the first country in the picker the home screen opened, then returns to the home screen. */
    void pickFirstCountry() {
        Intent pick = shadowOf(home).getNextStartedActivity();
        assertEquals(Screen_Select_Country.class.getName(), pick.getComponent().getClassName());
        // The home screen is paused and stopped, as it would be while the picker covers it; it is
        // restarted afterwards, so its resume steps run with the picked code.
        controller.pause().stop();

        Screen_Select_Country picker = Robolectric.buildActivity(Screen_Select_Country.class, pick).setup().get();
        LinearLayout countries = picker.findViewById(R.id.layout_data_list);
        // The picker shows codes with a space after the plus, as "+ 93".
        assertEquals("+ 93", text(countries.getChildAt(0), R.id.lbl_country_code));
        countries.getChildAt(0).performClick();
        // Picking a country finishes the picker.
        assertTrue(picker.isFinishing());

        controller.restart().start().resume();
    }

    @Test
    public void contactsWaitForThePermission() throws Exception {
        controller = Robolectric.buildActivity(Screen_Home_Recyclerview_Test.class).setup();
        home = controller.get();
        // Without READ_CONTACTS, the screen asks for it and sets no adapter.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(home).getNextStartedActivity().getAction());
        assertNull(list().getAdapter());

        // 100 is the request code this screen handles for READ_CONTACTS.
        home.onRequestPermissionsResult(100, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Until you grant the permission, we cannot display the names", ShadowToast.getTextOfLatestToast());
        // After a denial the shared list stays empty.
        assertTrue(WebService.selectUsers.isEmpty());
        // No load is running, so opening the pane puts up no progress that nothing would close.
        home.findViewById(R.id.btn_contact_list).performClick();
        assertFalse(home.ah.is_show_Custom_Progress_Dialog());

        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        home.onRequestPermissionsResult(100, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_GRANTED});
        TestSupport.idleUntil(() -> list().getAdapter() != null);
        // A watcher thread exists once a load has started; joining it waits up to 5 seconds for
        // the load to end.
        home.contact_load_watcher_thread.join(5000);
        // Alice Brown comes first, in the order the provider returns the contacts.
        assertEquals("Alice Brown", WebService.selectUsers.get(0).getName());
        assertEquals(4, list().getAdapter().getItemCount());
    }
}
