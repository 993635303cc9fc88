package com.talmezo.android.target9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DemoTest {

    @Test
    public void aTouchReleasedOnTheRightDrawableFiresEditMotionResponse() {
        EditText edit = Robolectric.buildActivity(Demo.class).setup().get().findViewById(R.id.editComment);
        int w = edit.getCompoundDrawables()[2].getBounds().width();
        assertTrue(w > 0);
        float onIt = edit.getWidth() - w / 2f, elsewhere = edit.getWidth() - w * 2;

        assertEquals(0, tap(edit, elsewhere));
        edit.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, onIt, 10, 0));
        assertEquals(0, ShadowLog.getLogsForTag("Demo ").size());
        assertEquals(1, tap(edit, onIt));
    }

    /** A finger lifted at x in the field; the count of editMotionResponse calls so far. */
    private int tap(EditText edit, float x) {
        edit.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 10, 0));
        return ShadowLog.getLogsForTag("Demo ").size();
    }
}
