/*
 * Shows a list of remedial tests in a RecyclerView and picks one of two row layouts from the
 * view_type given to the constructor. Each row's button reads "Analysis" when the test has a taken
 * id. Otherwise it reads "Resume" when the resume_test table holds a row for this test and the
 * stored user_id, and "Take Test" if not. Tapping the weak topics text expands or collapses a
 * panel built from the model's JSON array of topics. Button taps and weak topic taps are passed
 * with the row position to the ClickListener set through SetClickListener.
 */
package com.talmezo.android.target9.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.DatabaseUtils;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talmezo.android.target9.R;
import com.talmezo.android.target9.database.DBHelper;
import com.talmezo.android.target9.models.RemedialListHandler;
import com.talmezo.android.target9.utils.CommonUtilities;
import com.talmezo.android.target9.utils.SharedPrefManager;

import java.util.List;

import org.json.JSONArray;

public class RemedialFragmentAdapter extends RecyclerView.Adapter<RemedialFragmentAdapter.MyViewHolder> {

    private List<RemedialListHandler> mModels;
    private String tcount;
    private ClickListener clickListener;
    /**
     * Only the three-argument constructor sets this, and binding uses it for the resume lookup.
     */
    DBHelper dbHelper;
    Context context;
    /**
     * Holds the last topic row inflated; each new row overwrites it once it has been added to the
     * panel.
     */
    private View weakTopicView;
    /**
     * A value of 1 selects remedial_brief_row; any other value selects remedial_fragment_row, for
     * every row alike.
     */
    int view_type;

    public RemedialFragmentAdapter(Context context) {
        // Sets only the context, so mModels and dbHelper stay null with this form.
        this.context = context;
    }

    public RemedialFragmentAdapter(Context context, List<RemedialListHandler> mModels, int view_type) {
        this.view_type = view_type;
        this.dbHelper = CommonUtilities.getDBObject(context);

        this.context = context;
        this.mModels = mModels;
    }

    public void addItem(RemedialListHandler data) {
        // Mutates the list passed to the constructor, so the caller's list grows too; the full
        // refresh redraws every visible row.
        mModels.add(data);
        notifyDataSetChanged();
    }

    @Override
    public RemedialFragmentAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        if (view_type == 1) {
            itemView = LayoutInflater.from(context).inflate(R.layout.remedial_brief_row, parent, false);

        } else {
            itemView = LayoutInflater.from(context).inflate(R.layout.remedial_fragment_row, parent, false);

        }

