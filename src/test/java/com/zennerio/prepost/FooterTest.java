/*
 * Tests the footer shared by the home, forms and settings screens. checkFooter first checks that
 * the current tab's label and icon are coloured #FCCD0D while the other two are white. It then
 * clicks each tab: the current tab starts nothing, and each other tab starts its own screen with
 * no transition animation. The test walks from home to forms to settings, building each screen
 * from the intent the previous one started, so each screen is checked as reached through the
 * footer.
 */
package com.zennerio.prepost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * J4: the footer tabs switch screens without animation and mark the current tab.
 */
@RunWith(RobolectricTestRunner.class)
public class FooterTest {

    /**
     * The four arrays are parallel. Index t gives tab t's clickable block, label, icon and target
     * screen, in the order contacts, forms, settings.
     */
    static final int[] TABS = {R.id.footer_contacts, R.id.footer_forms, R.id.footer_settings};
    static final int[] LABELS = {R.id.lbl_footer_call, R.id.lbl_footer_forms, R.id.lbl_footer_settings};
    static final int[] ICONS = {R.id.img_footer_contact, R.id.img_footer_forms, R.id.img_footer_settings};
    static final Class<?>[] SCREENS = {Screen_Home_Recyclerview_Test.class, Screen_Forms.class, Screen_Settings.class};

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    /** Checks the tab colours of the screen of tab `current`, then that each tab opens its screen. */
    static void checkFooter(Activity screen, int current) {
        for (int t = 0; t < 3; t++) {
            int color = t == current ? Color.parseColor("#FCCD0D") : Color.WHITE;
            assertEquals("label " + t, color, ((TextView) screen.findViewById(LABELS[t])).getCurrentTextColor());
            // The icon is a bitmap background whose colour filter carries the tab colour. The cast
            // fails if the filter is not a PorterDuffColorFilter.
            BitmapDrawable icon = (BitmapDrawable) ((ImageView) screen.findViewById(ICONS[t])).getBackground();
            assertNotNull("icon " + t, icon.getBitmap());
            assertEquals("icon " + t, color, ((PorterDuffColorFilter) icon.getColorFilter()).getColor());
        }
        ShadowActivity shadow = shadowOf(screen);
        while (shadow.getNextStartedActivity() != null) {
            // drops what the screen started by itself (the contacts permission request)
        }
        // The intents were drained just above, so each getNextStartedActivity in this loop returns
        // only what its own click started.
        for (int t = 0; t < 3; t++) {
            screen.findViewById(TABS[t]).performClick();
            Intent next = shadow.getNextStartedActivity();
            if (t == current) {
                assertNull("own tab " + t, next);
            } else {
                assertEquals(SCREENS[t].getName(), next.getComponent().getClassName());
                // Enter and exit animation ids of zero mean that no transition animation was set
                // for the switch.
                assertEquals(0, shadow.getPendingTransitionEnterAnimationResourceId());
                assertEquals(0, shadow.getPendingTransitionExitAnimationResourceId());
            }
        }
    }

    @Test
    public void tabsOpenTheirScreensAndMarkTheCurrentOne() {
        Activity home = Robolectric.buildActivity(Screen_Home_Recyclerview_Test.class).setup().get();
        checkFooter(home, 0);
        home.findViewById(R.id.footer_forms).performClick();
        Activity forms = Robolectric.buildActivity(Screen_Forms.class, shadowOf(home).getNextStartedActivity()).setup().get();
        checkFooter(forms, 1);
        forms.findViewById(R.id.footer_settings).performClick();
        Activity settings = Robolectric.buildActivity(Screen_Settings.class, shadowOf(forms).getNextStartedActivity()).setup().get();
        checkFooter(settings, 2);
    }
}
