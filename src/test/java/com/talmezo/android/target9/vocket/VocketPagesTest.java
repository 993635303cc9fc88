/*
 * Tests the vocabulary detail screens against the stub. VocketDetailPager pages show the word's
 * letter and the word, and load its meaning into a WebView. The hint stays until a preference
 * marks it seen, and unknown words, a stopped server and offline mode show their error views.
 * MyViewPagerAdapter pages each load their own word. open passes the words and start position as
 * extras, shown finds the page through its resumed fragment, and the wait helpers poll until the
 * asynchronous reply has changed the view.
 */
package com.talmezo.android.target9.vocket;

import static com.talmezo.android.target9.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.talmezo.android.target9.R;
import com.talmezo.android.target9.stub.StubServer;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class VocketPagesTest {
    private StubServer stub;

    @Before
    public void setUp() {
        stub = startStub();
        signIn("9101", "3330");
        setOnline(true);
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    /**
     * Package-private and static so AlphabetListAdapterTest can build its rows the same way.
     */
    static AlphabetHandler word(String w, int id) {
        AlphabetHandler h = new AlphabetHandler();
        h.setWord(w);
        h.setId(id);
        return h;
    }

    private VocketDetailPager open(int position, AlphabetHandler... words) {
        Intent i = new Intent(app(), VocketDetailPager.class).putParcelableArrayListExtra("words", new ArrayList<>(Arrays.asList(words))).putExtra("position", position);
        return Robolectric.buildActivity(VocketDetailPager.class, i).setup().get();
    }

    /**
     * Returns the view of the first resumed fragment, taken as the page on screen; null while none
     * is resumed.
     */
    private static View shown(VocketDetailPager a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f.isResumed())
                return f.getView();
        return null;
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * The meaning arrives as HTML through loadDataWithBaseURL; this is null until such a load
     * happens.
     */
    private static ShadowWebView.LoadDataWithBaseURL web(View p) {
        return shadowOf((WebView) p.findViewById(R.id.wvDetail)).getLastLoadDataWithBaseURL();
    }

    private static void waitShown(VocketDetailPager a, int id) {
        waitFor("page state", () -> shown(a) != null && shown(a).findViewById(id).getVisibility() == View.VISIBLE);
    }

    /**
     * Waits until the meaning text reaches the WebView, then checks the letter, the word, that the
     * card is shown and that the blank view is hidden.
     */
    private static void assertWord(VocketDetailPager a, String letter, String word, String meaning) {
        waitFor(word, () -> shown(a) != null && web(shown(a)) != null && web(shown(a)).data.contains(meaning));
        View p = shown(a);
        assertEquals(letter, text(p, R.id.tvAlphabet));
        assertEquals(word, text(p, R.id.tvWord));
        assertEquals(View.VISIBLE, p.findViewById(R.id.cardView).getVisibility());
        assertEquals(View.GONE, p.findViewById(R.id.blankView).getVisibility());
    }

    @Test
    public void pagesShowEachWordWithItsMeaningAndTheHintUntilSeen() {
        VocketDetailPager a = open(1, word("abate", 1), word("benevolent", 2), word("candid", 3));
        assertWord(a, "B", "benevolent", "kind and generous");
        // The hint is visible while the preference is unset.
        assertEquals(View.VISIBLE, a.vocketDetailHint.getVisibility());

        ((ViewPager) a.findViewById(R.id.vocket_pager)).setCurrentItem(2);
        assertWord(a, "C", "candid", "open and honest");

        // Setting vocket_detail_hint in target9_prefs marks the hint seen; after moving to page 0
        // the hint must be gone.
        app().getSharedPreferences("target9_prefs", 0).edit().putBoolean("vocket_detail_hint", true).commit();
        ((ViewPager) a.findViewById(R.id.vocket_pager)).setCurrentItem(0);
        assertWord(a, "A", "abate", "to become less intense");
        assertEquals(View.GONE, a.vocketDetailHint.getVisibility());
    }

    @Test
    public void unknownWordAndEmptyAnswerShowTheErrorText() {
        // Word 9 gets the not-in-list message instead of a card.
        VocketDetailPager a = open(0, word("zeal", 9), word("abate", 1));
        waitShown(a, R.id.noItemText);
        assertEquals("This word is not in the word list.", text(shown(a), R.id.noItemText));
        assertEquals(View.GONE, shown(a).findViewById(R.id.cardView).getVisibility());

        // Stopping the stub before moving to page 1 leaves the request without an answer, which
        // must show the generic error text and hide the card.
        stub.stop();
        ((ViewPager) a.findViewById(R.id.vocket_pager)).setCurrentItem(1);
        waitFor("empty answer", () -> "abate".equals(text(shown(a), R.id.tvWord)) && shown(a).findViewById(R.id.noItemText).getVisibility() == View.VISIBLE);
        assertEquals("Something went wrong. Please try later", text(shown(a), R.id.noItemText));
        assertEquals(View.GONE, shown(a).findViewById(R.id.cardView).getVisibility());
    }

    @Test
    public void offlineShowsNoNetworkWhoseTapRetries() {
        setOnline(false);
        // Called on an unattached fragment while offline, executeQuery must return without
        // throwing; the pager page then shows the noNetwork view.
        new VocketDetailFragment().executeQuery(app(), word("candid", 3));
        VocketDetailPager a = open(0, word("candid", 3));
        waitShown(a, R.id.noNetwork);
        assertEquals(View.GONE, shown(a).findViewById(R.id.cardView).getVisibility());
        // Once online, a tap on noNetwork must retry with exactly one new request and show the
        // word.
        int before = stub.requests();

        setOnline(true);
        shown(a).findViewById(R.id.noNetwork).performClick();
        assertWord(a, "C", "candid", "open and honest");
        assertEquals(before + 1, stub.requests());
    }

    @Test
    public void adapterPagesShowTheirWordsAndLoadThem() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(a);
        a.setContentView(pager);
        // The adapter's pages are read back as the pager's own children.
        pager.setAdapter(new MyViewPagerAdapter(a, Arrays.asList(word("abate", 1), word("candid", 3))));
        waitFor("pages", () -> pager.getChildCount() == 2);
        View first = pager.getChildAt(0), second = pager.getChildAt(1);
        assertEquals("A", text(first, R.id.tvAlphabet));
        assertEquals("abate", text(first, R.id.tvWord));
        assertEquals("C", text(second, R.id.tvAlphabet));
        assertEquals("candid", text(second, R.id.tvWord));
        // Two requests are expected, one per page. settle then confirms that no further request
        // follows and that each WebView holds its own meaning, not the other page's.
        waitFor("answers", () -> stub.requests() == 2 && web(first) != null && web(second) != null);
        settle();
        assertTrue("each page shows its own word", web(first).data.contains("to become less intense") && web(second).data.contains("open and honest"));
        assertEquals(2, stub.requests());
        assertEquals(View.GONE, second.findViewById(R.id.blankView).getVisibility());
    }
}
