/*
 * Tests the contact scan of LongRunningTask. Fake provider contacts are set through
 * TestSupport.contacts, then background is called on the activity, and the test waits until the
 * worker thread has posted its result to the main looper. Only then does it check
 * WebService.selectUsers and the EXCUTE_BACKGROUND flag, which is true while the result is queued
 * and false once the looper has run it.
 */
package com.zennerio.prepost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.database.Cursor;
import android.os.Looper;

import com.zennerio.prepost.model.Contacts;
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
 * J11: LongRunningTask.background scans the contacts off the UI thread into WebService.selectUsers.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundScanTest {
    LongRunningTask task;

    @Before
    public void setUp() {
        TestSupport.reset();
        // The scan reads the contacts provider, so READ_CONTACTS is granted before the activity is
        // built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        task = Robolectric.buildActivity(LongRunningTask.class).setup().get();
    }

    /** Runs a scan up to the point where only onPostExecute, posted to the UI thread, is left. */
    void scanUntilPosted() throws InterruptedException {
        // Runs anything the activity queued at startup, so the first task found on the looper
        // afterwards comes from the scan.
        shadowOf(Looper.getMainLooper()).idle();
        task.background(task, task);
        long end = System.currentTimeMillis() + 10000;
        // The main looper stays idle until the worker posts onPostExecute; the loop polls every 10
        // ms and fails after 10 seconds.
        while (shadowOf(Looper.getMainLooper()).isIdle()) {
            assertTrue("scan did not end in time", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    List<String> published() {
        List<String> rows = new ArrayList<>();
        for (Contacts c : WebService.selectUsers) {
            rows.add(c.getName() + " " + c.getPhone());
        }
        return rows;
    }

    @Test
    public void publishesOneEntryPerDistinctNumber() throws Exception {
        // Anon has no number, so it gives no entry. "(050) 123-45 67" cleans to 0501234567, and
        // both "+972 53-222 2222" and "+97253 2222222" clean to +972532222222, so Mary's duplicate
        // is dropped and John's entry, seen first, is kept.
        TestSupport.contacts(
                new String[]{"Alice Brown", "(050) 123-45 67"},
                new String[]{"Anon"},
                new String[]{"John Smith", "0521111111", "+972 53-222 2222"},
                new String[]{"Mary Jones", "+97253 2222222"});
        scanUntilPosted();
        // The flag is still true because onPostExecute is queued but has not run yet.
        assertTrue(WebService.EXCUTE_BACKGROUND);
        assertEquals(List.of("Alice Brown 0501234567", "John Smith 0521111111", "John Smith +972532222222"), published());

        TestSupport.idleUntil(() -> !WebService.EXCUTE_BACKGROUND);
        // TestSupport.Contacts.opened collects the cursors the fake provider handed out, and the
        // scan must have closed each of them.
        for (Cursor cursor : TestSupport.Contacts.opened) {
            assertTrue("every provider cursor is closed", cursor.isClosed());
        }
    }

    @Test
    public void aNewScanReplacesTheList() throws Exception {
        TestSupport.contacts(new String[]{"Alice Brown", "0501234567"}, new String[]{"Bob", "0509999999"});
        scanUntilPosted();
        TestSupport.idleUntil(() -> !WebService.EXCUTE_BACKGROUND);
        // Keeps the first list's reference to show that the second scan assigns a new list instead
        // of clearing this one.
        List<Contacts> first = WebService.selectUsers;

        TestSupport.contacts(new String[]{"Bob", "0509999999"});
        scanUntilPosted();
        TestSupport.idleUntil(() -> !WebService.EXCUTE_BACKGROUND);
        assertEquals(List.of("Bob 0509999999"), published());
        assertEquals("the list published before is left as it was", 2, first.size());
    }
}
