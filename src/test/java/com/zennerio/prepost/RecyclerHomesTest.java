/*
 * Tests the two contact-list home screens. Each loads the phone's contacts in the background into
 * a searchable list and turns a tapped number into a call string. setUp stores prefix *31#, suffix
 * 77 and four contacts, and grant adds the country code and permissions each test needs. Spaces,
 * dashes and brackets are removed from numbers and repeats are dropped. A leading + becomes 00 and
 * keeps its own code, while other numbers get 00 plus the stored code. Without a stored code, a
 * tap keeps the contact in WebService.HOME_CONTACTS and opens the country picker, and the call
 * follows when the home screen resumes.
 */
package com.zennerio.prepost;

import static com.zennerio.prepost.DialPadTest.assertCall;
import static com.zennerio.prepost.DialPadTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennerio.prepost.adapter.ExampleAdapter;
import com.zennerio.prepost.model.Contacts;
import com.zennerio.prepost.utils.WebService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.IntConsumer;

/**
 * J9: Screen_Home_Recyclerview and Screen_Home_Recyclerview_CP list, search and call contacts.
 */
@RunWith(RobolectricTestRunner.class)
public class RecyclerHomesTest {

    @Before
    public void setUp() {
        TestSupport.reset();
        RuntimeEnvironment.getApplication().getSharedPreferences("Logindata", Context.MODE_PRIVATE).edit()
                .putString("user_prefix", "*31#").putString("user_sufix", "77").commit();
        // Ann's second number repeats as Bob's, and Dan has none: three rows.
        TestSupport.contacts(new String[]{"Ann Lee", "+44 20 7946 0000", "52-765-4321"},
                new String[]{"Bob Ray", "527654321"}, new String[]{"Cy Dee", "(3) 555 0000"}, new String[]{"Dan"});
    }

