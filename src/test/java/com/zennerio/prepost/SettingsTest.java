/*
 * Checks the default country code on the settings screen, stored under the "user_country_code" key
 * of the "Logindata" preferences. One test opens the country picker from the code field and taps a
 * row. It then checks that the settings screen shows the new code once it resumes. The other test
 * checks that clearing needs a stored code and then a confirmation. A confirmed clear must empty
 * the value and restart the settings screen.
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
import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J6: the settings tab shows, picks and clears the default country code.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Kept beside the activity so tests can drive its lifecycle: pause it while another screen is
     * in front, and resume it so it reads the preferences again.
     */
    ActivityController<Screen_Settings> controller;
    Screen_Settings settings;

    @Before
    public void setUp() {
        // Static app state carries over between tests, so it is reset before the activity is
        // built.
        TestSupport.reset();
        controller = Robolectric.buildActivity(Screen_Settings.class).setup();
        settings = controller.get();
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Logindata", Context.MODE_PRIVATE);
    }

    /**
     * Returns the text of the country code view: "Select" while no code is stored, and "+ "
     * followed by the code once one is.
     */
    String shown() {
        return ((TextView) settings.findViewById(R.id.spinner_country_code)).getText().toString();
    }

    @Test
    public void picksACodeThroughThePicker() {
        assertEquals("Select", shown());
        settings.findViewById(R.id.spinner_country_code).performClick();
        Intent open = shadowOf(settings).getNextStartedActivity();
        assertEquals(Screen_Select_Country.class.getName(), open.getComponent().getClassName());

        // The settings screen is paused before the picker is built, as when it goes to the
        // background. The resume after the pick is what makes it show the new code.
        controller.pause();
        Screen_Select_Country picker = Robolectric.buildActivity(Screen_Select_Country.class, open).setup().get();
        LinearLayout rows = picker.findViewById(R.id.layout_data_list);
        // Rows are matched by country name, not by position, so the order of the list does not
        // matter.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (((TextView) row.findViewById(R.id.lbl_country_name)).getText().toString().equals("United Kingdom")) {
                row.performClick();
            }
        }
        assertTrue(picker.isFinishing());
        controller.resume();
        assertEquals("+ 44", shown());
    }

    @Test
    public void clearAsksFirstAndEmptiesTheCode() {
        settings.findViewById(R.id.btn_clear_country_code).performClick();
        assertEquals("First select then remove from default", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        // Written straight to the preferences; the pause and resume then make the screen pick it
        // up, as after a pick.
        prefs().edit().putString("user_country_code", "972").commit();
        controller.pause().resume();
        assertEquals("+ 972", shown());

        settings.findViewById(R.id.btn_clear_country_code).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.btn_no).performClick();
        assertFalse(confirm.isShowing());
        assertEquals("972", prefs().getString("user_country_code", null));

        settings.findViewById(R.id.btn_clear_country_code).performClick();
        confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_yes).performClick();
        // Confirming stores an empty string rather than removing the key, so the null default is
        // not what comes back.
        assertEquals("", prefs().getString("user_country_code", null));
        assertEquals("Remove country code selection successfully.", ShadowToast.getTextOfLatestToast());
        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertEquals(Screen_Settings.class.getName(), restart.getComponent().getClassName());
        // The fresh instance built from the restart intent reads the emptied value and shows the
        // placeholder again.
        settings = Robolectric.buildActivity(Screen_Settings.class, restart).setup().get();
        assertEquals("Select", shown());
    }
}
