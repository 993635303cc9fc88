/*
 * Fills a RecyclerView with one row per section, showing the section name, score, attempted out of
 * total questions, and correct against wrong answers. It calculates the wrong count from the
 * model's string fields during binding.
 */
package com.talmezo.android.target9.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talmezo.android.target9.R;
import com.talmezo.android.target9.models.SectionwiseAnalysisHandler;

import java.util.List;

public class SectionwiseAnalysisAdapter extends RecyclerView.Adapter<SectionwiseAnalysisAdapter.CustomViewHolder> {

    Context context;
    List<SectionwiseAnalysisHandler> data;
    LayoutInflater inflater;


    public SectionwiseAnalysisAdapter(Context context, List<SectionwiseAnalysisHandler> data) {
        super();
        this.context = context;
        this.data = data;
        this.inflater = LayoutInflater.from(context);


    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        // Inflating with a null parent means the row's root layout parameters from XML are not
        // applied against the RecyclerView.
        view = inflater.inflate(R.layout.sectionwise_row, null);

        CustomViewHolder viewHolder = new CustomViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder holder, final int position) {

        holder.sectionName.setText(data.get(position).getSec_name());
        holder.score.setText(data.get(position).getSec_score());
        // Shown as attempted over total; for example 20 attempted of 30 reads "20/30".
        holder.attemptTotalText.setText(data.get(position).getSec_attempt() + "/" + data.get(position).getSec_ques());
        // Wrong answers are attempted minus correct, so 20 attempted with 15 correct gives 5,
        // shown as "15/5". Both strings must parse as integers, or parseInt throws
        // NumberFormatException during binding.
        int wrongQues = Integer.parseInt(data.get(position).getSec_attempt()) - Integer.parseInt(data.get(position).getSec_correct());
        holder.correctWrongText.setText(data.get(position).getSec_correct() + "/" + wrongQues);

    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    public class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView sectionName, attemptTotalText, correctWrongText, score;

        public CustomViewHolder(View itemView) {
            super(itemView);

            sectionName = (TextView) itemView.findViewById(R.id.section_name);
            attemptTotalText = (TextView) itemView.findViewById(R.id.attempt_total);
            correctWrongText = (TextView) itemView.findViewById(R.id.correct_wrong);
            score = (TextView) itemView.findViewById(R.id.score);

        }

    }
}
