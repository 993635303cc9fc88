/*
 * Backs a ListView that lists test names from a list of RemoveTestModel. Each row is inflated from
 * delete_tests once, and its views are cached in a ViewHolder kept as the row's tag for reuse.
 */
package com.talmezo.android.target9.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmezo.android.target9.R;
import com.talmezo.android.target9.database.DBHelper;
import com.talmezo.android.target9.models.RemoveTestModel;
import com.talmezo.android.target9.utils.CommonUtilities;

import java.util.ArrayList;

public class RemoveTestsAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    ArrayList<RemoveTestModel> data;
    Context context;
    DBHelper dbHelper;
    public RemoveTestsAdapter(Context context, ArrayList<RemoveTestModel> data) {
         this.context = context;
        this.data = data;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.dbHelper = CommonUtilities.getDBObject(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable across list changes.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        ViewHolder holder;
        // A null view means no recycled row exists, so a new one is inflated and its holder is
        // stored as the tag. Otherwise the tag from the earlier inflation is read back.
        if(view == null){
            view = inflater.inflate(R.layout.delete_tests, viewGroup, false);
            holder = new ViewHolder();
    holder.testName = (TextView) view.findViewById(R.id.testname);
            holder.removeTest = (ImageView) view.findViewById(R.id.remove_tests);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final RemoveTestModel model = data.get(i);

        // Only the name is bound each time; the remove image is looked up but not changed here.
        holder.testName.setText(model.getTestName());

        return view;
    }

    public class ViewHolder{
        TextView testName;
        ImageView removeTest;
    }
}
