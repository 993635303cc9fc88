/*
 * Drives CategoryPdfFragment against a local StubServer through several flows: loading the notes
 * grid, locked and unlocked cells, downloading and reopening a PDF, refreshing after a purchase,
 * parsing error replies, and the offline retry layer. setUp starts the stub, resets snackbars,
 * signs in, goes online, mounts shadow external storage and prepares the file provider. All of
 * this happens before the fragment is attached, so its first request already sees that state.
 * tearDown stops the stub after every test.
 */
package com.talmezo.android.target9.new_category_design.fragments;

import static com.talmezo.android.target9.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.*;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.talmezo.android.target9.*;
import com.talmezo.android.target9.backgroundservices.DownloadFileServiceTest;
import com.talmezo.android.target9.stub.StubServer;
import com.talmezo.android.target9.utils.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class CategoryPdfFragmentTest {
    /**
     * Started fresh in each setUp and stopped in tearDown; its request counter shows whether a
     * click reached the network.
     */
    private StubServer stub;
    private FragmentActivity act;
    private CategoryPdfFragment f;

    @Before
    public void setUp() throws Exception {
        stub = startStub();
        freshSnackbars();
        signIn("9101", "3330");
        setOnline(true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DownloadFileServiceTest.freshFileProvider();
        act = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bundle b = new Bundle();
        b.putString("category_id", "11");
        b.putInt("exam_level_id", 1);
        b.putString("sub_cat_id", "21");
        b.putInt("topic_id", 4);
        f = new CategoryPdfFragment();
        f.setArguments(b);
        // Arguments are set before commitNow, so the fragment has its category, level,
        // sub-category and topic ids when it is created.
        act.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    private RecyclerView grid() {
        return f.getView().findViewById(R.id.recycler_view);
    }

    /**
     * findViewByPosition returns null for a position not yet laid out, which the waits below use
     * to tell when the grid has loaded.
     */
    private View cell(int i) {
        return grid().getLayoutManager().findViewByPosition(i);
    }

    /**
     * A missing or non-visible TextView reads as "", so a hidden field or an absent snackbar
     * compares equal to empty.
     */
    private String text(View v, int id) {
        TextView t = v.findViewById(id);
        return t == null || t.getVisibility() != View.VISIBLE ? "" : t.getText().toString();
    }

    /**
     * Joins name, author and date with the lock icon's visibility constant, so a locked cell ends
     * in "|" + View.VISIBLE and an open one in "|" + View.GONE.
     */
    private String row(int i) {
        View c = cell(i);
        return text(c, R.id.pdf_name) + "|" + text(c, R.id.pdf_author) + "|" + text(c, R.id.pdf_date) + "|" + c.findViewById(R.id.pdf_lock).getVisibility();
    }

    @Test
    public void notesGridLockDownloadAndStoredCopy() {
        f.getPdfList();
        waitFor("notes", () -> cell(1) != null);
        assertEquals("Algebra Formula Sheet|R. Iyer|2024-03-02|" + View.GONE, row(0));
        assertEquals("Ratio Shortcuts|R. Iyer|2024-03-09|" + View.VISIBLE, row(1));

        // Snapshot of the request count: clicking the locked cell must show the unlock dialog
        // without starting an activity or contacting the server.
        int served = stub.requests();
        cell(1).performClick();
        settle();
        assertEquals(act.getString(R.string.unlock_test), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertNull(shadowOf(act).getNextStartedActivity());
        assertEquals(served, stub.requests());

        cell(0).performClick();
        // A one-element array lets the lambda keep the first VIEW intent, since captured locals
        // must be effectively final.
        Intent[] opened = new Intent[1];
        waitFor("download", () -> (opened[0] = shadowOf(act).getNextStartedActivity()) != null);
        // The second click must reuse the stored copy: no new request, still ACTION_VIEW of
        // application/pdf, and the same data Uri as the first open.
        served = stub.requests();
        cell(0).performClick();
        Intent again = shadowOf(act).getNextStartedActivity();
        assertEquals(served, stub.requests());
        assertEquals(Intent.ACTION_VIEW, again.getAction());
        assertEquals("application/pdf", again.getType());
        assertEquals(opened[0].getData(), again.getData());

        // After buyNote marks note 802 as bought on the stub, a reload must unlock cell 1 while
        // keeping the same adapter instance, so the list is refreshed in place.
        RecyclerView.Adapter<?> adapter = grid().getAdapter();
        stub.buyNote("802");
        f.getPdfList();
        waitFor("unlocked note", () -> row(1).endsWith("|" + View.GONE));
        assertSame(adapter, grid().getAdapter());
    }

    @Test
    public void errorStatesAndOfflineRetry() {
        View root = f.getView(), layer = root.findViewById(R.id.v_network_layer);
        // getWebResponse is fed raw reply strings. success 2 and an empty notes_list both give "No
        // record found.", while a non-JSON body gives "Something went wrong.".
        f.getWebResponse("{'success':2}", null, false);
        assertEquals("No record found.", text(root, R.id.tv_error));
        f.getWebResponse("<html>", null, false);
        assertEquals("Something went wrong.", text(root, R.id.tv_error));
        f.getWebResponse("{'success':1,'notes_list':[]}", null, false);
        assertEquals("No record found.", text(root, R.id.tv_error));

        // A note with an empty notes_link is still listed, but clicking it shows the
        // file-not-supported snackbar instead of downloading.
        f.getWebResponse("{'success':1,'notes_list':[{'test_id':'9','test_name':'','date':'','notes_link':'','author_id':'','author_name':'','locked':0}]}", null, false);
        waitFor("note", () -> cell(0) != null);
        cell(0).performClick();
        View decor = act.getWindow().getDecorView();
        int snack = com.google.android.material.R.id.snackbar_text;
        waitFor("snackbar", () -> !text(decor, snack).isEmpty());
        assertEquals(act.getString(R.string.error_file_not_supported), text(decor, snack));

        // While offline, getPdfList shows the network layer, and try_again toasts NO_NETWORK and
        // keeps the layer. Once online, try_again hides the layer and fills the grid.
        setOnline(false);
        f.getPdfList();
        assertEquals(View.VISIBLE, layer.getVisibility());
        root.findViewById(R.id.try_again).performClick();
        assertEquals(Constants.NO_NETWORK, ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, layer.getVisibility());
        setOnline(true);
        root.findViewById(R.id.try_again).performClick();
        waitFor("notes", () -> layer.getVisibility() == View.GONE && cell(1) != null);
    }
}
