/*
 * Hosts the exam-level product list fragment in a plain FragmentActivity whose intent carries
 * ischallenge true, then calls getProductList directly and reads rows from the fragment's
 * exam_level list. The stub is started and the user signed in before the fragment is committed.
 * Tests cover the two product rows and the Tests intent a tap starts, a message answer, an error
 * when domain1 points at a path the stub doesn't serve, and the offline image whose tap retries.
 */
package com.talmezo.android.target9.fragments;

import static com.talmezo.android.target9.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.talmezo.android.target9.*;
import com.talmezo.android.target9.classes.Tests;
import com.talmezo.android.target9.customViews.DividerItemDecoration;
import com.talmezo.android.target9.stub.StubServer;
import com.talmezo.android.target9.utils.SharedPrefManager;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class ExamLevelsSubCatFragmentTest {
    private StubServer stub;
    private FragmentActivity act;
    private ExamLevelsSubCatFragment f;

    @Before
    public void setUp() {
        stub = startStub();
        signIn("9101", "3330");
        setOnline(true);
        // The ischallenge extra on the host activity's intent reaches the Tests intent as true, as
        // the extras check shows.
        act = Robolectric.buildActivity(FragmentActivity.class, new Intent().putExtra("ischallenge", true)).setup().get();
        f = new ExamLevelsSubCatFragment();
        act.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    private RecyclerView list() {
        return f.getView().findViewById(R.id.exam_level);
    }

    private String row(int i) {
        View v = list().getChildAt(i);
        // Row text joins the product name and its test-count label, e.g. "IBPS PO Prelims Quant
        // 1/2 Tests".
        return ((TextView) v.findViewById(R.id.product_name)).getText() + " " + ((TextView) v.findViewById(R.id.product_test_count)).getText();
    }

    private void load(String subCat) {
        // The fixed arguments show up in the started intent as main_cat_name Banking, category_id
        // 11 and exam_level_id 1, with subCat as sub_cat_id.
        f.getProductList(act, subCat, "Banking", "11", "1");
    }

    @Test
    public void productsAndTapStartsTests() {
        load("21");
        waitFor("products", () -> list().getChildCount() == 2);
        assertEquals("IBPS PO Prelims Quant 1/2 Tests", row(0));
        assertEquals("IBPS PO Prelims Reasoning 1/1 Tests", row(1));
        assertTrue(list().getItemDecorationAt(0) instanceof DividerItemDecoration);

        list().getChildAt(1).performClick();
        Intent i = shadowOf(act).getNextStartedActivity();
        assertEquals(Tests.class.getName(), i.getComponent().getClassName());
        String extras = "";
        // The seven extras are joined with "|" in a fixed order so one comparison checks them all,
        // including product_id p2 for the second row.
        for (String k : new String[]{"test_name", "product_id", "ischallenge", "category_id", "main_cat_name", "exam_level_id", "sub_cat_id"})
            extras += i.getExtras().get(k) + "|";
        assertEquals("IBPS PO Prelims Reasoning|p2|true|11|Banking|1|21|", extras);
    }

    @Test
    public void messageErrorAndOfflineRetry() {
        TextView noItem = f.getView().findViewById(R.id.no_item);
        // Sub-category 29 gets a message answer from the stub, which is shown in no_item.
        load("29");
        waitFor("message", () -> noItem.getVisibility() == View.VISIBLE);
        assertEquals("No products found for this level.", noItem.getText().toString());

        // Pointing domain1 at a path the stub doesn't serve yields the generic error; domain1 is
        // restored before the offline case so the retry can succeed.
        SharedPrefManager.setPrefVal(act, "domain1", stub.baseUrl() + "/gone");
        load("21");
        waitFor("empty answer", () -> noItem.getVisibility() == View.VISIBLE);
        assertEquals("Something went wrong. Please try later", noItem.getText().toString());

        SharedPrefManager.setPrefVal(act, "domain1", stub.baseUrl());
        setOnline(false);
        load("21");
        View noNetwork = f.getView().findViewById(R.id.no_network);
        assertEquals(View.VISIBLE, noNetwork.getVisibility());
        setOnline(true);
        noNetwork.performClick();
        waitFor("products", () -> list().getChildCount() == 2);
    }
}
