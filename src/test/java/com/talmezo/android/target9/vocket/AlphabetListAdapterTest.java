/*
 * Tests AlphabetListAdapter inside a ListView. Header rows and word rows show their text, and only
 * word rows have the R.id.row view and report clicks to the listener. AlphabetHandler must survive
 * a Parcel round trip. animateTo, removeItem, addItem and moveItem must edit the very list given
 * to the adapter. Clicks are recorded in the clicks field as "position word isRowView" strings.
 */
package com.talmezo.android.target9.vocket;

import static com.talmezo.android.target9.vocket.VocketPagesTest.word;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.Parcel;
import android.widget.ListView;
import android.widget.TextView;

import com.talmezo.android.target9.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlphabetListAdapterTest {
    /**
     * JUnit creates a new instance for every test, so each test starts with an empty list.
     */
    private final List<String> clicks = new ArrayList<>();

    private ListView show(List<AlphabetHandler> rows) {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ListView lv = new ListView(a);
        a.setContentView(lv);
        // The listener records the position, the word, and whether the clicked view is R.id.row.
        lv.setAdapter(new AlphabetListAdapter(a, rows, (v, pos, row) -> clicks.add(pos + " " + row.getWord() + " " + (v.getId() == R.id.row))));
        // Idling lets the ListView lay out its children before getChildAt is used.
        shadowOf(Looper.getMainLooper()).idle();
        return lv;
    }

    /**
     * Reads only laid-out children, joined by commas with no trailing comma.
     */
    private static String shown(ListView lv) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < lv.getChildCount(); i++)
            s.append(((TextView) lv.getChildAt(i).findViewById(R.id.textView1)).getText()).append(i < lv.getChildCount() - 1 ? "," : "");
        return s.toString();
    }

    @Test
    public void headerAndWordRowsWithWordClicksReported() {
        AlphabetHandler a = word("A", 5), b = word("B", 0);
        a.setHeader(true);
        a.setAlphabetId(7);
        b.setHeader(true);
        // Writing and then reading from position 0 checks that the header flag, id and alphabet id
        // all travel through the Parcel.
        Parcel p = Parcel.obtain();
        a.writeToParcel(p, 0);
        p.setDataPosition(0);
        a = AlphabetHandler.CREATOR.createFromParcel(p);
        assertEquals("A true 5 7", a.getWord() + " " + a.isHeader() + " " + a.getId() + " " + a.getAlphabetId());
        ListView lv = show(Arrays.asList(a, word("abate", 1), b, word("benevolent", 2)));
        assertEquals("A,abate,B,benevolent", shown(lv));
        // Header rows have no R.id.row view. Clicking children 0 and 2 therefore records nothing,
        // and only positions 3 and 1 appear, in click order.
        assertNull(lv.getChildAt(0).findViewById(R.id.row));
        assertNotNull(lv.getChildAt(1).findViewById(R.id.row));

        lv.getChildAt(0).performClick();
        lv.getChildAt(2).performClick();
        lv.getChildAt(3).performClick();
        lv.getChildAt(1).performClick();
        assertEquals(Arrays.asList("3 benevolent true", "1 abate true"), clicks);
    }

    @Test
    public void animateToAndEditsChangeTheShownList() {
        AlphabetHandler a = word("A", 1), b = word("B", 2), c = word("C", 3), d = word("D", 4);
        List<AlphabetHandler> rows = new ArrayList<>(Arrays.asList(a, b, c));
        ListView lv = show(rows);
        AlphabetListAdapter adapter = (AlphabetListAdapter) lv.getAdapter();

        // animateTo edits rows in place: with B dropped and C moved first, the backing list
        // becomes [c, a].
        adapter.animateTo(Arrays.asList(c, a));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(c, a), rows);
        assertEquals("C,A", shown(lv));

        // d is inserted and b comes back without idling; only the backing list is checked here.
        adapter.animateTo(Arrays.asList(d, a, b, c));
        assertEquals(Arrays.asList(d, a, b, c), rows);

        // removeItem(0) returns d, leaving [a, b, c]; addItem(1, d) gives [a, d, b, c];
        // moveItem(0, 3) moves a to the end, giving [d, b, c, a].
        assertSame(d, adapter.removeItem(0));
        adapter.addItem(1, d);
        adapter.moveItem(0, 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(d, b, c, a), rows);
        assertEquals("D,B,C,A", shown(lv));
    }
}