        return new RemedialFragmentAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RemedialFragmentAdapter.MyViewHolder holder, int position) {


        RemedialListHandler model = mModels.get(position);
        holder.testName.setText(model.getTest_name());
        // Time and question count show only when both are nonzero; a total_time of 0 with 25
        // questions hides the line.
        if (model.getTotal_time() != 0 && model.getTotal_questions() != 0) {
            holder.testTimeQues.setVisibility(View.VISIBLE);
            holder.testTimeQues.setText("Time: " + CommonUtilities.convertTime(model.getTotal_time() + "") + " | " + "Ques: " + model.getTotal_questions());
        } else {
            holder.testTimeQues.setVisibility(View.GONE);
        }

        CommonUtilities._Log(CommonUtilities.logs.e, "RFA", "ttaken=" + model.getTtakenid() + " test_id=" + model.getTest_id());
        // A taken id of "" or "0" counts as not taken; for example "0" falls through to the resume
        // lookup.
        if (!model.getTtakenid().equalsIgnoreCase("") && !model.getTtakenid().equalsIgnoreCase("0")) {
            holder.takeTest.setText("Analysis");

        } else {
            if (!model.getTest_id().equalsIgnoreCase("")) {

                // Both values are quoted with sqlEscapeString before entering the where clause,
                // and any matching row counts as a saved attempt.
                int resumeCheck = dbHelper.getFullCount("resume_test", "test_id like " + DatabaseUtils.sqlEscapeString(model.getTest_id()) + " AND user_id = " + DatabaseUtils.sqlEscapeString(String.valueOf(SharedPrefManager.getPrefVal(context, "user_id"))));
                CommonUtilities._Log(CommonUtilities.logs.e, "RFA", "resumeCheck=" + resumeCheck);

                if (resumeCheck > 0) {
                    holder.takeTest.setText("Resume");

                } else {
                    holder.takeTest.setText("Take Test");

                }
            } else {
                holder.takeTest.setText("Take Test");

            }

        }
        // A recycled holder may still show another row's topics, so the panel starts collapsed.
        holder.weakTopicsRow.removeAllViews();
        holder.rl2.setVisibility(View.GONE);
        // An empty topic string hides the toggle text, so that row can never open the panel.
        if (model.getWeak_topics().equalsIgnoreCase("")) {
            holder.weakTopics.setVisibility(View.GONE);
        } else {
            holder.weakTopics.setVisibility(View.VISIBLE);
        }

        // Typefaces are applied on every bind, since either layout may be inflated without them.
        CommonUtilities.setTypeface(context, holder.testName, CommonUtilities.VIEW_TYPE.TEXTVIEW, CommonUtilities.TYPE_FACE.CALIBRI, Typeface.BOLD);
        CommonUtilities.setTypeface(context, holder.testTimeQues, CommonUtilities.VIEW_TYPE.TEXTVIEW, CommonUtilities.TYPE_FACE.CALIBRI, Typeface.NORMAL);
        CommonUtilities.setTypeface(context, holder.weakTopics, CommonUtilities.VIEW_TYPE.TEXTVIEW, CommonUtilities.TYPE_FACE.CALIBRI, Typeface.NORMAL);
        CommonUtilities.setTypeface(context, holder.takeTest, CommonUtilities.VIEW_TYPE.BUTTON, CommonUtilities.TYPE_FACE.CALIBRI, Typeface.NORMAL);

    }

    @Override
    public int getItemCount() {
        return mModels.size();
    }

    /**
     * Listeners are attached once per holder and read getAdapterPosition at tap time, so a
     * recycled holder acts on the row it currently shows.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView testName, testTimeQues, weakTopics;
        Button takeTest;
        LinearLayout weakTopicsRow;
        RelativeLayout rl2;

        public MyViewHolder(View itemView) {
            super(itemView);
            testName = (TextView) itemView.findViewById(R.id.test_name);
            testTimeQues = (TextView) itemView.findViewById(R.id.test_time_ques);
            weakTopics = (TextView) itemView.findViewById(R.id.weak_topics);
            takeTest = (Button) itemView.findViewById(R.id.take_test);
            weakTopicsRow = (LinearLayout) itemView.findViewById(R.id.weak_topics_row);

            rl2 = (RelativeLayout) itemView.findViewById(R.id.rl2);
            takeTest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no listener set, button taps are ignored.
                    if (clickListener != null)
                        clickListener.ItemClicked(view, getAdapterPosition());

                }
            });
            // Code for generating views according to the weak topics length
            weakTopics.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    CommonUtilities._Log(CommonUtilities.logs.e, "weakTopicsRow", "topics=" + mModels.get(getAdapterPosition()).getWeak_topics() + " cardView2.isShown()=" + rl2.isShown());


                    // isShown also returns false when an ancestor is hidden, so it drives the
                    // toggle: hidden means expand, shown means collapse.
                    if (!rl2.isShown()) {
                        rl2.setVisibility(View.VISIBLE);

                        String weak_topics = mModels.get(getAdapterPosition()).getWeak_topics();

                        JSONArray jsonarray = null;
                        try {
                            // The topic string must be a JSON array; ["Algebra","Ratios"] becomes
                            // rows "1) Algebra" and "2) Ratios". On a parse failure the exception
                            // is only printed, and the panel stays visible with whatever rows were
                            // added before it.
                            jsonarray = new JSONArray(weak_topics);
                            int pos = 0;
                            for (int i = pos; i < jsonarray.length(); i++) {
                                // The cast needs the adapter's context to be an Activity.
                                weakTopicView = ((Activity) context).getLayoutInflater().inflate(R.layout.remedial_weak_topics_row, null);
                                ((TextView) weakTopicView.findViewById(R.id.weak_topic_name)).setText(((i + 1) + ") " + jsonarray.get(i)));
                                weakTopicsRow.addView(weakTopicView);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    } else {
                        // Clearing the rows on collapse lets the next expand rebuild them without
                        // duplicates.
                        weakTopicsRow.removeAllViews();
                        rl2.setVisibility(View.GONE);
                    }

                    if (clickListener != null) {
                        // ItemClicked2 fires on both expand and collapse, after the panel has
                        // changed.
                        clickListener.ItemClicked2(view, getAdapterPosition());
                    }
                }
            });
        }
    }

    public void SetClickListener(ClickListener clickListener1) {
        clickListener = clickListener1;
    }

    /**
     * ItemClicked reports the action button and ItemClicked2 the weak topics toggle, each with the
     * adapter position.
     */
    public interface ClickListener {
        public void ItemClicked(View view, int pos);

        public void ItemClicked2(View view, int pos);
    }
}
