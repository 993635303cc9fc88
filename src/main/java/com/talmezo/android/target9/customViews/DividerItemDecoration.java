/*
 * Adds divider space to a vertical RecyclerView and paints the divider in it. getItemOffsets
 * reserves mHeight pixels above each row except the first, unless the first divider is enabled,
 * and below the last row when that option is on. onDraw paints the drawable into exactly those
 * gaps, using each child's current top or bottom and its margins. Both methods must make the same
 * choices, or the divider will not land in its reserved space.
 */
package com.talmezo.android.target9.customViews;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a divider between the rows of a vertical list, and optionally above the first row and
 * below the last one.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable mDivider;
    private boolean mShowFirstDivider, mShowLastDivider;
    private int mHeight;

    public DividerItemDecoration(Drawable divider, boolean showFirstDivider, boolean showLastDivider) {
        mDivider = divider;
        mShowFirstDivider = showFirstDivider;
        mShowLastDivider = showLastDivider;
        // At least 1 pixel, so a drawable with no intrinsic height, such as a ColorDrawable that
        // reports -1, still gets a visible line.
        mHeight = Math.max(1, divider.getIntrinsicHeight());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A row that is being removed has no adapter position, so it gets no offset.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        if (position > 0 || mShowFirstDivider) {
            outRect.top = mHeight;
        }
        // state.getItemCount counts adapter items, so only the real last item gets the bottom gap,
        // not whichever row happens to be last on screen.
        if (mShowLastDivider && position == state.getItemCount() - 1) {
            outRect.bottom = mHeight;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Dividers span the width inside the RecyclerView's padding, not the full view.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Skips rows with no adapter position, to match getItemOffsets, which reserved no
            // space for them.
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (position > 0 || mShowFirstDivider) {
                // The divider fills the gap just above the child's top margin. For example, top
                // 100, margin 8 and height 2 give the bounds 90 to 92.
                int bottom = child.getTop() - params.topMargin;
                mDivider.setBounds(left, bottom - mHeight, right, bottom);
                mDivider.draw(c);
            }
            if (mShowLastDivider && position == state.getItemCount() - 1) {
                // The last divider starts just below the bottom margin, e.g. bottom 500, margin 8
                // and height 2 give the bounds 508 to 510.
                int top = child.getBottom() + params.bottomMargin;
                mDivider.setBounds(left, top, right, top + mHeight);
                mDivider.draw(c);
            }
        }
    }
}
