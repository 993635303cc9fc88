/*
 * Feeds an AdapterView with one row per CourseAttendanceBean: the course name, a progress bar and
 * its percentage label. Rows are recycled through convertView, with a ViewHolder stored in the
 * view's tag, so every call to getView sets all three views again.
 */
package com.talmezo.android.target9.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talmezo.android.target9.R;
import com.talmezo.android.target9.models.CourseAttendanceBean;

import java.util.ArrayList;

public class CourseAttendanceAdapter extends BaseAdapter {

    ArrayList<CourseAttendanceBean> data;
    LayoutInflater inflater;
    Context context;
    Drawable[] progress_drawables;
    public CourseAttendanceAdapter(Context context, ArrayList<CourseAttendanceBean> data) {

        this.context=context;
        this.data=data;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Four bar drawables (red, orange, blue, green) are loaded once; each row gets its own copy
        // of the one its position picks, so rows keep their own fill.
        progress_drawables=new Drawable[]{ContextCompat.getDrawable(this.context,R.drawable.progressbar_red),ContextCompat.getDrawable(this.context,R.drawable.progressbar_orange),ContextCompat.getDrawable(this.context,R.drawable.progressbar_blue),ContextCompat.getDrawable(this.context,R.drawable.progressbar_green)};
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
        // Ids are just positions, so an id does not follow its item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A new row is inflated against the parent with attachToRoot false, so it gets the
        // parent's layout params without being added. Its holder is cached in the tag for later
        // reuse.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.course_wise_row,
                    parent, false);
            holder = new ViewHolder();
            holder.course_name = (TextView) convertView
                    .findViewById(R.id.course_name);
            holder.progress= (ProgressBar) convertView
                    .findViewById(R.id.progress);
            holder.percentage_txt=(TextView)convertView.findViewById(R.id.percentage_txt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.course_name.setText(data.get(position).getCourseName());
        // The bar gets the progress cast to int, while the label shows the value unchanged. A
        // fractional value such as 72.5 fills the bar to 72 and reads "72.5 %".
        holder.progress.setProgress((int)data.get(position).getProgress());

        holder.percentage_txt.setText(data.get(position).getProgress()+" %");
        // The drawable cycles by position: position 5 gives 5 % 4 = 1, the orange one.
        holder.progress.setProgressDrawable(progress_drawables[position % 4].getConstantState().newDrawable());
        // Labels turn white above 60 and black otherwise, so exactly 60 stays black.
        holder.percentage_txt.setTextColor(data.get(position).getProgress()>60?Color.WHITE:Color.BLACK);

        return convertView;
    }
    class ViewHolder {
        TextView course_name,percentage_txt;
        ProgressBar progress;
    }
}
