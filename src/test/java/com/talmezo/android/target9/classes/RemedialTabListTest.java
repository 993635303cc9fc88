/*
 * Drives the remedial test list screen under Robolectric against a local stub server. It checks
 * the tab bar, the rows of each category page, row taps that start the analysis or test screens,
 * the weak-topics panel, reloads on restart, and the messages shown for empty, offline and failed
 * answers. Each test signs a user in through open, then waits with rows for a page's list to reach
 * an expected child count before reading it. The user id passed to open picks which stubbed
 * category answer comes back: three categories for 9101, one for 9102, a message for 9103.
 */
package com.talmezo.android.target9.classes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.talmezo.android.target9.R;
import com.talmezo.android.target9.TestSupport;
import com.talmezo.android.target9.adapter.RemedialFragmentAdapter;
import com.talmezo.android.target9.analytics.GeneralAnalysis;
import com.talmezo.android.target9.models.RemedialListHandler;
import com.talmezo.android.target9.stub.StubServer;
import com.talmezo.android.target9.utils.CommonUtilities;
import com.talmezo.android.target9.utils.Constants;
import com.talmezo.android.target9.utils.SharedPrefManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RemedialTabListTest {
    private StubServer stub;

    @Before
    public void setUp() {
        stub = TestSupport.startStub();
        TestSupport.setOnline(true);
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    /**
     * Signing in must come first because setup() drives the activity through create, start and
     * resume, so the session has to exist before the screen's lifecycle begins.
     */
    private static ActivityController<RemedialTabList> open(String betaId) {
        TestSupport.signIn(betaId, "3330");
        return Robolectric.buildActivity(RemedialTabList.class).setup();
    }

    /**
     * The page view comes from the item the activity's adapter returns for index i, and it is null
     * until that page has a view, which rows checks before using it.
     */
    private static View page(RemedialTabList a, int i) {
        return a.mAdapter.getItem(i).getView();
    }

    /**
     * Polls until the adapter exists, the page has a view and its remedial_list holds exactly n
     * children, so the test reads the list only once it is filled; rows(a, 0, 2), for example,
     * waits for the two Quant rows.
     */
    private static RecyclerView rows(RemedialTabList a, int i, int n) {
        TestSupport.waitFor(n + " rows on page " + i, () -> a.mAdapter != null && page(a, i) != null
                && ((RecyclerView) page(a, i).findViewById(R.id.remedial_list)).getChildCount() == n);
        return page(a, i).findViewById(R.id.remedial_list);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private void select(RemedialTabList a, int i) {
        a.tabLayout.getTabAt(i).select();
    }

    @Test
    public void listsEachCategoryOnItsTab() {
        // A resume_test row for test 503 and user 9101 is written to the local database before
        // opening, and that row is what makes the second Quant row (test 503) show Resume instead
        // of Take Test.
        ContentValues resume = new ContentValues();
        resume.put("test_id", "503");
        resume.put("user_id", "9101");
        CommonUtilities.getDBObject(TestSupport.app()).getWritableDatabase().insert("resume_test", null, resume);
        RemedialTabList a = open("9101").get();
        RecyclerView quant = rows(a, 0, 2);
        assertEquals(View.VISIBLE, a.tabLayout.getVisibility());
        assertEquals(3, a.tabLayout.getTabCount());
        assertEquals("English", a.tabLayout.getTabAt(2).getText());
        // The stub has seen two requests once the first page shows, and loading another page adds
        // one, as the count of three after selecting the English tab shows.
        assertEquals(2, stub.requests());
        View taken = quant.getChildAt(0), resumed = quant.getChildAt(1);
        assertEquals("Quant Sectional 1", text(taken, R.id.test_name));
        assertEquals("Time: 00:20:00 | Ques: 6", text(taken, R.id.test_time_ques));
        assertEquals("Analysis", text(taken, R.id.take_test));
        assertEquals("Quant Sectional 2", text(resumed, R.id.test_name));
        assertEquals("Resume", text(resumed, R.id.take_test));
        assertEquals(View.GONE, resumed.findViewById(R.id.weak_topics).getVisibility());
        // Rebinding the resumed row's holder to position 0, the taken test, must make weak_topics
        // visible, so a recycled holder takes the new position's visibility; binding back to 1
        // restores the row for the clicks below.
        RecyclerView.ViewHolder reused = quant.getChildViewHolder(resumed);
        quant.getAdapter().bindViewHolder(reused, 0);
        assertEquals(View.VISIBLE, resumed.findViewById(R.id.weak_topics).getVisibility());
        quant.getAdapter().bindViewHolder(reused, 1);
        // main_cat_id is stored before the click, and the analysis intent carries it as its last
        // extra.
        SharedPrefManager.setPrefVal(TestSupport.app(), "main_cat_id", "11");
        taken.findViewById(R.id.take_test).performClick();
        Intent analysis = shadowOf(a).getNextStartedActivity();
        assertEquals(GeneralAnalysis.class.getName(), analysis.getComponent().getClassName());
        // The expected string joins test_id 501, the test name, ttakenId 7001 and main_cat_id 11,
        // separated by spaces.
        assertEquals("501 Quant Sectional 1 7001 11", analysis.getStringExtra("test_id") + " " + analysis.getStringExtra("test_name")
                + " " + analysis.getStringExtra("ttakenId") + " " + analysis.getStringExtra("main_cat_id"));
        resumed.findViewById(R.id.take_test).performClick();
        Intent test = shadowOf(a).getNextStartedActivity();
        assertEquals(Tests.class.getName() + " 503 Quant Sectional 2", test.getComponent().getClassName() + " "
                + test.getStringExtra("test_id") + " " + test.getStringExtra("test_name"));

        // The weak_topics label toggles the rl2 panel and fills weak_topics_row with numbered
        // topic lines; the third click checks that reopening does not append a second copy, which
        // leaves two children.
        View label = taken.findViewById(R.id.weak_topics), panel = taken.findViewById(R.id.rl2);
        ViewGroup topics = taken.findViewById(R.id.weak_topics_row);
        label.performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(2, topics.getChildCount());
        assertEquals("1) Algebra", ((TextView) topics.getChildAt(0)).getText().toString());
        assertEquals("2) Ratios", ((TextView) topics.getChildAt(1)).getText().toString());
        label.performClick();
        assertEquals(View.GONE, panel.getVisibility());
        label.performClick();
        assertEquals(2, topics.getChildCount());
        // Rebinding the same holder must collapse the panel and clear its topic rows, so a
        // recycled row never keeps another test's topics; a click then refills them to two.
        quant.getAdapter().bindViewHolder(quant.getChildViewHolder(taken), 0);
        assertEquals("a rebound row starts collapsed", View.GONE, panel.getVisibility());
        assertEquals(0, topics.getChildCount());
        label.performClick();
        assertEquals(2, topics.getChildCount());

        // The English page is loaded only when its tab is selected, as the request count rising
        // from two to three shows.
        select(a, 2);
        View english = rows(a, 2, 1).getChildAt(0);
        assertEquals("English Reading Set", text(english, R.id.test_name));
        assertEquals("Take Test", text(english, R.id.take_test));
        assertEquals(3, stub.requests());
    }

    @Test
    public void singleCategoryHasNoTabBar() {
        // User 9102 gets a single category, so the tab bar is hidden and left in fixed mode, while
        // page 0 still lists its two rows.
        RemedialTabList a = open("9102").get();
        assertEquals("Quant Sectional 1", text(rows(a, 0, 2).getChildAt(0), R.id.test_name));
        assertEquals(View.GONE, a.tabLayout.getVisibility());
        assertEquals(TabLayout.MODE_FIXED, a.tabLayout.getTabMode());
    }

    @Test
    public void currentPageReloadsOnceOnRestart() {
        // The controller is kept so the lifecycle can be driven by hand. Setting
        // Constants.isReloadRemedial between stop and restart makes the page on screen (page 2)
        // reload once, which raises the request count from three to four. A second restart without
        // the flag must send nothing, which settle then confirms.
        ActivityController<RemedialTabList> c = open("9101");
        RemedialTabList a = c.get();
        rows(a, 0, 2);
        select(a, 2);
        rows(a, 2, 1);
        c.pause().stop();
        Constants.isReloadRemedial = true;
        c.restart().resume();
        TestSupport.waitFor("reload", () -> stub.requests() == 4);
        c.pause().stop().restart().resume();
        TestSupport.settle();
        assertEquals(4, stub.requests());

        // With the stub stopped, a flagged restart reloads page 2 and shows the error text there,
        // while page 0's list stays visible because only the current page is reloaded.
        stub.stop();
        c.pause().stop();
        Constants.isReloadRemedial = true;
        c.restart().resume();
        TestSupport.waitFor("page 2 error", () -> "Something went wrong. Please try later".equals(text(page(a, 2), R.id.no_item)));
        assertEquals(View.VISIBLE, page(a, 0).findViewById(R.id.remedial_list).getVisibility());
    }

    @Test
    public void categoryListErrors() {
        // User 9103's category answer carries a message, which appears in the activity-level
        // no_item_text.
        RemedialTabList a = open("9103").get();
        TestSupport.waitFor("message", () -> "No remedial tests for you yet.".equals(a.no_item_text.getText().toString()));
        assertEquals(View.VISIBLE, a.no_item_text.getVisibility());

        // Being offline at open shows no_network and hides parent; tapping no_network after going
        // back online retries and loads all three tabs.
        TestSupport.setOnline(false);
        RemedialTabList b = open("9101").get();
        assertEquals(View.VISIBLE, b.no_network.getVisibility());
        assertEquals(View.GONE, b.parent.getVisibility());
        TestSupport.setOnline(true);
        b.no_network.performClick();
        rows(b, 0, 2);
        assertEquals(3, b.tabLayout.getTabCount());

        // While online, a stopped stub gives the generic error text in the activity-level
        // no_item_text rather than the no-network image.
        stub.stop();
        RemedialTabList d = open("9101").get();
        TestSupport.waitFor("error", () -> "Something went wrong. Please try later".equals(d.no_item_text.getText().toString()));
    }

    @Test
    public void pageErrorsAndTimeLine() {
        RemedialTabList a = open("9101").get();
        // Going offline before selecting page 1 shows that page's own no_network image; tapping it
        // once online loads the page's single row.
        rows(a, 0, 2);
        TestSupport.setOnline(false);
        select(a, 1);
        View image = page(a, 1).findViewById(R.id.no_network);
        assertEquals(View.VISIBLE, image.getVisibility());
        TestSupport.setOnline(true);
        image.performClick();
        assertEquals("Reasoning Mock 1", text(rows(a, 1, 1).getChildAt(0), R.id.test_name));
        stub.stop();
        select(a, 2);
        TestSupport.waitFor("page error", () -> "Something went wrong. Please try later".equals(text(page(a, 2), R.id.no_item)));

        // Two tests are built for a standalone adapter: i=0 gives time 0 with 1 question, and i=1
        // gives time 60 with 0 questions. Both bindings must hide test_time_ques, so a zero in
        // either field hides the line, unlike the "Time: 00:20:00 | Ques: 6" row above.
        List<RemedialListHandler> tests = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            RemedialListHandler t = new RemedialListHandler();
            t.setTotal_time(60 * i);
            t.setTotal_questions(1 - i);
            tests.add(t);
        }
        RecyclerView.Adapter adapter = new RemedialFragmentAdapter(a, tests, 0);
        RecyclerView.ViewHolder h = adapter.createViewHolder(new FrameLayout(a), 0);
        for (int i = 0; i < 2; i++) {
            adapter.bindViewHolder(h, i);
            assertEquals(View.GONE, h.itemView.findViewById(R.id.test_time_ques).getVisibility());
        }
    }
}
