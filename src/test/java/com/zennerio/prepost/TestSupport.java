/*
 * Holds the helpers the Robolectric tests share. reset puts WebService's static fields back, and
 * idleUntil advances the main looper while waiting for work started elsewhere. contacts registers
 * an in-memory provider under the contacts authority. Backend runs an external Python script as an
 * HTTP server and yields its address. Tests call reset first, then contacts or Backend as needed,
 * and idleUntil after starting a screen whose result comes later.
 */
package com.zennerio.prepost;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.zennerio.prepost.utils.WebService;

import org.robolectric.Robolectric;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Shared test setup: the app's static state, a contacts provider and the backend stand-in.
 */
public class TestSupport {

    /** Puts WebService's shared state back as the app starts with it. */
    public static void reset() {
        // Static fields outlive a single test in the same run, so without this a prefix or list
        // from one test would carry into the next.
        WebService.user_prefix = "";
        WebService.user_sufix = "";
        WebService.user_country_code = "";
        WebService.user_language = "en";
        WebService.selectUsers = new ArrayList<>();
        WebService.contactsInfoList.clear();
        WebService.model_country_code.clear();
        WebService.HOME_CONTACTS = null;
        WebService.SHOW_CONTACT_VIEW = false;
        WebService.INSTANT_CALL_DAIL_PAD = false;
        WebService.EXCUTE_BACKGROUND = false;
        WebService.excute_service = true;
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // The limit is ten seconds of real time from the call, not looper time.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            // Each pass moves the looper clock 100 ms and runs what is due. It then sleeps 20 ms
            // of real time so other threads, such as one making a network call, can progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Serves the given contacts: each entry is {name, number...}; ids are 1-based positions. */
    public static void contacts(String[]... rows) {
        // The rows are static so the provider instance Robolectric creates can see them; opened is
        // emptied so it holds only this call's cursors.
        Contacts.rows = rows;
        Contacts.opened.clear();
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
    }

    public static class Contacts extends ContentProvider {
        static String[][] rows = {};
        /** Every cursor handed out, so a test can see that each was closed. */
        static List<Cursor> opened = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // A query on the phone content URI gets one row per number, as (id, number, name);
            // every other URI gets one row per contact.
            if (uri.toString().startsWith(Phone.CONTENT_URI.toString())) {
                MatrixCursor phones = new MatrixCursor(new String[]{Phone.CONTACT_ID, Phone.NUMBER, Phone.DISPLAY_NAME});
                for (int i = 0; i < rows.length; i++) {
                    for (int n = 1; n < rows[i].length; n++) {
                        // With selection arguments, only the contact whose 1-based id equals the
                        // first argument is returned; with none, every number is.
                        if (args == null || args[0].equals("" + (i + 1))) {
                            phones.addRow(new Object[]{i + 1, rows[i][n], rows[i][0]});
                        }
                    }
                }
                opened.add(phones);
                return phones;
            }
            MatrixCursor people = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER,
                    ContactsContract.Contacts.DISPLAY_NAME_PRIMARY, ContactsContract.Contacts.DISPLAY_NAME_ALTERNATIVE,
                    ContactsContract.Contacts.DISPLAY_NAME_SOURCE});
            for (int i = 0; i < rows.length; i++) {
                // HAS_PHONE_NUMBER is "1" only for entries with at least one number, so {"Ann
                // Lee"} gives "0"; the name fills all three name columns.
                people.addRow(new Object[]{i + 1, rows[i][0], rows[i].length > 1 ? "1" : "0", rows[i][0], rows[i][0], "40"});
            }
            opened.add(people);
            return people;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The backend stand-in of stubs/, started on a free port. */
    public static class Backend implements AutoCloseable {
        final Process process;
        public final String url;

        public Backend(String prefix, String sufix) throws Exception {
            // The script gets port 0, then the prefix and suffix it should serve.
            List<String> command = List.of("python3", new File("stubs/backend.py").getAbsolutePath(), "0", prefix, sufix);
            process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
            // readLine blocks until the script prints its first line, which must be "listening on
            // " followed by the port.
            String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
            url = "http://127.0.0.1:" + line.replace("listening on ", "") + "/";
        }

        @Override
        public void close() {
            // Ends the script; tests call it through try-with-resources.
            process.destroy();
        }
    }
}
