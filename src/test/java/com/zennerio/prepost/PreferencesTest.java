/*
 * Tests DB_Helper against the Logindata preferences and the WebService statics. A saved prefix,
 * suffix and country code are read back by a new helper. GET_LOGIN_USER_DETAILS with
 * excute_service off changes the details but keeps the country code. check_blank_data treats null,
 * empty and "null" as blank. logout starts Screen_Logout in a cleared task, and that screen
 * finishes at once.
 */
package com.zennerio.prepost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.zennerio.prepost.utils.DB_Helper;
import com.zennerio.prepost.utils.WebService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J14: DB_Helper stores and reads back the user's details, checks blank data and closes the app.
 */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void savedDetailsAreReadBackUnlessServicesAreOff() {
        DB_Helper db = new DB_Helper(app);
        db.savePreferences("user_prefix", "*31#", app);
        db.savePreferences("user_sufix", "77", app);
        db.savePreferences("user_country_code", "972", app);
        // The reset between saving and reading means the checks below see only what a newly built
        // helper reads back from the preferences.
        TestSupport.reset();
        db = new DB_Helper(app);
        assertEquals("972", WebService.user_country_code);
        // get_details joins the prefix, the suffix and the phone number code with "|".
        assertEquals("*31#|77|" + WebService.user_phone_number_code, db.get_details());

        WebService.user_country_code = "44";
        WebService.excute_service = false;
        db.GET_LOGIN_USER_DETAILS();
        // excute_service is a shared static, so it is set back to true at once and cannot leak
        // into later checks.
        WebService.excute_service = true;
        assertEquals("1|2|" + WebService.user_phone_number_code, db.get_details());
        assertEquals("44", WebService.user_country_code);
    }

    @Test
    public void blankIsNullEmptyOrTheWordNull() {
        DB_Helper db = new DB_Helper(app);
        assertTrue(db.check_blank_data(null));
        assertTrue(db.check_blank_data(""));
        assertTrue(db.check_blank_data("null"));
        assertFalse(db.check_blank_data("0"));
    }

    @Test
    public void logoutClosesTheApp() {
        Screen_Settings screen = Robolectric.buildActivity(Screen_Settings.class).setup().get();
        // The screen is passed as both constructor arguments and as both arguments to logout.
        new DB_Helper(screen, screen).logout(screen, screen);
        Intent exit = shadowOf(screen).getNextStartedActivity();
        assertEquals(Screen_Logout.class.getName(), exit.getComponent().getClassName());
        assertTrue((exit.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(Robolectric.buildActivity(Screen_Logout.class, exit).setup().get().isFinishing());
    }
}
