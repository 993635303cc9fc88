/*
 * Shows assigned courses in a RecyclerView, one row per AssignedCoursesHandler. Each row has a
 * colored side strip, a title, a date, and either a colored status label or an arrow. The adapter
 * keeps the list it is given and reads it on every bind, so callers change rows by changing that
 * list and notifying the adapter. Row taps go through each holder's click listener to the optional
 * ClickListner set with setClickListner; while none is set, taps are ignored.
 */
package com.talmezo.android.target9.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talmezo.android.target9.R;
import com.talmezo.android.target9.models.AssignedCoursesHandler;

import java.util.List;

public class AssignedCoursesAdapter extends RecyclerView.Adapter<AssignedCoursesAdapter.CustomViewHolder> {

    List<AssignedCoursesHandler> data;
    int colors[];
    Context mContext;
    ClickListner clickListner;
    int clickCheck = 0;

    public AssignedCoursesAdapter(Context context, List<AssignedCoursesHandler> data) {
        this.data = data;
        this.mContext = context;
        // The six strip colors are resolved once here, so binding only indexes the array. Its
        // length of six matches the position % 6 used in onBindViewHolder.
        colors = new int[]{ContextCompat.getColor(mContext, R.color.red), ContextCompat.getColor(mContext, R.color.yellow), ContextCompat.getColor(mContext, R.color.green), ContextCompat.getColor(mContext, R.color.purple), ContextCompat.getColor(mContext, R.color.blue), ContextCompat.getColor(mContext, R.color.dark_gray)};
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.courses_list_row, null);
        CustomViewHolder customViewHolder = new CustomViewHolder(view);
        return customViewHolder;
    }


    @Override
    public void onBindViewHolder(final CustomViewHolder holder, int position) {

        // Strip colors repeat every six rows: position 7 gives 7 % 6 = 1, the second color
        // (yellow).
        holder.courseSideView.setBackgroundColor(colors[position % 6]);
        holder.courseTitle.setText(data.get(position).getCourse_name());
        holder.date.setText(data.get(position).getDate());

        // Status 1 shows a green "Upcoming" label and status 2 a red "Expired" label, both hiding
        // the arrow; status 0 shows the arrow and hides the label. Each branch sets both views
        // because holders are recycled and may still show another row's state.
        if (data.get(position).getStatus() == 1) {

            holder.status.setText("Upcoming");
            holder.status.setTextColor(ContextCompat.getColor(mContext, R.color.green));
            holder.status.setVisibility(View.VISIBLE);
            holder.arrow.setVisibility(View.GONE);

        } else if (data.get(position).getStatus() == 2) {
            holder.status.setText("Expired");
            holder.status.setVisibility(View.VISIBLE);
            holder.status.setTextColor(ContextCompat.getColor(mContext, R.color.red));
            holder.arrow.setVisibility(View.GONE);
        } else if (data.get(position).getStatus() == 0) {

            holder.arrow.setVisibility(View.VISIBLE);
            holder.status.setVisibility(View.GONE);
            holder.status.setText("");


        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout coursesRow;
        View courseSideView;
        TextView courseTitle;
        TextView date;
        ImageView arrow;
        TextView status;

        public CustomViewHolder(View itemView) {
            super(itemView);

            courseTitle = (TextView) itemView.findViewById(R.id.courses_title);
            date = (TextView) itemView.findViewById(R.id.course_date);
            status = (TextView) itemView.findViewById(R.id.status);
            arrow = (ImageView) itemView.findViewById(R.id.courses_arrow);
            courseSideView = itemView.findViewById(R.id.courses_sideview);
            coursesRow = (RelativeLayout) itemView.findViewById(R.id.courses_row);
            coursesRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at tap time, so it reflects moves since binding;
                    // RecyclerView gives NO_POSITION when the holder has no current position.
                    if (clickListner != null)
                        clickListner.itemClicked(v, getAdapterPosition());
                }
            });
        }
    }

    /**
     * Receives the tapped row layout and the row's adapter position.
     */
    public interface ClickListner {
        void itemClicked(View view, int position);
    }

    /**
     * Holders read the field only when tapped, so a listener set or replaced later applies to all
     * existing rows; passing null stops click delivery.
     */
    public void setClickListner(ClickListner clickListner) {
        this.clickListner = clickListner;
    }
}
