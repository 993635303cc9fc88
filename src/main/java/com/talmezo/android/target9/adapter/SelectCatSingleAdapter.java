/*
 * Shows a list of categories as a single-choice list in a RecyclerView, with a tick image shown
 * only on the selected row. A tap on a row stores its position, reports it to the
 * SelectCatInterface given at construction, and refreshes every row so that only the new choice
 * keeps its tick.
 */
package com.talmezo.android.target9.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talmezo.android.target9.R;
import com.talmezo.android.target9.models.SelectMainCatSingleHandler;

import java.util.ArrayList;
import java.util.List;

public class SelectCatSingleAdapter extends RecyclerView.Adapter<SelectCatSingleAdapter.MyViewHolder> {

    private List<SelectMainCatSingleHandler> mModels;
    private final LayoutInflater mInflater;
    Context context;
    List<SelectMainCatSingleHandler> presentList;
    List<Boolean> onList;
    SelectCatInterface itemClicked;
    /**
     * -1 means nothing is chosen, so no row shows a tick until the first tap.
     */
    int selectedPos = -1;

    public SelectCatSingleAdapter(Context context, List<SelectMainCatSingleHandler> catList, SelectCatInterface itemClicked) {


        mInflater = LayoutInflater.from(context);
        // The adapter copies the given list, so later changes to the caller's list do not reach
        // it.
        mModels = new ArrayList<>(catList);
        this.context = context;
        presentList = new ArrayList<>(mModels);
        onList = new ArrayList<>();
        this.itemClicked=itemClicked;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View itemView = mInflater.inflate(R.layout.select_cat_row_single, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        holder.bind(mModels.get(position), holder);
        // Every bind sets the tick explicitly, because a recycled holder may still show the
        // previous row's tick.
        if (selectedPos == position) {
                holder.iv_select.setVisibility(View.VISIBLE);
        } else {
                holder.iv_select.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mModels.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tvText;
        RelativeLayout rel_row;
        ImageView iv_select;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvText = (TextView) itemView.findViewById(R.id.cat_name);
            rel_row=  itemView.findViewById(R.id.rel_row);
            iv_select=itemView.findViewById(R.id.iv_select);

        }

        public void bind(SelectMainCatSingleHandler model, final MyViewHolder holder) {
            holder.tvText.setText(model.getCat_name());
            // Both views route to onClick, but only rel_row matches a case there, so a tap on the
            // tick image changes nothing.
            holder.iv_select.setOnClickListener(this);
            holder.rel_row.setOnClickListener(this);
        }

        @Override
        public void onClick(View view)
        {
            switch (view.getId()) {
                case R.id.rel_row:
                    // The selection is stored before the callback runs, and the full refresh then
                    // rebinds each row, which clears the old tick. itemClicked must not be null
                    // here.
                    selectedPos = getAdapterPosition();
                    itemClicked.selectCatClickedListener(view,getAdapterPosition());
                    notifyDataSetChanged();
                    break;
              }
       }
    }


    public interface SelectCatInterface
    {
        public void selectCatClickedListener(View view,int pos);
    }
}
