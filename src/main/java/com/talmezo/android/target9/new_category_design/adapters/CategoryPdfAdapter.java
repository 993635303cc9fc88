/*
 * Binds a list of CategoryPdfHandler to rows inflated from category_pdf_row and reports taps
 * through OnPdfItemClickListener. The adapter holds the caller's list by reference, and notifyData
 * swaps in a new list and redraws every row. Each holder attaches its click handler once and reads
 * the adapter's listener at tap time, so setClickListener also works after the adapter is
 * attached.
 */
package com.talmezo.android.target9.new_category_design.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talmezo.android.target9.R;
import com.talmezo.android.target9.new_category_design.bean.CategoryPdfHandler;
import com.talmezo.android.target9.utils.CommonUtilities;

import java.util.ArrayList;

/**
 * Grid adapter for PDF notes. Each cell shows the name, author and date, and a lock mark on a
 * locked note (locked 1).
 */
public class CategoryPdfAdapter extends RecyclerView.Adapter<CategoryPdfAdapter.PdfViewHolder> {

    /**
     * getItemCount and onBindViewHolder both read this list.
     */
    private ArrayList<CategoryPdfHandler> pdfList;
    private Context context;
    /**
     * Null until setClickListener runs; taps are ignored until then.
     */
    private OnPdfItemClickListener clickListener;

    public CategoryPdfAdapter(Context context, ArrayList<CategoryPdfHandler> pdfList) {
        this.context = context;
        this.pdfList = pdfList;
    }

    /**
     * Replaces the whole list and redraws every row, with no diffing.
     */
    public void notifyData(ArrayList<CategoryPdfHandler> pdfList) {
        this.pdfList = pdfList;
        notifyDataSetChanged();
    }

    @Override
    public PdfViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself.
        return new PdfViewHolder(LayoutInflater.from(context).inflate(R.layout.category_pdf_row, parent, false));
    }

    @Override
    public void onBindViewHolder(PdfViewHolder holder, int position) {
        CategoryPdfHandler model = pdfList.get(position);
        holder.pdfName.setText(model.getTest_name());
        holder.pdfAuthor.setText(model.getAuthor_name());
        holder.pdfDate.setText(model.getDate());
        // Only a locked value of 1 shows the lock, and any other value, including the default 0,
        // hides it. The explicit GONE matters because holders are reused for other rows.
        holder.pdfLock.setVisibility(model.getLocked() == 1 ? View.VISIBLE : View.GONE);
        // The fonts are set on every bind, and getTypeface loads each one from assets again per
        // call.
        CommonUtilities.setTypeface(context, holder.pdfName, CommonUtilities.VIEW_TYPE.TEXTVIEW, CommonUtilities.TYPE_FACE.CALIBRI, Typeface.BOLD);
        CommonUtilities.setTypeface(context, holder.pdfAuthor, CommonUtilities.VIEW_TYPE.TEXTVIEW, CommonUtilities.TYPE_FACE.CALIBRI, Typeface.NORMAL);
        CommonUtilities.setTypeface(context, holder.pdfDate, CommonUtilities.VIEW_TYPE.TEXTVIEW, CommonUtilities.TYPE_FACE.CALIBRI, Typeface.NORMAL);
    }

    @Override
    public int getItemCount() {
        return pdfList.size();
    }

    /**
     * An inner, non-static class, so its click handler can read the adapter's clickListener.
     */
    public class PdfViewHolder extends RecyclerView.ViewHolder {
        TextView pdfName, pdfAuthor, pdfDate;
        ImageView pdfLock;

        public PdfViewHolder(View itemView) {
            super(itemView);
            pdfName = (TextView) itemView.findViewById(R.id.pdf_name);
            pdfAuthor = (TextView) itemView.findViewById(R.id.pdf_author);
            pdfDate = (TextView) itemView.findViewById(R.id.pdf_date);
            pdfLock = (ImageView) itemView.findViewById(R.id.pdf_lock);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is looked up at tap time. It can be RecyclerView.NO_POSITION
                    // (-1) while the row is being removed, and the listener receives it as it is.
                    if (clickListener != null)
                        clickListener.onPdfAction(v, getAdapterPosition());
                }
            });
        }
    }

    public void setClickListener(OnPdfItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Implemented by the screen that opens or unlocks a tapped note.
     */
    public interface OnPdfItemClickListener {
        void onPdfAction(View view, int position);
    }
}
