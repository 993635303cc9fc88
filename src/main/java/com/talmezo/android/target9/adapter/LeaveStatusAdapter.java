/*
 * Shows leave records in a RecyclerView. The static bindRow method does all the binding, and
 * LeaveAdapter also calls it, so a change to the row's text, colours or fonts reaches both lists.
 * onCreateViewHolder inflates leave_status_row for each holder, and onBindViewHolder passes the
 * record at that position straight to bindRow. The view holder looks up its five text views once,
 * and bindRow only sets their text, colour and typeface.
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
import com.talmezo.android.target9.models.LeaveStatusBean;
import com.talmezo.android.target9.utils.CommonUtilities;

import java.util.List;

/**
 * RecyclerView adapter for leave records. Each row shows the batch, the dates, the status coloured
 * by its value, the reason and the month. LeaveAdapter binds the same row.
 */
public class LeaveStatusAdapter extends RecyclerView.Adapter<LeaveStatusAdapter.LeaveViewHolder> {

    /**
     * Held by reference and read on every bind and count, so changes to the caller's list appear
     * once the adapter is notified.
     */
    List<LeaveStatusBean> data;
    Context context;

    public LeaveStatusAdapter(Context context, List<LeaveStatusBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public LeaveViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LeaveViewHolder(LayoutInflater.from(context).inflate(R.layout.leave_status_row, parent, false));
    }

    @Override
    public void onBindViewHolder(LeaveViewHolder holder, int position) {
        bindRow(context, holder, data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Status 0 (pending) is orange, 1 (approved) green, 2 (rejected) red, any other value grey.
     */
    static void bindRow(Context context, LeaveViewHolder holder, LeaveStatusBean bean) {
        holder.batchName.setText(bean.getBatch_name());
        // The dates are joined around a spaced hyphen as they come, e.g. "1 Jan" and "3 Jan" give
        // "1 Jan - 3 Jan".
        holder.leaveDates.setText(bean.getFromdate() + " - " + bean.getTodate());
        holder.leaveStatus.setText(bean.getStatus());
        holder.leaveReason.setText(bean.getReason());
        holder.leaveMonth.setText(bean.getMonthName());
        // The array is indexed by the status value, so its order must match the status codes:
        // index 0 is colorAccent, 1 is green and 2 is red.
        int[] colors = {R.color.colorAccent, R.color.green, R.color.red};
        int statusVal = bean.getStatusVal();
        // The bounds test is what sends out-of-range values to the fallback colour instead of
        // throwing ArrayIndexOutOfBoundsException. For example, statusVal 3 fails the test
        // statusVal < 3, and -1 fails statusVal >= 0.
        holder.leaveStatus.setTextColor(ContextCompat.getColor(context, statusVal >= 0 && statusVal < 3 ? colors[statusVal] : R.color.dark_gray));
        // Fonts are set on every bind, not once per holder, so a recycled row gets them again. The
        // batch name and status are bold, and the other three fields are normal.
        CommonUtilities.setTypeface(context, holder.batchName, CommonUtilities.VIEW_TYPE.TEXTVIEW, CommonUtilities.TYPE_FACE.CALIBRI, Typeface.BOLD);
        CommonUtilities.setTypeface(context, holder.leaveDates, CommonUtilities.VIEW_TYPE.TEXTVIEW, CommonUtilities.TYPE_FACE.CALIBRI, Typeface.NORMAL);
        CommonUtilities.setTypeface(context, holder.leaveStatus, CommonUtilities.VIEW_TYPE.TEXTVIEW, CommonUtilities.TYPE_FACE.CALIBRI, Typeface.BOLD);
        CommonUtilities.setTypeface(context, holder.leaveReason, CommonUtilities.VIEW_TYPE.TEXTVIEW, CommonUtilities.TYPE_FACE.CALIBRI, Typeface.NORMAL);
        CommonUtilities.setTypeface(context, holder.leaveMonth, CommonUtilities.VIEW_TYPE.TEXTVIEW, CommonUtilities.TYPE_FACE.CALIBRI, Typeface.NORMAL);
    }

    /**
     * Static and package-private, so LeaveAdapter can create it and cast a ListView row's tag back
     * to it.
     */
    static class LeaveViewHolder extends RecyclerView.ViewHolder {
        TextView batchName, leaveDates, leaveStatus, leaveReason, leaveMonth;

        LeaveViewHolder(View itemView) {
            super(itemView);
            batchName = (TextView) itemView.findViewById(R.id.batch_name);
            leaveDates = (TextView) itemView.findViewById(R.id.leave_dates);
            leaveStatus = (TextView) itemView.findViewById(R.id.leave_status);
            leaveReason = (TextView) itemView.findViewById(R.id.leave_reason);
            leaveMonth = (TextView) itemView.findViewById(R.id.leave_month);
        }
    }
}
