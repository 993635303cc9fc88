/*
 * Shows products in a RecyclerView, with each row inflated from subcat_topic_row and filled from
 * the ProductListHandler at its position. A tap goes from the view holder's click handler to the
 * single ClickListener set through SetClickListener, together with the row's adapter position. The
 * holder finds its two text views once, and onBindViewHolder sets their text and typeface on every
 * bind.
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
import com.talmezo.android.target9.models.ProductListHandler;
import com.talmezo.android.target9.utils.CommonUtilities;

import java.util.List;

/**
 * RecyclerView adapter for the products of an exam level. Each row shows the product name and
 * its attempted and total test counts, e.g. "3/10 Tests".
 */
public class SubcategoriesTopicsAdapter extends RecyclerView.Adapter<SubcategoriesTopicsAdapter.MyViewHolder> {

    List<ProductListHandler> mModels;
    Context context;
    /**
     * Null until SetClickListener is called, and taps that happen before then are ignored.
     */
    private ClickListener clickListener;

    public SubcategoriesTopicsAdapter(Context context, List<ProductListHandler> mModels) {
        this.context = context;
        this.mModels = mModels;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.subcat_topic_row, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ProductListHandler model = mModels.get(position);
        holder.productName.setText(model.getProductName());
        // The attempted count comes before the total, and both are joined into a string with a
        // fixed " Tests" suffix.
        holder.testCount.setText(model.getTotalAttempted() + "/" + model.getTotalTests() + " Tests");
        CommonUtilities.setTypeface(context, holder.productName, CommonUtilities.VIEW_TYPE.TEXTVIEW, CommonUtilities.TYPE_FACE.CALIBRI, Typeface.NORMAL);
        CommonUtilities.setTypeface(context, holder.testCount, CommonUtilities.VIEW_TYPE.TEXTVIEW, CommonUtilities.TYPE_FACE.CALIBRI, Typeface.NORMAL);
    }

    @Override
    public int getItemCount() {
        return mModels.size();
    }

    /**
     * A non-static inner class, so the click handler reads the adapter's current clickListener
     * when the tap happens, not when the row was created.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView productName, testCount;

        public MyViewHolder(View itemView) {
            super(itemView);
            productName = (TextView) itemView.findViewById(R.id.product_name);
            testCount = (TextView) itemView.findViewById(R.id.product_test_count);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read when the tap happens, so it follows any moves
                    // since binding. It returns RecyclerView.NO_POSITION (-1) for a row that is
                    // being removed, and the listener receives that value.
                    if (clickListener != null)
                        clickListener.ItemClicked(v, getAdapterPosition());
                }
            });
        }
    }

    /**
     * Replacing the listener also affects rows that already exist, because each tap reads the
     * field anew.
     */
    public void SetClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ClickListener {
        void ItemClicked(View view, int position);
    }
}
