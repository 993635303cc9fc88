/*
 * Lists countries with their name and area code, and brings the list in line with a new one
 * through animated single-item changes. animateTo runs removals, then additions, then moves. Each
 * step goes through removeItem, addItem or moveItem, so the list change and its matching
 * RecyclerView notification happen together. The adapter works directly on the list passed to its
 * constructor, so that list must be mutable and sees every change. Items are matched by equals
 * through contains and indexOf.
 */
package com.talmezo.android.target9.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talmezo.android.target9.R;
import com.talmezo.android.target9.models.CountryHandler;
import com.talmezo.android.target9.utils.CommonUtilities;

import java.util.ArrayList;
import java.util.List;

public class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.MyHolder> {
    List<CountryHandler> models = new ArrayList<>();
    LayoutInflater inflater;
    Context context;
    private ClickListener clickListener;

    public CountryAdapter(Context context, List<CountryHandler> models) {
        this.context = context;
        // Logs the list size before storing it; a null list throws here.
        CommonUtilities._Log(CommonUtilities.logs.e, "Adapter ", "count " + models.size());
        this.models = models;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        MyHolder myHolder = new MyHolder(inflater.inflate(R.layout.country_row_layout, null));
        return myHolder;
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        holder.country_name.setText(models.get(position).getCountryName());
        holder.country_code.setText(models.get(position).getCountryAreaCode());
        CommonUtilities.setTypeface(context, holder.country_name, CommonUtilities.VIEW_TYPE.TEXTVIEW, CommonUtilities.TYPE_FACE.CALIBRI, Typeface.NORMAL);
        CommonUtilities.setTypeface(context, holder.country_code, CommonUtilities.VIEW_TYPE.TEXTVIEW, CommonUtilities.TYPE_FACE.CALIBRI, Typeface.NORMAL);
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        TextView country_name, country_code;

        public MyHolder(View itemView) {
            super(itemView);
            country_code = (TextView) itemView.findViewById(R.id.country_code);
            country_name = (TextView) itemView.findViewById(R.id.country_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null)
                        clickListener.ItemClicked(v, getAdapterPosition());
                }
            });

        }
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ClickListener {
        void ItemClicked(View view, int position);
    }


    /**
     * The backing list changes before the notification, so the item count already matches when
     * RecyclerView reacts.
     */
    public CountryHandler removeItem(int position) {
        final CountryHandler model = models.remove(position);
        notifyItemRemoved(position);
        return model;
    }


    public void addItem(int position, CountryHandler model) {
        models.add(position, model);
        notifyItemInserted(position);
    }


    /**
     * Removing first shifts later items down by one, and toPosition is then an index into the
     * shortened list. Re-inserting there leaves the item at final index toPosition.
     */
    public void moveItem(int fromPosition, int toPosition) {
        final CountryHandler model = models.remove(fromPosition);
        models.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * The order matters: removals first, then additions, then moves. For models [A, B, C] and new
     * [C, A], removal drops B to give [A, C], no additions follow, and the move pass shifts A from
     * 0 to 1, giving [C, A].
     */
    public void animateTo(List<CountryHandler> countryHandlers) {
        applyAndAnimateRemovals(countryHandlers);
        applyAndAnimateAdditions(countryHandlers);
        applyAndAnimateMovedItems(countryHandlers);
    }

    private void applyAndAnimateRemovals(List<CountryHandler> newModels) {
        // Walks backwards so that removing index i only shifts items that were already checked.
        for (int i = models.size() - 1; i >= 0; i--) {
            final CountryHandler model = models.get(i);
            if (!newModels.contains(model)) {
                removeItem(i);
            }
        }
    }

    private void applyAndAnimateAdditions(List<CountryHandler> newModels) {
        // Each missing item is inserted at its index in the new list; kept items may still be out
        // of order, which the move pass then handles.
        for (int i = 0, count = newModels.size(); i < count; i++) {
            final CountryHandler model = newModels.get(i);
            if (!models.contains(model)) {
                addItem(i, model);
            }
        }
    }

    private void applyAndAnimateMovedItems(List<CountryHandler> newModels) {
        // Walks from the last target index down, moving an item only when it is present and sits
        // at a different index.
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            final CountryHandler model = newModels.get(toPosition);
            final int fromPosition = models.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }
}
