/*
 * Shows leave records in a ListView by reusing LeaveStatusAdapter's view holder and its bindRow
 * method, so both adapters fill leave_status_row in the same way. getView inflates a new row only
 * when the list offers no recycled view. It then stores the holder in the view's tag, so later
 * binds skip the findViewById lookups.
 */
package com.talmezo.android.target9.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talmezo.android.target9.R;
import com.talmezo.android.target9.models.LeaveStatusBean;

import java.util.ArrayList;

/**
 * ListView adapter for leave records, with the same row as LeaveStatusAdapter.
 */
public class LeaveAdapter extends BaseAdapter {

    /**
     * Held by reference and read on every count and bind, so the list the caller passed in is the
     * one shown.
     */
    ArrayList<LeaveStatusBean> data;
    LayoutInflater inflater;
    Context context;

    public LeaveAdapter(Context context, ArrayList<LeaveStatusBean> data) {
        this.context = context;
        this.data = data;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so an id follows the slot and not the record when rows
        // are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LeaveStatusAdapter.LeaveViewHolder holder;
        // A null convertView means the list has no row to recycle, so a new row is inflated and
        // its holder is built once.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.leave_status_row, parent, false);
            holder = new LeaveStatusAdapter.LeaveViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries in its tag the holder set when that row was first
            // inflated here.
            holder = (LeaveStatusAdapter.LeaveViewHolder) convertView.getTag();
        }
        LeaveStatusAdapter.bindRow(context, holder, data.get(position));
        return convertView;
    }
}
