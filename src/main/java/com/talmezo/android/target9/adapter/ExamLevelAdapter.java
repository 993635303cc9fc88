/*
 * Lists exam levels in a RecyclerView. Each row shows the level name, a badge with the name's
 * first character on one of six background colors, and the total test count with the number in
 * bold. The adapter reads the list it was given on every bind. The attempt count and its
 * check-mark icon are filled in but hidden in every row. Row taps reach the optional ClickListener
 * set with setClickListener, which gets the tapped layout and its current adapter position.
 */
package com.talmezo.android.target9.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talmezo.android.target9.R;
import com.talmezo.android.target9.customViews.CustomTextviews;
import com.talmezo.android.target9.models.ExamLevelHandler;
import com.talmezo.android.target9.utils.CommonUtilities;

import java.util.List;

public class ExamLevelAdapter extends RecyclerView.Adapter<ExamLevelAdapter.ExamViewHolder> {
    List<ExamLevelHandler> mModels;
    Context context;
    ClickListener clickListener;

    public ExamLevelAdapter(Context context, List<ExamLevelHandler> mModels) {
        this.context = context;
        this.mModels = mModels;
    }

    @Override
    public ExamViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent and attachToRoot false, so the row takes its layout params from
        // the RecyclerView without being attached twice.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.exam_lvl_id_row, parent, false);
        ExamViewHolder viewHolder = new ExamViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ExamViewHolder holder, int position) {
        holder.examLvlName.setText(mModels.get(position).getExamLvlName());
        holder.examLvlName.setCustomTypeface(CommonUtilities.TYPE_FACE.CALIBRI, Typeface.NORMAL);
        holder.attemptCount.setText(mModels.get(position).getTotalAttemptedTests() + "");
        holder.attemptCount.setCustomTypeface(CommonUtilities.TYPE_FACE.CALIBRI, Typeface.NORMAL);
        // The check-mark text comes from a string resource and is given the icon typeface further
        // down.
        holder.attemptIcon.setText(context.getString(R.string.checkmark_icon));
        holder.txt_level.setCustomTypeface(CommonUtilities.TYPE_FACE.CALIBRI, Typeface.NORMAL);
        // An empty name makes substring throw and a null name gives a NullPointerException. Both
        // are caught and printed, and the badge keeps whatever text the recycled holder last had.
        try {
            holder.txt_level.setText(mModels.get(position).getExamLvlName().substring(0, 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Badge colors cycle l1 to l6 by position: position 8 gives 8 % 6 = 2, so color l3. Bound
        // positions are non-negative, so every value lands on one of the six cases.
        switch (position % 6) {
            case 0:
                holder.txt_level.setBackgroundColor(ContextCompat.getColor(context, R.color.l1));
                break;
            case 1:
                holder.txt_level.setBackgroundColor(ContextCompat.getColor(context, R.color.l2));
                break;
            case 2:
                holder.txt_level.setBackgroundColor(ContextCompat.getColor(context, R.color.l3));
                break;
            case 3:
                holder.txt_level.setBackgroundColor(ContextCompat.getColor(context, R.color.l4));
                break;
            case 4:
                holder.txt_level.setBackgroundColor(ContextCompat.getColor(context, R.color.l5));
                break;
            case 5:
                holder.txt_level.setBackgroundColor(ContextCompat.getColor(context, R.color.l6));
                break;
        }


        // The count is turned into text once for the label and again for the span length, so the
        // bold span covers exactly its digits. A count of 12 gives "12 Tests" with the first two
        // characters bold.
        String spannabletext = mModels.get(position).getTotalTests() + "";
        spannabletext = spannabletext + " Tests";
        Spannable spannable = new SpannableString(spannabletext);
        spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, (mModels.get(position).getTotalTests() + "").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.testCounts.setText(spannable);
        // Typefaces are applied again after all texts are set, including those already applied
        // above; the last call on each view decides its font.
        holder.examLvlName.setCustomTypeface(CommonUtilities.TYPE_FACE.CALIBRI, Typeface.NORMAL);
        holder.attemptCount.setCustomTypeface(CommonUtilities.TYPE_FACE.CALIBRI, Typeface.NORMAL);
        holder.testCounts.setCustomTypeface(CommonUtilities.TYPE_FACE.CALIBRI, Typeface.NORMAL);
        holder.attemptIcon.setCustomTypeface(CommonUtilities.TYPE_FACE.ICON_FONT_EXAMPREP, Typeface.NORMAL);
        holder.txt_level.setCustomTypeface(CommonUtilities.TYPE_FACE.CALIBRI, Typeface.NORMAL);

        // Both views are hidden on every bind, so the attempt count and icon set above are never
        // visible.
        holder.attemptCount.setVisibility(View.GONE);
        holder.attemptIcon.setVisibility(View.GONE);

    }

    @Override
    public int getItemCount() {
        return mModels.size();
    }

    public class ExamViewHolder extends RecyclerView.ViewHolder {
        CustomTextviews examLvlName;
        CustomTextviews testCounts;
        RelativeLayout row;
        CustomTextviews attemptCount;
        CustomTextviews attemptIcon;
        CustomTextviews txt_level;

        public ExamViewHolder(View itemView) {
            super(itemView);
            examLvlName = (CustomTextviews) itemView.findViewById(R.id.exam_levels_name);
            testCounts = (CustomTextviews) itemView.findViewById(R.id.test_count);
            attemptCount = (CustomTextviews) itemView.findViewById(R.id.attempt_count);
            attemptIcon = (CustomTextviews) itemView.findViewById(R.id.attempt_icon);
            txt_level = (CustomTextviews) itemView.findViewById(R.id.txt_level);
            row = (RelativeLayout) itemView.findViewById(R.id.mRow);
            // The listener sits on the inner mRow layout rather than the whole item view, so the
            // view passed on is that layout.
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at tap time, so it reflects moves since binding;
                    // it is NO_POSITION when the holder has no current position.
                    if (clickListener != null)
                        clickListener.ItemClicked(v, getAdapterPosition());
                }
            });
        }
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Implemented by the screen that owns the list to react to a tapped row, given the mRow layout
     * and the row's position.
     */
    public interface ClickListener {
        void ItemClicked(View view, int position);
    }

}
