/*
 * Renders each list adapter of the app into a real RecyclerView or ListView inside a bare
 * Robolectric activity, then checks the text, colours, visibility and click reports of its rows.
 * The recycler and listView helpers attach the adapter and set it as the activity's content. They
 * then idle the main looper so rows are laid out before row, text and texts read them back as
 * strings joined by "|" or ",". The clicked field records the position each adapter's click
 * listener reports, and idle advances the looper's clock so animations and posted work can finish.
 */
package com.talmezo.android.target9.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.*;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talmezo.android.target9.R;
import com.talmezo.android.target9.TestSupport;
import com.talmezo.android.target9.models.*;
import com.talmezo.android.target9.stub.StubServer;
import com.talmezo.android.target9.test_solution.adapters.QuestionNumbersAdapter;
import com.talmezo.android.target9.test_solution.handler.QuestionNumberHandler;
import com.talmezo.android.target9.testplatform.SectionInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class RowAdaptersTest {
    /**
     * Host activity, created fresh before each test; every adapter and container view is built
     * against it.
     */
    private Activity a;
    /**
     * Last position reported by a click listener. JUnit makes a new instance for each test, so it
     * is -1 until a listener fires in that test.
     */
    private int clicked = -1;

    @Before
    public void setUp() {
        a = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void commentRow() {
        // The avatar is fetched from the stub server's URL, so the server must run until the image
        // check ends; the finally block stops it even when an assertion fails.
        StubServer stub = StubServer.start();
        try {
            CommentDataSet c = new CommentDataSet();
            c.setCommentText("Nice test");
            c.setUname("Asha");
            c.setDate("2024-03-05 14:20:00");
            c.setImage(stub.baseUrl() + "/img/asha.png");
            View row = row(recycler(new CommentsAdapterNew(a, list(c))), 0);
            // The stored date "2024-03-05 14:20:00" must show as "05 Mar 2024 | 14:20:00", so the
            // joined string has pipes both between fields and inside the date text.
            assertEquals("Nice test|Asha|05 Mar 2024 | 14:20:00", text(row, R.id.cmntr_comment, R.id.cmntr_name, R.id.cmntr_date));
            ImageView img = row.findViewById(R.id.cmntr_image);
            // The image arrives asynchronously, so waitFor polls until the drawable is a
            // RoundedBitmapDrawable that is also circular.
            TestSupport.waitFor("round avatar", () -> img.getDrawable() instanceof RoundedBitmapDrawable
                    && ((RoundedBitmapDrawable) img.getDrawable()).isCircular());
        } finally {
            stub.stop();
        }
    }

    @Test
    public void sectionwiseRow() {
        SectionwiseAnalysisHandler h = new SectionwiseAnalysisHandler();
        h.setSec_name("Maths");
        h.setSec_score("27");
        h.setSec_attempt("12");
        h.setSec_ques("20");
        h.setSec_correct("9");
        // The expected values derive from the handler: attempted/total is 12/20, and correct/wrong
        // is 9/3, where 3 is 12 attempted minus 9 correct.
        assertEquals("Maths|12/20|9/3|27", text(row(recycler(new SectionwiseAnalysisAdapter(a, list(h))), 0),
                R.id.section_name, R.id.attempt_total, R.id.correct_wrong, R.id.score));
    }

    @Test
    public void countryRowsClickAndAnimateTo() {
        CountryHandler in = country("India", "+91"), us = country("USA", "+1");
        CountryAdapter ad = new CountryAdapter(a, list(in, country("UK", "+44"), us));
        ad.setClickListener((v, p) -> clicked = p);
        RecyclerView rv = recycler(ad);
        assertEquals("UK|+44", text(row(rv, 1), R.id.country_name, R.id.country_code));
        // Tapping the second row must report adapter position 1 to the listener.
        row(rv, 1).performClick();
        assertEquals(1, clicked);
        // animateTo reorders the list, drops UK and adds Nepal; idling 1000 ms lets the item
        // animations settle before the first three rows are read in their new order.
        ad.animateTo(list(us, country("Nepal", "+977"), in));
        idle(1000);
        assertEquals("USA,Nepal,India", texts(rv, 3, R.id.country_name));
    }

    @Test
    @Config(qualifiers = "h900dp")
    public void examLevelRows() {
        ArrayList<ExamLevelHandler> levels = new ArrayList<>();
        for (String n : "Basic,Core,Deep,Edge,Final,Grand".split(",")) {
            ExamLevelHandler h = new ExamLevelHandler();
            h.setExamLvlName(n);
            h.setTotalTests(12);
            levels.add(h);
        }
        ExamLevelAdapter ad = new ExamLevelAdapter(a, levels);
        ad.setClickListener((v, p) -> clicked = p);
        RecyclerView rv = recycler(ad);
        // The level badge shows only the first letter of each level name.
        assertEquals("B,C,D,E,F,G", texts(rv, 6, R.id.txt_level));
        int i = 0;
        // Each row in order must have a plain ColorDrawable background with its own colour
        // resource, l1 through l6.
        for (int c : new int[]{R.color.l1, R.color.l2, R.color.l3, R.color.l4, R.color.l5, R.color.l6})
            assertEquals(a.getColor(c), ((ColorDrawable) row(rv, i++).findViewById(R.id.txt_level).getBackground()).getColor());
        View row = row(rv, 4);
        Spanned s = (Spanned) ((TextView) row.findViewById(R.id.test_count)).getText();
        // Only spans within the first 8 characters, the text "12 Tests", are fetched.
        StyleSpan b = s.getSpans(0, 8, StyleSpan.class)[0];
        // Expected: the text "12 Tests", style 1 (Typeface.BOLD), spanning characters 0 to 2, so
        // only the number "12" is bold.
        assertEquals("12 Tests 1 0 2", s + " " + b.getStyle() + " " + s.getSpanStart(b) + " " + s.getSpanEnd(b));
        // GONE is 8, INVISIBLE 4 and VISIBLE 0, so the bitwise AND equals 8 only when both views
        // are GONE.
        assertEquals(View.GONE, row.findViewById(R.id.attempt_count).getVisibility() & row.findViewById(R.id.attempt_icon).getVisibility());
        row.performClick();
        assertEquals(4, clicked);
    }

    @Test
    public void multiSectionRowsExpandCollapseAndHideTime() {
        // Child 1 is the second section, English; listView has already laid the rows out.
        View row = listView(new MultiSectionAdapter(a, list(section("Reasoning"), section("English")))).getChildAt(1);
        View detail = row.findViewById(R.id.section_detail), arrow = row.findViewById(R.id.expand_indicator);
        // section() gives every row the same 10 questions, marks 4 and 1 and time 00:15:00, so
        // only the name differs.
        assertEquals("English|10|4|1|00:15:00", text(row, R.id.section_name, R.id.col_val1, R.id.col_val2, R.id.col_val3, R.id.custTvsectionTime));
        assertTrue(row.findViewById(R.id.custTvsectionTime).getVisibility() == View.VISIBLE && detail.getVisibility() == View.GONE);
        // Tapping the brief header expands the detail. After the animation the detail must be
        // shown at WRAP_CONTENT height with the arrow hidden.
        row.findViewById(R.id.section_brief).performClick();
        idle(1000);
        assertTrue(detail.isShown() && detail.getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT && !arrow.isShown());
        // A second tap collapses the detail back to GONE and brings the arrow back.
        row.findViewById(R.id.section_brief).performClick();
        idle(1000);
        assertTrue(detail.getVisibility() == View.GONE && arrow.isShown());

        // With the extra argument 1, the row hides the section time and shows the detail in place
        // of the brief header.
        row = listView(new MultiSectionAdapter(a, list(section("Maths")), 1)).getChildAt(0);
        assertEquals(View.GONE, row.findViewById(R.id.custTvsectionTime).getVisibility());
        assertTrue(row.findViewById(R.id.section_detail).isShown() && !row.findViewById(R.id.section_brief).isShown());
    }

    @Test
    public void removeTestRows() {
        RemoveTestModel m1 = new RemoveTestModel(), m2 = new RemoveTestModel();
        m1.setTestName("Mock 1");
        m2.setTestName("Mock 2");
        assertEquals("Mock 1,Mock 2", texts(listView(new RemoveTestsAdapter(a, list(m1, m2))), 2, R.id.testname));
    }

    @Test
    public void questionNumbersHighlightOneAndReportTaps() {
        QuestionNumberHandler q = new QuestionNumberHandler();
        // One handler fills all four rows, so the numbers 1 to 4 must come from the row positions.
        QuestionNumbersAdapter ad = new QuestionNumbersAdapter(a, list(q, q, q, q), false);
        ad.setClickListener((v, p) -> clicked = p);
        RecyclerView rv = recycler(ad);
        assertEquals("1,2,3,4", texts(rv, 4, R.id.ques_circle));
        assertEquals("____", circles(rv));
        // notifyData(2) highlights position 2 alone; idle(0) lets the RecyclerView rebind before
        // the circles are read.
        ad.notifyData(2);
        idle(0);
        assertEquals("__#_", circles(rv));
        row(rv, 3).performClick();
        assertEquals(3, clicked);
    }

    /** Per circle: # highlighted (solid circle, white text), _ plain (selector, dark grey text). */
    private String circles(RecyclerView rv) {
        // Builds one character per row. A circle matching neither style adds nothing, so a short
        // string shows an unexpected look.
        String s = "";
        for (int i = 0; i < 4; i++) {
            // Each row's item view is itself the TextView.
            TextView t = (TextView) row(rv, i);
            if (t.getBackground() instanceof GradientDrawable && t.getCurrentTextColor() == Color.WHITE)
                s += '#';
            else if (t.getBackground() instanceof StateListDrawable && t.getCurrentTextColor() == a.getColor(R.color.dark_gray))
                s += '_';
        }
        return s;
    }

    private static SectionInfo section(String name) {
        SectionInfo s = new SectionInfo();
        s.setSectionName(name);
        s.setQuesCount("10");
        s.setCorrectMark("4");
        s.setNegativeMark("1");
        s.setSecTime("00:15:00");
        return s;
    }

    private static CountryHandler country(String name, String code) {
        CountryHandler c = new CountryHandler();
        c.setCountryName(name);
        c.setCountryAreaCode(code);
        return c;
    }

    /**
     * Copies into a new ArrayList because the adapters take an ArrayList, and the list from
     * Arrays.asList has a fixed size.
     */
    private static <T> ArrayList<T> list(T... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    private void idle(long ms) {
        // Advances the paused main looper's clock by ms and runs everything that falls due; 0 runs
        // only work that is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private ListView listView(ListAdapter ad) {
        ListView lv = new ListView(a);
        lv.setAdapter(ad);
        // Setting the list as content attaches it; idle(0) then runs the pending layout so its
        // children exist.
        a.setContentView(lv);
        idle(0);
        return lv;
    }

    private RecyclerView recycler(RecyclerView.Adapter<?> ad) {
        RecyclerView rv = new RecyclerView(a);
        rv.setLayoutManager(new LinearLayoutManager(a));
        rv.setAdapter(ad);
        // Attaching and idling here lets the layout manager create view holders before row() asks
        // for them.
        a.setContentView(rv);
        idle(0);
        return rv;
    }

    /** The row at adapter position i (ListView: child i). */
    private static View row(ViewGroup g, int i) {
        // The RecyclerView lookup uses adapter positions, which follow reorders such as animateTo.
        // The ListView lookup returns the i-th attached child, so it matches position i only while
        // the list starts at the top.
        return g instanceof RecyclerView ? ((RecyclerView) g).findViewHolderForAdapterPosition(i).itemView : g.getChildAt(i);
    }

    private static String text(View row, int... ids) {
        String s = "";
        for (int id : ids)
            s += (s.isEmpty() ? "" : "|") + ((TextView) row.findViewById(id)).getText();
        return s;
    }

    private static String texts(ViewGroup g, int n, int id) {
        String s = "";
        for (int i = 0; i < n; i++)
            s += (i > 0 ? "," : "") + text(row(g, i), id);
        return s;
    }
}
