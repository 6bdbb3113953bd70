/*
 * Checks the contact list and call flow of MainActivity_Layout against the contacts provider from
 * TestSupport. Of three contacts, one has no number, so the list should show two rows. Tapping a
 * row copies its number into the dial field. The call button first requests CALL_PHONE and sends
 * an ACTION_CALL intent for that number only once the permission is granted. The second test
 * delivers the contacts permission result by hand, first denied and then granted.
 */
package com.zennerio.prepost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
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
 * J10: the simple dialer lists contacts, a tapped row fills the number and the call button calls it.
 */
@RunWith(RobolectricTestRunner.class)
public class SimpleDialerTest {

    @Before
    public void setUp() {
        TestSupport.reset();
        // Ann Lee has no number, so her contact row reports no phone and is not expected in the
        // list; the ids are 1, 2 and 3 by position.
        TestSupport.contacts(new String[]{"Ann Lee"}, new String[]{"john smith", "+1 (555) 010-0199"},
                new String[]{"Madonna", "0521234567"});
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void tappedContactIsCalled() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        MainActivity_Layout screen = Robolectric.buildActivity(MainActivity_Layout.class).setup().get();
        screen.findViewById(R.id.btnGetContacts).performClick();
        // Loading twice shows that a second load replaces the rows instead of adding to them: two
        // rows, not four.
        screen.findViewById(R.id.btnGetContacts).performClick();

        ViewGroup list = screen.findViewById(R.id.lstContacts);
        assertEquals("a second load replaces the rows", 2, list.getChildCount());
        assertEquals("john smith", text(list.getChildAt(0), R.id.displayName));
        // The formatted number is expected with its spaces, brackets and dashes removed and the
        // leading plus kept.
        assertEquals("+15550100199", text(list.getChildAt(0), R.id.phoneNumber));

        list.getChildAt(1).findViewById(R.id.layout_call_tap_block).performClick();
        assertEquals("0521234567", text(screen.getWindow().getDecorView(), R.id.txt_phone_no));
        screen.findViewById(R.id.btn_call_round).performClick();
        assertEquals("without CALL_PHONE it is asked for, and no call starts",
                "android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(screen).getNextStartedActivity().getAction());
        // The permission request is the only started activity; a null next one shows that no call
        // intent went out.
        assertNull(shadowOf(screen).getNextStartedActivity());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        screen.findViewById(R.id.btn_call_round).performClick();
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0521234567", call.getData().toString());
    }

    @Test
    public void asksForContactsAndLoadsOnlyWhenGranted() {
        MainActivity_Layout screen = Robolectric.buildActivity(MainActivity_Layout.class).setup().get();
        ViewGroup list = screen.findViewById(R.id.lstContacts);
        screen.findViewById(R.id.btnGetContacts).performClick();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(screen).getNextStartedActivity().getAction());

        String[] asked = {Manifest.permission.READ_CONTACTS};
        // The system's answer is delivered by calling the callback directly, first as a denial,
        // which must leave the list empty.
        screen.onRequestPermissionsResult(MainActivity_Layout.PERMISSIONS_REQUEST_READ_CONTACTS, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("You have disabled a contacts permission", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getChildCount());

        // Granting READ_CONTACTS before the granted callback keeps the app's permission state in
        // line with the result it receives.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        screen.onRequestPermissionsResult(MainActivity_Layout.PERMISSIONS_REQUEST_READ_CONTACTS, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(2, list.getChildCount());
    }
}