    static void grant(String countryCode, String... permissions) {
        // A null code leaves the stored code as it is, so grant can also add permissions on their
        // own partway through a test.
        if (countryCode != null) {
            RuntimeEnvironment.getApplication().getSharedPreferences("Logindata", Context.MODE_PRIVATE).edit()
                    .putString("user_country_code", countryCode).commit();
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** The screen's contact list once loaded with the given number of rows; it must be on view. */
    static RecyclerView loadedList(Activity screen, int rows) throws Exception {
        RecyclerView list = screen.findViewById(R.id.lstContacts);
        // Contacts load off the main thread. Waiting for the exact row count makes the search and
        // taps below act on the full list.
        TestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        assertTrue("the contact list is on view", list.isShown());
        return list;
    }

    /** Row i of the list, laid out, as the user taps it. */
    static View row(RecyclerView list, int i) {
        // Measuring and laying the list out at 480 by 800 binds its view holders, so
        // findViewHolderForAdapterPosition can find row i.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.full_msg_block);
    }

    static String name(View row) {
        return ((TextView) row.findViewById(R.id.displayName)).getText().toString();
    }

    @Test
    public void listsSearchesCallsAndOpensTheDialer() throws Exception {
        grant("972", Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE);
        Activity home = Robolectric.buildActivity(Screen_Home_Recyclerview.class).setup().get();
        RecyclerView list = loadedList(home, 3);
        // Rows keep contact order: Ann's two numbers, then Cy Dee. Bob's row is dropped as a
        // repeat of Ann's 527654321, and Dan has no number.
        assertEquals("Cy Dee", name(row(list, 2)));

        ((EditText) home.findViewById(R.id.txt_contact_search)).setText("ANN");
        // Search ignores case, so ANN keeps both of Ann's rows.
        assertEquals(2, list.getAdapter().getItemCount());
        row(list, 0).performClick();
        // +44 20 7946 0000 dials as *31# + 00 + 442079460000 + 77, while 52-765-4321 gets the
        // stored code and dials as *31#00972527654321 followed by 77.
        assertCall("*31#00442079460000" + "77", next(home));
        row(list, 1).performClick();
        assertCall("*31#00972527654321" + "77", next(home));

        WebService.SHOW_CONTACT_VIEW = true;
        home.findViewById(R.id.btn_open_dialer).performClick();
        Intent open = next(home);
        assertEquals(Screen_Dialer.class.getName(), open.getComponent().getClassName());
        Activity dialer = Robolectric.buildActivity(Screen_Dialer.class, open).setup().get();
        assertEquals(View.VISIBLE, dialer.findViewById(R.id.linearlayout_0).getVisibility());
        assertEquals(View.GONE, dialer.findViewById(R.id.linearlayout_1).getVisibility());
    }

    @Test
    public void withoutCountryCodeTheTappedContactIsCalledAfterThePicker() throws Exception {
        grant(null, Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE);
        ActivityController<Screen_Home_Recyclerview> controller = Robolectric.buildActivity(Screen_Home_Recyclerview.class).setup();
        Activity home = controller.get();
        // Row 2 is Cy Dee. With no stored code the tap keeps that contact and opens the picker
        // instead of calling.
        row(loadedList(home, 3), 2).performClick();
        assertEquals("Cy Dee", WebService.HOME_CONTACTS.getName());
        Intent open = next(home);
        assertEquals(Screen_Select_Country.class.getName(), open.getComponent().getClassName());

        Activity picker = Robolectric.buildActivity(Screen_Select_Country.class, open).setup().get();
        ViewGroup countries = picker.findViewById(R.id.layout_data_list);
        for (int i = 0; i < countries.getChildCount(); i++) {
            View country = countries.getChildAt(i);
            if (((TextView) country.findViewById(R.id.lbl_country_code)).getText().toString().equals("+ 972")) {
                country.performClick();
                break;
            }
        }
        assertTrue(picker.isFinishing());
        // Pausing and resuming the home screen, as happens when the picker closes over it, places
        // the pending call using the picked 972 and clears INSTANT_CALL_DAIL_PAD.
        controller.pause().resume();
        assertCall("*31#0097235550000" + "77", next(home));
        assertFalse(WebService.INSTANT_CALL_DAIL_PAD);
    }

    @Test
    public void cpListsSearchesAndCalls() throws Exception {
        grant("972", Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE);
        Activity cp = Robolectric.buildActivity(Screen_Home_Recyclerview_CP.class).setup().get();
        RecyclerView list = loadedList(cp, 3);
        ((EditText) cp.findViewById(R.id.txt_contact_search)).setText("dee");
        // "dee" matches only Cy Dee, because case is ignored.
        assertEquals(1, list.getAdapter().getItemCount());
        row(list, 0).performClick();
        assertCall("*31#0097235550000" + "77", next(cp));
    }

    @Test
    public void onCallClickFollowsTheCallRulesOnBothScreens() {
        grant("972");
        for (Class<? extends Activity> screen : List.of(Screen_Home_Recyclerview.class, Screen_Home_Recyclerview_CP.class)) {
            // CALL_PHONE is denied at the start of each pass because the previous pass granted it.
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
            Activity home = Robolectric.buildActivity(screen).setup().get();
            // The positions given to onCallClick below index this list, which is set after the
            // screen has built its own.
            WebService.selectUsers = new ArrayList<>(List.of(contact("Ann Lee", "+442079460000"), contact("Cy Dee", "35550000")));
            IntConsumer onCallClick = home instanceof Screen_Home_Recyclerview
                    ? ((Screen_Home_Recyclerview) home)::onCallClick : ((Screen_Home_Recyclerview_CP) home)::onCallClick;
            // Without CALL_PHONE an international number is not called; the permission is asked.
            onCallClick.accept(0);
            // Without CALL_PHONE the first intent started is the permission request, and no call
            // follows it.
            assertEquals(screen.getSimpleName(), "android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(home).getNextStartedActivity().getAction());
            assertNull(next(home));
            grant(null, Manifest.permission.CALL_PHONE);
            onCallClick.accept(0);
            assertCall("*31#00442079460000" + "77", next(home));
            onCallClick.accept(1);
            // A number without + gets 00 and the stored 972 between the prefix and the suffix:
            // *31#0097235550000 followed by 77.
            assertEquals(screen.getSimpleName(), Uri.fromParts("tel", "*31#0097235550000" + "77", null), next(home).getData());
        }
    }

    @Test
    public void dialStringAlertFetchContactsAndSetData() {
        grant("972", Manifest.permission.CALL_PHONE);
        Screen_Home_Recyclerview home = Robolectric.buildActivity(Screen_Home_Recyclerview.class).setup().get();
        // A number that already starts with 00 is kept as it is: only the prefix and suffix are
        // added, with no 972.
        home.onContactsSelected1(contact("Ann Lee", "00442079460000"));
        String shown = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(shown, shown.contains("Ann Lee\n*31#00442079460000" + "77\n"));

        home.fetchContacts();
        List<String> numbers = new ArrayList<>();
        // noRepeat holds the cleaned numbers in contact order, without Bob's repeat or the
        // number-less Dan. Ann's first number keeps its + here, and only the dial string turns it
        // into 00.
        for (Contacts c : home.noRepeat) {
            numbers.add(c.getName() + " " + c.getPhone());
        }
        assertEquals(List.of("Ann Lee +442079460000", "Ann Lee 527654321", "Cy Dee 35550000"), numbers);

        WebService.selectUsers = new ArrayList<>(home.noRepeat);
        // A CP screen created without its lifecycle still fills its adapter from
        // WebService.selectUsers through set_data, with the home screen passed as both arguments.
        Screen_Home_Recyclerview_CP cp = new Screen_Home_Recyclerview_CP();
        cp.set_data(home, home);
        assertEquals(3, cp.adapter.getItemCount());
    }

    @Test
    public void dialStringAlertShowsTheNumberATapDials() {
        grant("972", Manifest.permission.CALL_PHONE);
        for (Class<? extends Activity> screen : List.of(Screen_Home_Recyclerview.class, Screen_Home_Recyclerview_CP.class)) {
            Activity home = Robolectric.buildActivity(screen).setup().get();
            Consumer<Contacts> onContactsSelected1 = home instanceof Screen_Home_Recyclerview
                    ? ((Screen_Home_Recyclerview) home)::onContactsSelected1 : ((Screen_Home_Recyclerview_CP) home)::onContactsSelected1;
            for (String phone : List.of("+442079460000", "35550000")) {
                onContactsSelected1.accept(contact("Cy Dee", phone));
                String shown = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
                ((ExampleAdapter.ExampleAdapterListener) home).onContactsSelected(contact("Cy Dee", phone));
                // The alert text after its first colon must be the name, the exact number a tap
                // dials and the raw number, each on its own line. This is checked for both an
                // international and a local number on both screens.
                assertEquals(screen.getSimpleName(), "Cy Dee\n" + next(home).getData().getSchemeSpecificPart() + "\n" + phone,
                        shown.substring(shown.indexOf(':') + 1));
            }
        }
    }

    static Contacts contact(String name, String phone) {
        // The display phone is set to the same value as the phone, so both fields give the same
        // number.
        Contacts contact = new Contacts();
        contact.setName(name);
        contact.setPhone(phone);
        contact.setPhoneDisplay(phone);
        return contact;
    }
}
