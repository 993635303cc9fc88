/*
 * Binds a list of CommentDataSet entries to rows showing the commenter's name, comment text, a
 * date line and a round profile picture. The adapter keeps the caller's list and reads it on each
 * bind. Pictures are loaded with Glide as bitmaps, center-cropped, and then wrapped in a circular
 * drawable. One icon serves both while loading and when loading fails.
 */
package com.talmezo.android.target9.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.talmezo.android.target9.R;
import com.talmezo.android.target9.models.CommentDataSet;
import com.talmezo.android.target9.utils.CommonUtilities;

import java.util.ArrayList;
import java.util.List;

public class CommentsAdapterNew extends RecyclerView.Adapter<CommentsAdapterNew.MyViewHolder> {
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView cmntr_image;
        TextView cmntr_name, cmntr_comment, cmntr_date;

        public MyViewHolder(View view) {
            super(view);
            cmntr_comment = (TextView) view.findViewById(R.id.cmntr_comment);
            cmntr_name = (TextView) view.findViewById(R.id.cmntr_name);
            cmntr_date = (TextView) view.findViewById(R.id.cmntr_date);
            cmntr_image = (ImageView) view.findViewById(R.id.cmntr_image);
        }
    }

    List<CommentDataSet> lvCommentData = new ArrayList<>();
    LayoutInflater inflater;
    Context mContext;


    /**
     * The inflater is built once from the given context and reused for every row.
     */
    public CommentsAdapterNew(Context context, List<CommentDataSet> lvCommentData) {
        this.mContext = context;
        this.lvCommentData = lvCommentData;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        MyViewHolder myViewHolder = new MyViewHolder(inflater.inflate(R.layout.comment_list_new, null));
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // Appending an empty string turns a null value into the text "null" rather than passing
        // null to setText.
        holder.cmntr_comment.setText(lvCommentData.get(position).getCommentText() + "");
        holder.cmntr_name.setText(lvCommentData.get(position).getUname() + "");
        // The date text must contain a space: the part after the first space is appended after the
        // formatted date, so "a b" ends in " | b". A text without a space makes ccdate[1] throw.
        String ccdate[] = lvCommentData.get(position).getDate().split(" ");
        holder.cmntr_date.setText(CommonUtilities.dateFormatter(lvCommentData.get(position).getDate()) + " | " + ccdate[1]);
        Glide.with(mContext).load(lvCommentData.get(position).getImage()).asBitmap().centerCrop().placeholder(R.drawable.no_image_icon).error(R.drawable.no_image_icon).into(new BitmapImageViewTarget(holder.cmntr_image) {
            @Override
            protected void setResource(Bitmap resource) {
                if (mContext == null)
                    return;
                RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                circularBitmapDrawable.setCircular(true);
                holder.cmntr_image.setImageDrawable(circularBitmapDrawable);
            }
        });
    }

    @Override
    public int getItemCount() {
        return lvCommentData.size();
    }


}
