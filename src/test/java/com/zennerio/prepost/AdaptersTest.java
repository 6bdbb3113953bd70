/*
 * Robolectric tests of the list adapters. Each test builds a plain activity that hosts one
 * RecyclerView, attaches an adapter and forces a 320 x 480 layout so that view holders exist. It
 * then checks the bound row text, the view types, click callbacks, lazy-load requests and
 * filtering. The helpers share the host and list fields made in setUp, and row can only return
 * positions that the last layout put on screen.
 */
package com.zennerio.prepost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zennerio.prepost.adapter.AdapterCreditAmount;
import com.zennerio.prepost.adapter.ContactsAdapter;
import com.zennerio.prepost.adapter.ExampleAdapter;
import com.zennerio.prepost.adapter.RecyclerAdapter;
import com.zennerio.prepost.model.Contacts;
import com.zennerio.prepost.model.ModelCreditAmount;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * J12: the list adapters (ContactListAdapter and those in the adapter package).
 */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
    Activity host;
    RecyclerView list;

    @Before
    public void setUp() {
        // TestSupport.reset runs first so that each test starts from the same shared state.
        TestSupport.reset();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        // Putting the list in the activity's window places it in the view tree before show
        // measures and lays it out.
        host.setContentView(list);
    }

    /** Attaches the adapter and lays the list out 320 x 480 px. */
    void show(RecyclerView.Adapter<?> adapter) {
        list.setAdapter(adapter);
        layout();
    }

    void layout() {
        // RecyclerView binds rows only during a layout pass, so tests call this after a data
        // change before they read rows; at 480 px high, only the rows that fit get bound.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 480);
    }

    View row(int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, and this
        // line then throws, so callers read only rows on screen.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static Contacts contact(String name, String phone) {
        Contacts c = new Contacts();
        c.setName(name);
        c.setPhone(phone);
        return c;
    }

    static ArrayList<ContactsInfo> infos(int n) {
        ArrayList<ContactsInfo> all = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            ContactsInfo info = new ContactsInfo();
            // Row 0 has a double space between its words, so it checks that empty words are
            // skipped: "ada  king" shows AK.
            info.setDisplayName(i == 0 ? "ada  king" : "Name " + i);
            // Numbers are 05000000 followed by the index, so row 1 shows 050000001.
            info.setPhoneNumber("05000000" + i);
            all.add(info);
        }
        return all;
    }

    @Test
    public void rowsShowTheInitialsOfTheFirstTwoWords() {
        // Leading and doubled spaces do not count as words, so " bob  ray" gives BR; a three-word
        // name gives only the first two initials, so "ann marie lee" gives AM.
        ArrayList<Contacts> people = new ArrayList<>(List.of(contact("ann marie lee", "1"), contact(" bob  ray", "2")));
        show(new RecyclerAdapter(host.getLayoutInflater(), people, position -> { }));
        assertEquals("AM", text(row(0), R.id.my_letter));
        assertEquals("BR", text(row(1), R.id.my_letter));
        // ExampleAdapter must build initials the same way from the same list.
        show(new ExampleAdapter(host, people, contact -> { }));
        assertEquals("AM", text(row(0), R.id.my_letter));
        assertEquals("BR", text(row(1), R.id.my_letter));
    }

    @Test
    public void contactListAdapterShowsLoadingRowsAndReportsCallClicks() {
        ArrayList<ContactsInfo> rows = infos(2);
        // A null entry stands for a loading row; getItemViewType returns 1 for a data row and 0
        // for this row, whose view has a progress wheel and no initials field.
        rows.add(null);
        List<Integer> calls = new ArrayList<>();
        ContactListAdapter adapter = new ContactListAdapter(rows, host, host, list, calls::add);
        show(adapter);

        assertEquals(1, adapter.getItemViewType(0));
        assertEquals(0, adapter.getItemViewType(2));
        assertEquals("AK", text(row(0), R.id.my_letter));
        assertEquals("050000001", text(row(1), R.id.phoneNumber));
        assertEquals(View.VISIBLE, row(2).findViewById(R.id.progress_wheel).getVisibility());
        assertNull(row(2).findViewById(R.id.my_letter));
        // ShadowToast records every toast shown, and binding the rows must show none.
        assertNull("binding shows no debug toast", ShadowToast.getLatestToast());

        // Tapping the call icon reports the row's adapter position, here 1.
        row(1).findViewById(R.id.img_call).performClick();
        assertEquals(List.of(1), calls);
    }

    @Test
    public void contactListAdapterAsksForMoreNearTheEndOncePerBatch() {
        // A one-element array, so the lambda can count the requests.
        int[] asked = {0};
        ContactListAdapter adapter = new ContactListAdapter(infos(30), host, host, list, position -> { });
        adapter.setOnLoadMoreListener(() -> asked[0]++);
        show(adapter);
        // The adapter starts out as if a batch were already loading, so reaching the end before
        // setLoaded asks for nothing.
        list.scrollBy(0, 10000);
        assertEquals("no request before the first batch is marked loaded", 0, asked[0]);

        list.scrollBy(0, -10000);
        // setLoaded arms the next request; a 10 px scroll from the top is still far from the end
        // of 30 rows.
        adapter.setLoaded();
        list.scrollBy(0, 10);
        assertEquals("not near the end yet", 0, asked[0]);
        list.scrollBy(0, 10000);
        // Reaching the end and moving back 10 px asks once; the count stays at 1 because the
        // adapter waits for the next setLoaded.
        list.scrollBy(0, -10);
        assertEquals(1, asked[0]);

        // Marking the batch loaded arms the adapter again, so the next scroll near the end asks a
        // second time.
        adapter.setLoaded();
        list.scrollBy(0, -10);
        assertEquals(2, asked[0]);
    }

    @Test
    public void exampleAdapterLazyLoadCallsTheListenerNearTheEnd() {
        int[] asked = {0};
        ArrayList<Contacts> people = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            people.add(contact("Name " + i, "" + i));
        }
        // Unlike the three-argument form used in the first test, this constructor is given the
        // list, and this form is the one used for lazy loading here.
        ExampleAdapter adapter = new ExampleAdapter(host, people, contact -> { }, list);
        adapter.setOnLoadMoreListener(() -> asked[0]++);
        show(adapter);
        list.scrollBy(0, 10);
        assertEquals(0, asked[0]);
        // Unlike ContactListAdapter, no setLoaded call is needed before the first request.
        list.scrollBy(0, 10000);
        assertEquals(1, asked[0]);
    }

    @Test
    public void contactsAdapterFiltersByNameOrNumberAndReportsTheShownContact() throws Exception {
        // "Bob  Ray" has two spaces, which must still show BR and come back unchanged from the
        // click.
        ArrayList<Contacts> people = new ArrayList<>(List.of(contact("John Smith", "0521111111"),
                contact("Mary Jones", "0532222222"), contact("Bob  Ray", "0541234567")));
        List<Contacts> picked = new ArrayList<>();
        ContactsAdapter adapter = new ContactsAdapter(host, people, picked::add);
        show(adapter);

        // Filtering ignores case ("MARY" finds Mary Jones) and also matches part of the number
        // ("0541" finds Bob).
        filter(adapter, "MARY");
        assertEquals(1, adapter.getItemCount());
        filter(adapter, "0541");
        assertEquals(1, adapter.getItemCount());
        // The filtered rows only appear after a new layout pass.
        layout();
        assertEquals("BR", text(row(0), R.id.my_letter));
        row(0).performClick();
        // The click passes the contact shown in the filtered row, not the one at position 0 of the
        // full list.
        assertEquals("Bob  Ray", picked.get(0).getName());

        // An empty query brings back all three contacts.
        filter(adapter, "");
        assertEquals(3, adapter.getItemCount());
    }

    /**
     * Filter does its work on a background thread and reports through the listener, so the helper
     * waits for that callback; the count it receives is ignored.
     */
    static void filter(ContactsAdapter adapter, String query) throws InterruptedException {
        boolean[] done = {false};
        adapter.getFilter().filter(query, count -> done[0] = true);
        TestSupport.idleUntil(() -> done[0]);
    }

    @Test
    public void creditAmountRowsShowTheTitle() {
        ModelCreditAmount amount = new ModelCreditAmount();
        // The title set here must appear unchanged in the row's txt_cabin_type field.
        amount.credit_amount_title("150\u20AA");
        AdapterCreditAmount adapter = new AdapterCreditAmount(host, host, new ArrayList<>(List.of(amount)));
        // AdapterCreditAmount is a getView-style adapter, so the row is built directly, with a
        // FrameLayout as a throwaway parent.
        View row = adapter.getView(0, null, new FrameLayout(host));
        assertEquals("150\u20AA", text(row, R.id.txt_cabin_type));
    }
}
