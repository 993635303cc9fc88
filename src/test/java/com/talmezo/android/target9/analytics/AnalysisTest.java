/*
 * Drives the analysis screen's pager against the stub server as user 9101 and checks two of its
 * pages, time analysis and comparison. It covers the subscribe prompt, rows and filter buttons,
 * empty, error and offline states, and the comparison table and chart. show() builds the screen
 * once per test id, then only switches pages and finds each fragment by the tag
 * FragmentPagerAdapter gives it. The screen field and the static GeneralAnalysis.analysisPager
 * carry state between show() calls. Setup starts the stub and signs in before any screen is built.
 */
package com.talmezo.android.target9.analytics;

import static com.talmezo.android.target9.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.fragment.app.Fragment;

import com.talmezo.android.target9.R;
import com.talmezo.android.target9.stub.StubServer;
import com.talmezo.android.target9.utils.CommonUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AnalysisTest {
    private StubServer stub;
    private GeneralAnalysis screen;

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
     * With a test id, builds a new screen carrying the two ids plus category 11 and waits for its
     * pages. With null it reuses the current screen. Either way it selects the page and returns
     * the fragment under "android:switcher:<pager id>:<page>", or null if that page was never
     * created.
     */
    private <T extends Fragment> T show(int page, String testId, String ttakenId) {
        if (testId != null) {
            Intent i = new Intent(app(), GeneralAnalysis.class).putExtra("test_id", testId).putExtra("ttakenId", ttakenId)
                    .putExtra("main_cat_id", "11");
            screen = Robolectric.buildActivity(GeneralAnalysis.class, i).setup().get();
            // analysisPager is static, so the first page's appearance is awaited before it is
            // used.
            waitFor("pages", () -> GeneralAnalysis.analysisPager.getChildCount() > 0);
        }
        GeneralAnalysis.analysisPager.setCurrentItem(page);
        return (T) screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.analysis_pager + ":" + page);
    }

    private static String s(TextView t) {
        return t.getText().toString();
    }

    private static boolean shown(View v) {
        return v.getVisibility() == View.VISIBLE;
    }

    private static String dialogText() {
        // The message of the most recent AlertDialog, turned into a string.
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    /**
     * Clicks one filter button and checks the row count. It then checks that only the chosen
     * button has the selected fill and text colours, and that the other two have the unselected
     * pair.
     */
    private static void assertFilter(TimeAnalysisFragment f, Button chosen, int rows) {
        chosen.performClick();
        assertEquals(rows, f.time_data.getAdapter().getItemCount());
        for (Button b : new Button[]{f.all, f.saver_btn, f.taken_btn}) {
            assertEquals(b == chosen ? 0xFF1565C0 : 0xFFF5F5F5, ((GradientDrawable) b.getBackground()).getColor().getDefaultColor());
            assertEquals(b == chosen ? 0xFFFFFFFF : 0xFFA3A3A3, b.getCurrentTextColor());
        }
    }

    @Test
    public void pagesTakeTheIntentsIdsAndLoadWhenShown() {
        // Page 2 is time analysis; the user is not subscribed yet, so one request yields the
        // subscribe prompt instead of data.
        TimeAnalysisFragment time = show(2, "501", "7001");
        waitFor("time analysis", () -> shown(time.subscribed));
        // Only the page being shown has made a request so far.
        assertEquals(1, stub.requests());
        assertEquals("Subscribe to see where you spent your time in this test.", s(time.subscribe_txt_msg));
        assertFalse(shown(time.parent));
        time.subscribe_btn.performClick();
        assertEquals(screen.getString(R.string.unlock_test), dialogText());
        // Switches to page 4 on the same screen. Both fragments must have received the intent's
        // ids and category 11 as arguments.
        ComparativeAnalysisFragment cmp = show(4, null, null);
        for (Fragment f : new Fragment[]{time, cmp})
            assertEquals("501 7001 11", f.getArguments().getString("test_id") + " " + f.getArguments().getString("ttakenId")
                    + " " + f.getArguments().getString("main_cat_id"));
        waitFor("comparison", () -> shown(cmp.subscribed));
        assertEquals("Subscribe to compare your result with the topper.", s(cmp.subscribe_txt_msg));
        assertFalse(shown(cmp.output));
        cmp.subscribe_btn.performClick();
        assertEquals(screen.getString(R.string.unlock_test), dialogText());
        show(2, null, null);
        // Returning to page 2 loads it again: the third request overall, after one each for the
        // time and comparison pages.
        waitFor("reload", () -> stub.requests() == 3 && shown(time.subscribed));
    }

    @Test
    public void timeAnalysisRowsAndFilters() {
        // Marking user 9101 as subscribed on the stub makes the next load return data instead of
        // the prompt.
        stub.subscribe("9101");
        TimeAnalysisFragment f = show(2, "501", "7001");
        waitFor("rows", () -> shown(f.parent) && f.time_data.getLayoutManager().findViewByPosition(0) != null);
        assertEquals("00:47", s(f.time_txt));
        assertEquals(6, f.time_data.getAdapter().getItemCount());
        View row = f.time_data.getLayoutManager().findViewByPosition(0);
        int[] ids = {R.id.que_no, R.id.topic_name, R.id.time, R.id.time_status};
        String[] want = {"Q1", "Algebra", "01:35", "Taken"};
        for (int i = 0; i < ids.length; i++)
            assertEquals(want[i], s(row.findViewById(ids[i])));
        // The six rows split into 3 saved and 3 taken, and All restores all 6.
        assertFilter(f, f.saver_btn, 3);
        assertFilter(f, f.taken_btn, 3);
        assertFilter(f, f.all, 6);
        // Feeding an empty answer straight into the web callback replaces the data without a
        // request, so the filters can be tried on an empty list.
        f.getWebResponse("{\"success\":1,\"user_subscribed\":1,\"saved_time\":\"00:00\",\"time_analysis\":[]}",
                CommonUtilities.SERVICE_TYPE.GET_TIME_ANALYSIS, false);
        f.saver_btn.performClick();
        assertEquals("You did not save any time on any question", s(f.no_item));
        assertFalse(shown(f.time_data));
        f.taken_btn.performClick();
        assertEquals("You did not take any time on any question", s(f.no_item));
        assertTrue(shown(f.no_item));
    }

    @Test
    public void timeAnalysisWithoutDataErrorAndOffline() {
        stub.subscribe("9101");
        // Test 502 has no time analysis: a message replaces the rows and the subscribe button is
        // hidden.
        TimeAnalysisFragment f = show(2, "502", "7004");
        waitFor("message", () -> shown(f.subscribed));
        assertEquals("Time analysis is not available for this test.", s(f.subscribe_txt_msg));
        assertFalse(shown(f.subscribe_btn));
        // An unknown attempt id brings an error dialog whose positive button finishes the screen.
        show(2, "501", "9999");
        waitFor("dialog", () -> "No attempt of this test was found.".equals(dialogText()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(screen.isFinishing());
        // Offline, a new screen shows the no-network view without loading anything; back online,
        // tapping that view retries.
        setOnline(false);
        TimeAnalysisFragment off = show(2, "501", "7001");
        assertTrue(shown(off.no_network));
        assertFalse(shown(off.parent));
        setOnline(true);
        off.no_network.performClick();
        waitFor("rows", () -> shown(off.parent));
    }

    @Test
    public void comparisonWithTheTopper() {
        stub.subscribe("9101");
        ComparativeAnalysisFragment f = show(4, "501", "7001");
        waitFor("comparison", () -> shown(f.parent) && f.imageView1.getDrawable() instanceof RoundedBitmapDrawable
                && f.imageView2.getDrawable() instanceof RoundedBitmapDrawable);
        assertFalse(shown(f.subscribed));
        TextView[] cells = {f.first_tv_1, f.first_tv_2, f.first_tv_3, f.second_tv_2, f.second_tv_3, f.third_tv_2, f.third_tv_3,
                f.fourth_tv_2, f.fourth_tv_3, f.fifth_tv_2, f.fifth_tv_3};
        // Expected table cells by position; the two progress bars must match the 33% and 100%
        // cells.
        String[] want = {"NAME", "YOU", "Meera Shah", "33%", "100%", "3.5", "4.75", "00:56", "00:50", "67%", "83%"};
        for (int i = 0; i < want.length; i++)
            assertEquals(want[i], s(cells[i]));
        assertEquals(33, f.progressBar2.getProgress());
        assertEquals(100, f.progressBar3.getProgress());
        // The chart is HTML loaded into the WebView, and its data rows must list each person's
        // values.
        String chart = shadowOf(f.web_view).getLastLoadDataWithBaseURL().data;
        assertTrue(chart, chart.contains("['You', 6, 4, 3.5],") && chart.contains("['Meera', 6, 5, 4.75]"));
        // getData starts a reload with a loading dialog. Moving to page 3 before the answer comes
        // must still let the dialog close, and the comparison stays hidden.
        f.getData();
        AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
        GeneralAnalysis.analysisPager.setCurrentItem(3);
        waitFor("answer", () -> !loading.isShowing());
        assertFalse(shown(f.parent));
        show(4, null, null);
        waitFor("reload", () -> shown(f.parent));
        // A success value of 2 carries a message that replaces the comparison, with no subscribe
        // button shown.
        f.getWebResponse("{\"success\":2,\"message\":\"No comparison for this test.\"}", CommonUtilities.SERVICE_TYPE.FRIENDS_COMPARISON, false);
        assertTrue(shown(f.subscribed));
        assertEquals("No comparison for this test.", s(f.subscribe_txt_msg));
        assertFalse(shown(f.subscribe_btn));
        assertFalse(shown(f.output));
    }
}
