/*
 * Tests Screen_Home, the classic contacts screen. With READ_CONTACTS granted, it loads contacts
 * off the main thread into lstContacts, shows their initials and dials a tapped number wrapped in
 * the stored prefix and sufix. Without the permission, it asks for it and loads only after a
 * granted result.
 */
package com.zennerio.prepost;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * J8: the classic contacts home lists contacts with initials and dials them with prefix and sufix.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassicHomeTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    static String initials(ViewGroup list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.my_letter)).getText().toString();
    }

    @Test
    public void listsContactsAndDialsWithPrefixAndSufix() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        RuntimeEnvironment.getApplication().getSharedPreferences("Logindata", Context.MODE_PRIVATE).edit()
                .putString("user_prefix", "*31#").putString("user_sufix", "77").commit();
        // Ann Lee has no number and is left out; "john  smith" keeps two initials despite its
        // double space, and the one-word Madonna gives one.
        TestSupport.contacts(new String[]{"Ann Lee"}, new String[]{"john  smith", "+1 (555) 010-0199"},
                new String[]{"Madonna", "0521234567"});
        Screen_Home home = Robolectric.buildActivity(Screen_Home.class).setup().get();
        ViewGroup list = home.findViewById(R.id.lstContacts);
        // Contacts load off the main thread, so the test idles the looper until rows appear.
        TestSupport.idleUntil(() -> list.getChildCount() > 0);

        assertEquals(2, list.getChildCount());
        assertEquals("JS", initials(list, 0));
        assertEquals("M", initials(list, 1));

        list.getChildAt(0).findViewById(R.id.img_call).performClick();
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // Punctuation is removed but the + is kept: *31# + +15550100199 + 77 gives
        // *31#+1555010019977, and ACTION_DIAL opens the dialer with the number filled in instead
        // of calling.
        assertEquals(Uri.fromParts("tel", "*31#+1555010019977", null), dial.getData());

        home.findViewById(R.id.btn_open_dialer).performClick();
        // The dialer button opens the system dialer; only the action is checked.
        assertEquals(Intent.ACTION_DIAL, shadowOf(home).getNextStartedActivity().getAction());
        home.findViewById(R.id.footer_forms).performClick();
        assertEquals(Screen_Forms.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void asksForContactsThenLoadsOnlyWhenGranted() throws Exception {
        TestSupport.contacts(new String[]{"Madonna", "0521234567"});
        Screen_Home home = Robolectric.buildActivity(Screen_Home.class).setup().get();
        ViewGroup list = home.findViewById(R.id.lstContacts);
        // Robolectric records the permission request as a started activity with this action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(home).getNextStartedActivity().getAction());

        String[] asked = {Manifest.permission.READ_CONTACTS};
        // Calls the result callback directly with the screen's own request code, as if the user
        // had answered the prompt.
        home.onRequestPermissionsResult(Screen_Home.RequestPermissionCode, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getChildCount());

        // The grant is recorded on the application before the granted result arrives, so a
        // permission check made by the load passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        home.onRequestPermissionsResult(Screen_Home.RequestPermissionCode, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        TestSupport.idleUntil(() -> list.getChildCount() > 0);
        assertEquals("M", initials(list, 0));
    }
}
