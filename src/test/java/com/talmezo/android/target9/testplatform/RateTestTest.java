/*
 * Exercises the RateTest screen against the stub server: the star label and smiley, the
 * 250-character comment limit, the no-stars and no-feedback dialogs, saving and posting a rating,
 * skipping, and a rating the server refuses. Each test signs in and goes online in setUp. open
 * then inserts a test_info row for the user and launches the activity with the extras it reads. A
 * successful path is confirmed by the local database values, the fields the stub kept from the
 * test_rating post, and the toast. It is also confirmed by assertAnalysisStarted, which expects
 * GeneralAnalysis to start with the same extras and RateTest to finish.
 */
package com.talmezo.android.target9.testplatform;

import static com.talmezo.android.target9.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.talmezo.android.target9.R;
import com.talmezo.android.target9.analytics.GeneralAnalysis;
import com.talmezo.android.target9.stub.StubServer;
import com.talmezo.android.target9.utils.CommonUtilities;
import com.talmezo.android.target9.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RateTestTest {
    private StubServer stub;

    @Before
    public void setUp() {
        stub = startStub();
        freshSnackbars();
        signIn("9101", "3330");
        setOnline(true);
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    /**
     * The test_info row is written before the activity starts so that saved values can later be
     * read back from it; the row's ttakenId matches the extra.
     */
    private RateTest open(String testId) {
        ContentValues row = new ContentValues();
        row.put("test_id", testId);
        row.put("user_id", "9101");
        row.put("ttakenId", "7001");
        CommonUtilities.getDBObject(app()).getWritableDatabase().insert("test_info", null, row);
        Intent i = new Intent(app(), RateTest.class).putExtra("test_id", testId).putExtra("test_name", "Quant Sectional 1")
                .putExtra("ttakenId", "7001").putExtra("show_sectional_analysis", true).putExtra("lang", 1)
                .putExtra("main_cat_name", "Banking");
        return Robolectric.buildActivity(RateTest.class, i).setup().get();
    }

    private static String text(RateTest a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Reads one column of test_info with no selection; null means nothing has been saved yet.
     */
    private static String saved(String column) {
        return CommonUtilities.getDBObject(app()).getValue("test_info", column, null);
    }

    /**
     * Setting the rating and text directly fires the same listeners a user's input would, so the
     * label, smiley and character counter update.
     */
    private static void rate(RateTest a, float stars, String comment) {
        ((RatingBar) a.findViewById(R.id.qual_rel)).setRating(stars);
        ((EditText) a.findViewById(R.id.comment_test)).setText(comment);
    }

    private static void assertAnalysisStarted(RateTest a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(GeneralAnalysis.class.getName(), next.getComponent().getClassName());
        // The five extras are joined into one string so that a single assertion covers everything
        // passed on.
        assertEquals("501 7001 Quant Sectional 1 Banking true", next.getStringExtra("test_id") + " " + next.getStringExtra("ttakenId")
                + " " + next.getStringExtra("test_name") + " " + next.getStringExtra("main_cat_name") + " "
                + next.getBooleanExtra("show_sectional_analysis", false));
        assertTrue(a.isFinishing());
    }

    @Test
    public void ratingIsSavedPostedAndOpensTheAnalysis() {
        RateTest a = open("501");
        assertEquals("Rate this test", ((Toolbar) a.findViewById(R.id.toolbar)).getTitle());
        assertEquals("Quant Sectional 1", text(a, R.id.test_name));
        // A 260-character comment is cut to 250 characters, and the counter reads 250/250.
        rate(a, 4, "x".repeat(260));
        assertEquals("250/250", text(a, R.id.comment_char_count));
        assertEquals(250, text(a, R.id.comment_test).length());
        rate(a, 4, "Clear questions");
        assertEquals("15/250", text(a, R.id.comment_char_count));
        a.findViewById(R.id.save_rating).performClick();
        waitFor("the analysis", () -> a.isFinishing());
        // Ratings are stored and posted as float strings, so 4 stars becomes "4.0".
        assertEquals("4.0", saved("rating"));
        assertEquals("Clear questions", saved("comment"));
        var posted = stub.kept("test_rating").get(0);
        assertEquals("4.0", posted.get("rating"));
        assertEquals("Clear questions", posted.get("comment"));
        assertEquals("7001", posted.get("ttakenid"));
        assertEquals("Thank you for rating Quant Sectional 1. Average rating 4.0 from 1 rating.", ShadowToast.getTextOfLatestToast());
        assertAnalysisStarted(a);
    }

    @Test
    public void starsSetLabelAndSmileyAndSubmitNeedsThem() {
        RateTest a = open("501");
        // Both arrays are indexed by star count. Index 0 pairs "Rate Us" with no smiley, and that
        // case is checked as hidden rather than by drawable.
        String[] labels = {"Rate Us", "Poor", "Not Good", "Average", "Good", "Great"};
        int[] smileys = {0, R.drawable.smiley_1, R.drawable.smiley_2, R.drawable.smiley_3, R.drawable.smiley_4, R.drawable.smiley_5};
        ImageView smiley = a.findViewById(R.id.rate_img);
        // Going down from 5 to 0 checks that each change replaces the previous label, and that 0
        // hides the smiley again.
        for (int stars : new int[]{5, 4, 3, 2, 1, 0}) {
            rate(a, stars, "");
            assertEquals(labels[stars], text(a, R.id.rating_text));
            assertEquals(stars > 0, smiley.getVisibility() == View.VISIBLE);
            if (stars > 0)
                assertEquals(smileys[stars], shadowOf(smiley.getDrawable()).getCreatedFromResId());
        }
        // Zero stars blocks saving with or without a comment and shows both a dialog and a toast;
        // the positive button dismisses each dialog before the next attempt.
        for (String comment : new String[]{"", "A long comment with no stars"}) {
            rate(a, 0, comment);
            a.findViewById(R.id.save_rating).performClick();
            assertEquals("Please rate this test to continue", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
            assertEquals(a.getString(R.string.error_star_rating), ShadowToast.getTextOfLatestToast());
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        // Three stars with the short comment still asks for confirmation; settle then shows that
        // nothing is posted until the positive button is pressed.
        rate(a, 3, "Too hard");
        a.findViewById(R.id.save_rating).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are You sure you want to submit without feedback?", shadowOf(confirm).getMessage());
        settle();
        assertTrue(stub.kept("test_rating").isEmpty());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the analysis", () -> a.isFinishing());
        assertEquals("3.0", stub.kept("test_rating").get(0).get("rating"));
        assertEquals("Too hard", saved("comment"));
    }

    @Test
    public void skipSavesNaOnlyOnline() {
        RateTest a = open("501");
        // Offline, skip only shows the NO_NETWORK snackbar: no NA is saved and no activity starts.
        // Online, skip saves NA for both rating and comment and moves on to the analysis.
        setOnline(false);
        a.findViewById(R.id.skip_rating).performClick();
        settle();
        assertEquals(Constants.NO_NETWORK, text(a, com.google.android.material.R.id.snackbar_text));
        assertNull(saved("rating"));
        assertNull(shadowOf(a).getNextStartedActivity());
        setOnline(true);
        a.findViewById(R.id.skip_rating).performClick();
        assertEquals("NA", saved("rating"));
        assertEquals("NA", saved("comment"));
        assertAnalysisStarted(a);
    }

    @Test
    public void refusedRatingShowsTheMessageAndTheFormAgain() {
        // For test 999 the form in scrollView1 is hidden while the request runs. It is shown again
        // with the server's "Unknown test." message, and no analysis starts.
        RateTest a = open("999");
        rate(a, 5, "");
        a.findViewById(R.id.save_rating).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.scrollView1).getVisibility());
        waitFor("the form", () -> a.findViewById(R.id.scrollView1).getVisibility() == View.VISIBLE);
        assertEquals("Unknown test.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
