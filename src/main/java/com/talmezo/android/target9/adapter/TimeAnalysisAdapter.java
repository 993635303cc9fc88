/*
 * Shows per-question timing results in a RecyclerView with the time_analysis_row layout.
 * onBindViewHolder turns each TimeAnalysisHandler into four texts: a question number with a "Q"
 * prefix, the topic, the time exactly as given, and a status word whose text and colour follow the
 * saved flag. The view holder finds the four text views once, when it is created.
 */
package com.talmezo.android.target9.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talmezo.android.target9.R;
import com.talmezo.android.target9.models.TimeAnalysisHandler;
import com.talmezo.android.target9.utils.CommonUtilities;

import java.util.List;

/**
 * RecyclerView adapter for the time analysis. Each row shows the question number, its topic, the
 * time, and "Saved" in green for saved 1 or "Taken" in orange otherwise.
 */
public class TimeAnalysisAdapter extends RecyclerView.Adapter<TimeAnalysisAdapter.MyViewHolder> {

    /**
     * Held by reference and read on every bind and count.
     */
    List<TimeAnalysisHandler> data;
    Context context;

    public TimeAnalysisAdapter(Context context, List<TimeAnalysisHandler> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.time_analysis_row, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        TimeAnalysisHandler model = data.get(position);
        // The number is joined after a "Q" prefix, e.g. question 7 shows "Q7".
        holder.queNo.setText("Q" + model.getQueNo());
        holder.topicName.setText(model.getTopicName());
        holder.time.setText(model.getTime());
        // Only exactly 1 counts as saved, so 0, 2 or any other value is shown as taken.
        boolean saved = model.getSaved() == 1;
        holder.status.setText(saved ? "Saved" : "Taken");
        // The text and the colour are both set on every bind, so a recycled row never keeps the
        // previous question's status colour.
        holder.status.setTextColor(ContextCompat.getColor(context, saved ? R.color.green : R.color.colorAccent));
        // The question number and status are bold, and the topic and time are normal.
        CommonUtilities.setTypeface(context, holder.queNo, CommonUtilities.VIEW_TYPE.TEXTVIEW, CommonUtilities.TYPE_FACE.CALIBRI, Typeface.BOLD);
        CommonUtilities.setTypeface(context, holder.topicName, CommonUtilities.VIEW_TYPE.TEXTVIEW, CommonUtilities.TYPE_FACE.CALIBRI, Typeface.NORMAL);
        CommonUtilities.setTypeface(context, holder.time, CommonUtilities.VIEW_TYPE.TEXTVIEW, CommonUtilities.TYPE_FACE.CALIBRI, Typeface.NORMAL);
        CommonUtilities.setTypeface(context, holder.status, CommonUtilities.VIEW_TYPE.TEXTVIEW, CommonUtilities.TYPE_FACE.CALIBRI, Typeface.BOLD);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView queNo, topicName, time, status;

        public MyViewHolder(View itemView) {
            super(itemView);
            queNo = (TextView) itemView.findViewById(R.id.que_no);
            topicName = (TextView) itemView.findViewById(R.id.topic_name);
            time = (TextView) itemView.findViewById(R.id.time);
            status = (TextView) itemView.findViewById(R.id.time_status);
        }
    }
}
