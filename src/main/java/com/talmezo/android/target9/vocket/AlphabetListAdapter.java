/*
 * Feeds a ListView with word rows and section-header rows taken from a list of AlphabetHandler
 * objects. The header flag picks the view type and the layout. Only word rows report taps, through
 * OnItemClick. The caller can swap in a whole new list, or edit the current one in place with
 * removeItem, addItem or moveItem. animateTo turns the current list into a target list by
 * removing, then adding, then reordering rows, and each of those steps refreshes the list.
 */
package com.talmezo.android.target9.vocket;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmezo.android.target9.R;
import com.talmezo.android.target9.utils.CommonUtilities.TYPE_FACE;
import com.talmezo.android.target9.utils.CommonUtilities.VIEW_TYPE;

import java.util.List;

import static com.talmezo.android.target9.utils.CommonUtilities._Log;
import static com.talmezo.android.target9.utils.CommonUtilities.logs.e;
import static com.talmezo.android.target9.utils.CommonUtilities.setTypeface;

public class AlphabetListAdapter extends BaseAdapter {
    private Context context;
    private List<AlphabetHandler> rowList;
    OnItemClick onItemClick;

    /**
     * This constructor leaves rowList null, so the list must be set through notifyOriginalData
     * before the adapter is asked for its count or its items.
     */
    AlphabetListAdapter(Context context) {
        this.context = context;
    }

    AlphabetListAdapter(Context context, List<AlphabetHandler> rowList, OnItemClick onItemClick) {
        this.context = context;
        this.rowList = rowList;
        this.onItemClick = onItemClick;
    }

    @Override
    public int getCount() {
        return rowList.size();
    }

    @Override
    public AlphabetHandler getItem(int location) {
        return rowList.get(location);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change whenever rows move.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // There are two view types, matching getItemViewType: 0 for a word row and 1 for a header.
        // ListView recycles each view only among rows of the same type.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).isHeader() ? 1 : 0;
    }

    /**
     * Keeps a reference to the caller's list instead of a copy, so later changes to that list show
     * up here.
     */
    public void notifyOriginalData(List<AlphabetHandler> rowList) {
        this.rowList = rowList;
        _Log(e, "notifyOriginalData", "rowList=" + this.rowList.size());
        notifyDataSetChanged();
    }

    public void notifyFilteredData(List<String> rowList) {

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        String str;
        if (getItemViewType(position) == 0) {
            // Reuses a recycled row of the same type when there is one, and inflates a new view
            // only when none is available.
            if (convertView == null) {
                LayoutInflater mInflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.vocket_rowitem, parent, false);
            }

            LinearLayout linearLayout = convertView.findViewById(R.id.row);
            str = getItem(position).getWord();
            TextView textView = convertView.findViewById(R.id.textView1);
            textView.setText(str);
            // A new listener is attached on every bind, so the position it holds always matches
            // the row now shown, including recycled views.
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick.rowClick(v, position, getItem(position));
                }
            });
            setTypeface(context, textView, VIEW_TYPE.TEXTVIEW, TYPE_FACE.CALIBRI, Typeface.NORMAL);
        } else {
            if (convertView == null) {
                LayoutInflater mInflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.vocket_rowsection, parent, false);
            }
            str = getItem(position).getWord();
            TextView textView = convertView.findViewById(R.id.textView1);
            textView.setText(str);
            setTypeface(context, textView, VIEW_TYPE.TEXTVIEW, TYPE_FACE.CALIBRI, Typeface.NORMAL);
        }
        return convertView;
    }

    public interface OnItemClick {
        void rowClick(View view, int position, AlphabetHandler rowHandler);
    }

    /**
     * Each of these mutators notifies the list right away, so animateTo triggers one refresh for
     * every change it makes.
     */
    public AlphabetHandler removeItem(int position) {
        final AlphabetHandler model = rowList.remove(position);
        notifyDataSetChanged();
        return model;
    }

    public void addItem(int position, AlphabetHandler model) {
        rowList.add(position, model);
        notifyDataSetChanged();
    }

    public void moveItem(int fromPosition, int toPosition) {
        final AlphabetHandler model = rowList.remove(fromPosition);
        rowList.add(toPosition, model);
        notifyDataSetChanged();
    }

    /**
     * The order matters. Removals first leave only rows that stay, additions then insert the new
     * rows at their target indexes, and moves finally fix the order. contains and indexOf rely on
     * equals, which AlphabetHandler does not override, so rows match only when they are the same
     * object. For example, [A,B,C] becoming [C,A]: B is removed, giving [A,C]. Nothing is added. A
     * moves from 0 to 1, giving [C,A].
     */
    public void animateTo(List<AlphabetHandler> models) {
        applyAndAnimateRemovals(models);
        applyAndAnimateAdditions(models);
        applyAndAnimateMovedItems(models);
    }

    private void applyAndAnimateRemovals(List<AlphabetHandler> newModels) {
        // Walks backwards so that removing index i leaves the indexes still to be visited
        // unchanged.
        for (int i = rowList.size() - 1; i >= 0; i--) {
            final AlphabetHandler model = rowList.get(i);
            if (!newModels.contains(model)) {
                removeItem(i);
            }
        }
    }

    private void applyAndAnimateAdditions(List<AlphabetHandler> newModels) {
        for (int i = 0, count = newModels.size(); i < count; i++) {
            final AlphabetHandler model = newModels.get(i);
            if (!rowList.contains(model)) {
                addItem(i, model);
            }
        }
    }

    private void applyAndAnimateMovedItems(List<AlphabetHandler> newModels) {
        // Walks targets from the end. Each move places one row at its final index, and rows
        // already in place are skipped.
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            final AlphabetHandler model = newModels.get(toPosition);
            final int fromPosition = rowList.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }
}
