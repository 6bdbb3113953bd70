/*
 * Tests the country picker screen, built fresh before each test after TestSupport.reset. The first
 * test checks three things: there is one row per entry of the CountryCodes_name array, typing in
 * the search box hides rows that match neither the name nor the code, and tapping a row stores
 * that row's code under user_country_code in the Logindata preferences, sets
 * WebService.INSTANT_CALL_DAIL_PAD and finishes the screen. The second test checks that the close
 * block finishes the screen without storing a code or setting the flag.
 */
package com.zennerio.prepost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennerio.prepost.utils.WebService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * J7: the country picker lists, searches and stores a country code.
 */
@RunWith(RobolectricTestRunner.class)
public class CountryPickerTest {

    Screen_Select_Country picker;
    LinearLayout rows;

    @Before
    public void setUp() {
        TestSupport.reset();
        picker = Robolectric.buildActivity(Screen_Select_Country.class).setup().get();
        rows = picker.findViewById(R.id.layout_data_list);
    }

    static String label(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Names of the rows left visible after typing the query. */
    List<String> search(String query) {
        ((EditText) picker.findViewById(R.id.txt_data_search)).setText(query);
        // The screen filters by hiding rows rather than removing them, so the result is read from
        // the children that are still visible, in list order.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i).getVisibility() == View.VISIBLE) {
                names.add(label(rows.getChildAt(i), R.id.lbl_country_name));
            }
        }
        return names;
    }

    @Test
    public void listsSearchesAndStoresTheTappedCode() {
        String[] countries = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.CountryCodes_name);
        assertEquals(countries.length, rows.getChildCount());
        for (int i = 0; i < countries.length; i++) {
            // Each array entry is comma separated: field 0 is the dialling code and field 2 is the
            // name shown. The code label carries a "+ " prefix, so code 972 reads "+ 972".
            String[] f = countries[i].split(",");
            assertEquals(f[2], label(rows.getChildAt(i), R.id.lbl_country_name));
            assertEquals("+ " + f[0], label(rows.getChildAt(i), R.id.lbl_country_code));
        }

        // The query matches names whatever their case, and it also matches codes, so "972" finds
        // Israel. An empty query brings every row back.
        assertEquals(List.of("United Kingdom"), search("UNITED KI"));
        assertEquals(List.of("Israel"), search("972"));
        assertEquals(countries.length, search("").size());

        search("isr");
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i).getVisibility() == View.VISIBLE) {
                rows.getChildAt(i).performClick();
            }
        }
        // The stored 972 shows that the loop above tapped only the Israel row left visible by
        // "isr".
        assertEquals("972", RuntimeEnvironment.getApplication().getSharedPreferences("Logindata", Context.MODE_PRIVATE)
                .getString("user_country_code", ""));
        assertTrue(WebService.INSTANT_CALL_DAIL_PAD);
        assertTrue(picker.isFinishing());
    }

    @Test
    public void closeLeavesTheCodeAlone() {
        picker.findViewById(R.id.close_block).performClick();
        assertTrue(picker.isFinishing());
        assertFalse(WebService.INSTANT_CALL_DAIL_PAD);
        assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("Logindata", Context.MODE_PRIVATE)
                .getString("user_country_code", ""));
    }
}
