/*
 * Shows one numbered circle for each entry of a question list in a RecyclerView and highlights one
 * of them. The highlighted index lives in pos, and it only takes effect once isSelection is true.
 * notifyData sets both and redraws every row, and onBindViewHolder picks each circle's background
 * and text colour from them. A tap on a circle is passed to the registered ClickListener along
 * with the row's adapter position.
 */
package com.talmezo.android.target9.test_solution.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talmezo.android.target9.R;
import com.talmezo.android.target9.test_solution.handler.QuestionNumberHandler;
import com.talmezo.android.target9.utils.CommonUtilities;

import java.util.List;

/**
 * Binding reads only the list size and each index. The entries' selected flags show up in log
 * output but do not change how a row looks.
 */
public class QuestionNumbersAdapter extends RecyclerView.Adapter<QuestionNumbersAdapter.MyViewHolder> {

    /**
     * The list is held by reference, so a caller that changes it must notify the adapter before
     * the next layout.
     */
    List<QuestionNumberHandler> list;
    LayoutInflater inflater;
    /**
     * The highlight is applied only while this is true. notifyData always sets it to true.
     */
    private boolean isSelection;
    /**
     * Shared scratch slot that every bind overwrites. It holds no per-row state between binds.
     */
    Drawable drawable;
    Context context;
    ClickListener clickListener;
    /**
     * Index of the highlighted circle, 0 by default. With isSelection true from the constructor,
     * the first circle starts highlighted.
     */
    private int pos = 0;

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView ques_circle;

        public MyViewHolder(View itemView) {
            super(itemView);
            ques_circle = (TextView) itemView.findViewById(R.id.ques_circle);

            // Only the circle's TextView takes clicks, not the whole row view.
            ques_circle.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the row is being
            // removed or rebound, and that value is passed on unchanged.
            if (clickListener != null)
                clickListener.itemClicked(v, getAdapterPosition());
        }
    }

    /**
     * The inflater is built once here from the given context and reused for every row.
     */
    public QuestionNumbersAdapter(Context context, List<QuestionNumberHandler> list, boolean isSelection) {
        this.list = list;
        this.isSelection = isSelection;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public QuestionNumbersAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.question_numbers_row, parent, false);
        return new QuestionNumbersAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Only the row at pos gets the filled circle and white text. Every other row gets selector
        // drawables that react to view state. Because each row is rebound after
        // notifyDataSetChanged, the old highlight is cleared as well.
        if (position == pos && isSelection) {
            CommonUtilities._Log(CommonUtilities.logs.e, "Position", position + " isSelected if=" + list.get(position).isQuestionSelected());
            drawable = ContextCompat.getDrawable(context, R.drawable.question_selected_circle);
            holder.ques_circle.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            CommonUtilities._Log(CommonUtilities.logs.e, "Position", position + " isSelected else=" + list.get(position).isQuestionSelected());
            drawable = ContextCompat.getDrawable(context, R.drawable.question_no_selector);
            holder.ques_circle.setTextColor(ContextCompat.getColorStateList(context, R.drawable.question_no_text_selector));
        }
        // View.setBackground exists only from API 16 (JELLY_BEAN). Older devices fall back to the
        // deprecated setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            holder.ques_circle.setBackground(drawable);
        else
            holder.ques_circle.setBackgroundDrawable(drawable);
        // Labels start at 1, so position 0 shows "1" and position 9 shows "10".
        holder.ques_circle.setText("" + (position + 1));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Moves the highlight to the given index and rebinds all rows. It does not check that pos is
     * inside the list.
     */
    public void notifyData(int pos) {
        this.isSelection = true;
        this.pos = pos;
        notifyDataSetChanged();
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ClickListener {
        void itemClicked(View view, int pos);
    }

}
