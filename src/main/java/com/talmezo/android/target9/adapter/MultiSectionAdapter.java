/*
 * Turns a list of SectionInfo entries into rows for an Android list view. Each row shows a
 * section's name, question count, correct mark, negative mark and time. getView reuses rows
 * through a ViewHolder kept in the view tag, then fills the row from the section at that position.
 * When there is more than one section, tapping a row's brief header expands or collapses its
 * detail panel through CommonUtilities. allowSection, set only by the second constructor, decides
 * whether the time field is shown.
 */
package com.talmezo.android.target9.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talmezo.android.target9.R;
import com.talmezo.android.target9.customViews.CustomTextviews;
import com.talmezo.android.target9.testplatform.SectionInfo;
import com.talmezo.android.target9.utils.CommonUtilities;
import com.talmezo.android.target9.utils.CommonUtilities.TYPE_FACE;

import java.util.ArrayList;

public class MultiSectionAdapter extends BaseAdapter {

    ArrayList<SectionInfo> sectionInfos;
    LayoutInflater inflater;
    Context mContext;
    /**
     * Overwritten on every getView call, so it only holds the section bound most recently, not a
     * user selection.
     */
    SectionInfo currentSection;
    /**
     * Stays 0 when the first constructor is used, which means the time field is shown; any other
     * value hides it.
     */
    private int allowSection;

    public MultiSectionAdapter(Context mContext, ArrayList<SectionInfo> sectionInfos) {
        this.sectionInfos = sectionInfos;
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    public MultiSectionAdapter(Context context, ArrayList<SectionInfo> sectionInfo, int allowSection) {
        this.allowSection = allowSection;
        this.sectionInfos = sectionInfo;
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return sectionInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return sectionInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        View view = convertView;
        // A new row is inflated and its child views looked up once, and the holder is stored in
        // the tag so recycled rows skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.multiple_sections, null);
            holder.dropDownIcon = view.findViewById(R.id.expand_indicator);
            holder.secBrf = view.findViewById(R.id.section_brief);
            holder.secDet = view.findViewById(R.id.section_detail);

            holder.secName = view.findViewById(R.id.section_name);
            holder.secQuesTitle = view.findViewById(R.id.title_col1);
            holder.secCorrTitle = view.findViewById(R.id.title_col2);
            holder.secIncorrTitle = view.findViewById(R.id.title_col3);

            holder.secQues = view.findViewById(R.id.col_val1);
            holder.secCorr = view.findViewById(R.id.col_val2);
            holder.secIncorr = view.findViewById(R.id.col_val3);
            holder.custTvsectionTime = view.findViewById(R.id.custTvsectionTime);

            // The three title fields are never re-styled later, so they keep BEBAS for the life of
            // the row.
            holder.secQuesTitle.setCustomTypeface(TYPE_FACE.BEBAS, Typeface.NORMAL);
            holder.secCorrTitle.setCustomTypeface(TYPE_FACE.BEBAS, Typeface.NORMAL);
            holder.secIncorrTitle.setCustomTypeface(TYPE_FACE.BEBAS, Typeface.NORMAL);
            holder.secName.setCustomTypeface(TYPE_FACE.BEBAS, Typeface.NORMAL);
            holder.secQues.setCustomTypeface(TYPE_FACE.BEBAS, Typeface.NORMAL);
            holder.secCorr.setCustomTypeface(TYPE_FACE.BEBAS, Typeface.NORMAL);
            holder.secIncorr.setCustomTypeface(TYPE_FACE.BEBAS, Typeface.NORMAL);
            holder.custTvsectionTime.setCustomTypeface(TYPE_FACE.CALIBRI, Typeface.NORMAL);
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        currentSection = sectionInfos.get(position);
        // The name and value fields are set to CALIBRI on every bind, so they show CALIBRI even on
        // newly inflated rows; only the titles stay BEBAS.
        holder.secName.setCustomTypeface(TYPE_FACE.CALIBRI, Typeface.NORMAL);
        holder.secQues.setCustomTypeface(TYPE_FACE.CALIBRI, Typeface.NORMAL);
        holder.secCorr.setCustomTypeface(TYPE_FACE.CALIBRI, Typeface.NORMAL);
        holder.secIncorr.setCustomTypeface(TYPE_FACE.CALIBRI, Typeface.NORMAL);
        holder.secName.setText(currentSection.getSectionName());
        holder.secQues.setText(currentSection.getQuesCount());
        holder.secCorr.setText(currentSection.getCorrectMark());
        // With allowSection 0 the time is visible; the text below is set either way, even when the
        // field is hidden.
        holder.custTvsectionTime.setVisibility(allowSection == 0 ? View.VISIBLE : View.GONE);
        holder.custTvsectionTime.setText(currentSection.getSecTime());
        holder.secIncorr.setText(currentSection.getNegativeMark());
        view.setBackgroundColor(Color.WHITE);

        // With two or more sections, each bind starts the row collapsed with the indicator
        // showing. With a single section, the header is hidden and the detail keeps its layout
        // visibility.
        if (sectionInfos.size() > 1) {
            holder.secDet.setVisibility(View.GONE);
            holder.dropDownIcon.setVisibility(View.VISIBLE);
            // Each bind installs a new listener in place of the old one; it captures this row's
            // holder, so it toggles the views of whichever section the row now shows.
            holder.secBrf.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isShown picks the direction: a visible detail collapses and the indicator
                    // returns, while a hidden detail expands and the indicator is hidden.
                    if (holder.secDet.isShown()) {
                        holder.dropDownIcon.setVisibility(View.VISIBLE);
                        CommonUtilities.collapse(holder.secDet);
                    } else {
                        holder.dropDownIcon.setVisibility(View.GONE);
                        CommonUtilities.expand(holder.secDet);
                    }

                }
            });
        } else
            holder.secBrf.setVisibility(View.GONE);
        return view;
    }

    /**
     * Caches the child views of one inflated row so getView can bind recycled rows directly.
     */
    class ViewHolder {
        ImageView dropDownIcon;
        RelativeLayout secBrf, secDet;

        CustomTextviews secName, secQuesTitle, secCorrTitle, secIncorrTitle;
        CustomTextviews secQues, secCorr, secIncorr;
        CustomTextviews custTvsectionTime;
    }
}
