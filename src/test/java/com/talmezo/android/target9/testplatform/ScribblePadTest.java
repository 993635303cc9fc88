/*
 * Draws on the ScribblePad view with synthetic touch drags and reads back the rendered bitmap.
 * This checks the pen, eraser and clear tools, and that only the chosen tool's button gets the
 * lighter grey background. NATIVE graphics mode makes pad.draw rasterise real pixels so their
 * colours can be compared.
 */
package com.talmezo.android.target9.testplatform;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.talmezo.android.target9.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScribblePadTest {
    /**
     * Set by the test method before the helpers use them; tap, drag and marked all read these
     * fields.
     */
    private FragmentActivity a;
    private View pad;

    @Test
    public void penDrawsEraserClearsClearWipesAndTheToolIsLit() {
        a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ScribblePad()).commitNow();
        // Idling the main looper lets pending layout run, so the pad has a real size before
        // anything is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        pad = a.findViewById(R.id.scribble_view);
        // Id 0 clicks nothing and only checks that the pen is lit by default.
        tap(0, R.id.stroke_width);
        drag(100);
        drag(250);
        // a pen of width 5 around y=100: only rows 98..101 fully blue
        assertEquals("98,99,100,101,248,249,250,251", marked());

        // An eraser drag over y=100 removes that stroke only, leaving the one at 250.
        tap(R.id.delete_scribble, R.id.delete_scribble);
        drag(100);
        assertEquals("248,249,250,251", marked());

        tap(R.id.stroke_width, R.id.stroke_width);
        drag(160);
        assertEquals("158,159,160,161,248,249,250,251", marked());

        tap(R.id.delete_scribble, R.id.delete_scribble);
        // clear_screen wipes every stroke, and the highlight moves back to the pen.
        tap(R.id.clear_screen, R.id.stroke_width);
        assertEquals("", marked());
    }

    private void tap(int id, int lit) {
        if (id != 0)
            a.findViewById(id).performClick();
        for (int b : new int[]{R.id.stroke_width, R.id.delete_scribble, R.id.clear_screen}) {
            // The lit button must be grey 133 and the other two grey 81.
            int grey = b == lit ? 133 : 81;
            assertEquals(Color.rgb(grey, grey, grey), ((ColorDrawable) a.findViewById(b).getBackground()).getColor());
        }
    }

    private void drag(float y) {
        // Three events at times 0, 1 and 2 and at x 20, 110 and 200, so every stroke crosses the
        // column x=110 that marked samples.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++)
            pad.dispatchTouchEvent(MotionEvent.obtain(0, i, actions[i], 20 + 90 * i, y, 0));
    }

    /** The rows of column x=110 in the pen's full colour. */
    private String marked() {
        // Only exact matches of the pen colour count, so blended edge pixels are left out of the
        // result.
        Bitmap b = Bitmap.createBitmap(pad.getWidth(), pad.getHeight(), Bitmap.Config.ARGB_8888);
        pad.draw(new Canvas(b));
        // A comma goes only between entries, so a pad with no marked rows gives "".
        String s = "";
        for (int y = 0; y < b.getHeight(); y++)
            if (b.getPixel(110, y) == a.getColor(R.color.blue))
                s += (s.isEmpty() ? "" : ",") + y;
        return s;
    }
}
