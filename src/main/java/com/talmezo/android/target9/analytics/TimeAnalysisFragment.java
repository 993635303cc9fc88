/*
 * Fetches and shows how much time was spent on each question of a test attempt, with buttons that
 * filter the list. getTimeAnalysis posts the attempt, test and category ids from the fragment
 * arguments together with the stored user id, and the reply comes back through getWebResponse.
 * That method shows an error dialog or a subscription panel, or else fills three lists (every row,
 * rows with saved 0, rows with saved 1) and shows all rows. onClick greys all three filter
 * buttons, then highlights the one pressed and swaps in an adapter over its list, or, for the
 * no-network image, runs the request again.
 */
package com.talmezo.android.target9.analytics;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talmezo.android.target9.R;
import com.talmezo.android.target9.adapter.TimeAnalysisAdapter;
import com.talmezo.android.target9.listeners.OnWebServiceResult;
import com.talmezo.android.target9.models.TimeAnalysisHandler;
import com.talmezo.android.target9.network.CallAddr;
import com.talmezo.android.target9.network.NetworkStatus;
import com.talmezo.android.target9.utils.CommonUtilities;
import com.talmezo.android.target9.utils.SharedPrefManager;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class TimeAnalysisFragment extends Fragment implements OnWebServiceResult,View.OnClickListener{

    RecyclerView time_data;
    /**
     * model holds every parsed row; takenmodel and savermodel hold the same row objects split by
     * saved == 0 and saved == 1, so a row with any other saved value appears only under the all
     * filter.
     */
    List<TimeAnalysisHandler> model=new ArrayList<>();
    List<TimeAnalysisHandler> takenmodel=new ArrayList<>();
    List<TimeAnalysisHandler> savermodel=new ArrayList<>();
    TextView time_txt,no_item,subscribe_txt_msg;
    LinearLayout parent;
    RelativeLayout subscribed;
    Button all,saver_btn,taken_btn,subscribe_btn;
    ImageView no_network;
    View v;
    public TimeAnalysisFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound only here, and getTimeAnalysis and getWebResponse use parent, subscribed
        // and no_network, so neither may run before onCreateView.
        v = inflater.inflate(R.layout.time_analysis_fragment, container, false);
        time_data=(RecyclerView) v.findViewById(R.id.time_data);
        time_txt=(TextView) v.findViewById(R.id.time_txt);
        parent=(LinearLayout) v.findViewById(R.id.time_analysis_page);
        subscribed = (RelativeLayout) v.findViewById(R.id.subscribed);
        no_item = (TextView) v.findViewById(R.id.no_item);

        no_network = (ImageView) v.findViewById(R.id.no_network);
        // The no-network image doubles as a retry control, because onClick sends its id to
        // getTimeAnalysis.
        no_network.setOnClickListener(this);

        all = (Button) v.findViewById(R.id.all_btn);
        saver_btn = (Button) v.findViewById(R.id.saver_btn);
        taken_btn = (Button) v.findViewById(R.id.taken_btn);

        subscribe_txt_msg = (TextView) v.findViewById(R.id.text_msg);
        subscribe_btn =(Button) v.findViewById(R.id.subscribe_btn);

        // subscribe_btn is not registered here; it gets its listener only in the user_subscribed
        // == 0 branch of getWebResponse.
        all.setOnClickListener(this);
        saver_btn.setOnClickListener(this);
        taken_btn.setOnClickListener(this);

        return v;
    }

    /**
     * Needs the fragment arguments to hold ttakenId, test_id and main_cat_id, since getArguments()
     * is dereferenced without a check.
     */
    public void getTimeAnalysis(){
        // Returns quietly if the fragment is not attached to an activity.
        if(getActivity()==null)
            return;

        FormBody.Builder builder = new FormBody.Builder();
        builder.add("ttakenid", getArguments().getString("ttakenId"));
        builder.add("user_id", SharedPrefManager.getPrefVal(getActivity(),"user_id"));
        // Prefixing "" turns a missing argument into the text "null" in the form, where ttakenid
        // above receives the raw value.
        builder.add("test_id", "" + getArguments().getString("test_id"));
        builder.add("category_id", "" + getArguments().getString("main_cat_id"));
        // Offline, no request is made and only the no-network image is left visible, so the user
        // can tap it to retry.
        if (NetworkStatus.getInstance(getActivity()).isConnectedToInternet()) {
            final CallAddr callAddr = new CallAddr(getActivity(),
                    CommonUtilities.getDomainOneUrl(getActivity()) + "/app/exam_prep_app_upgraded/exam_prep.php/time_wise_analysis",
                    builder, CommonUtilities.SERVICE_TYPE.GET_TIME_ANALYSIS, this);
            // Both result panels stay hidden while the request runs; getWebResponse decides which
            // one to reveal.
            parent.setVisibility(View.GONE);
            no_network.setVisibility(View.GONE);
            CommonUtilities.showLoading(getActivity(),callAddr,"Loading..",false,false);
            subscribed.setVisibility(View.GONE);
            // The reply is delivered to getWebResponse, because this fragment was passed as the
            // listener with type GET_TIME_ANALYSIS.
            callAddr.execute();
        }else {
            parent.setVisibility(View.GONE);
            no_network.setVisibility(View.VISIBLE);
            subscribed.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void getWebResponse(String jsonData, CommonUtilities.SERVICE_TYPE serviceType, boolean error) {
        // A reply can arrive after the fragment has left its activity, so it is dropped unless the
        // fragment is still attached and added.
        if(getActivity()==null)
            return;
        if(isDetached())
            return;
        if(isAdded()) {
            // The loading dialog closes before the service type is checked, so it closes for any
            // type.
            CommonUtilities.hideLoading();
            switch (serviceType) {
                case GET_TIME_ANALYSIS:
                    // An empty body counts as a failed call; closing the dialog also finishes the
                    // host activity.
                    if (jsonData.isEmpty()) {
                        CommonUtilities.showDialog(getActivity(),
                                "", "Something went wrong. Please try later", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        CommonUtilities.dialog.dismiss();
                                        getActivity().finish();
                                    }
                                }, 1);
                        return;
                    }
                    try {
                        JSONObject m_jObject = new JSONObject(jsonData);
                        // Branch order: success 0 is an error that ends the activity, success 2
                        // shows a message panel with no subscribe button, then user_subscribed 0
                        // shows the panel with an unlock prompt, and anything else is parsed as
                        // data. For example, success 1 with user_subscribed 1 reaches the data
                        // branch, and success 1 without a user_subscribed key throws and lands in
                        // the catch.
                        if (m_jObject.getInt("success") == 0) {
                            CommonUtilities.showDialog(getActivity(), "",
                                    "" + Html.fromHtml(m_jObject.getString("message")), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            CommonUtilities.dialog.dismiss();
                                            getActivity().finish();
                                        }
                                    }, 1);
                            return;
                        }else if(m_jObject.getInt("success") == 2){
                            subscribed.setVisibility(View.VISIBLE);
                            parent.setVisibility(View.GONE);
                            // This message may carry HTML and is rendered through Html.fromHtml,
                            // while the unsubscribed branch below sets its message as plain text.
                            subscribe_txt_msg.setText(Html.fromHtml(m_jObject.getString("message")));
                            subscribe_btn.setVisibility(View.GONE);
                        }else if(m_jObject.getInt("user_subscribed")==0){
                            subscribed.setVisibility(View.VISIBLE);
                            parent.setVisibility(View.GONE);
                            subscribe_txt_msg.setText(m_jObject.getString("message"));
                            // A new listener replaces the old one each time this branch runs; it
                            // only shows the unlock_test string in a dialog.
                            subscribe_btn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    CommonUtilities.showDialog( getContext(),"", ""+getContext().getResources().getString(R.string.unlock_test));
                                }
                            });
                        }else {

                            // The lists are emptied before refilling, so a retry does not
                            // duplicate rows.
                            takenmodel.clear();
                            savermodel.clear();
                            model.clear();

                            parent.setVisibility(View.VISIBLE);
                            subscribed.setVisibility(View.GONE);
                            // parent becomes visible before the array is parsed. A bad row stops
                            // the loop, the adapter is not replaced, and the catch below hides
                            // parent and tells the user.
                            time_txt.setText(m_jObject.getString("saved_time"));
                            JSONArray time_analysis = m_jObject.getJSONArray("time_analysis");
                            for (int i = 0; i < time_analysis.length(); i++) {

                                JSONObject j_obj = time_analysis.getJSONObject(i);
                                TimeAnalysisHandler analysis_data = new TimeAnalysisHandler();
                                analysis_data.setQueNo(j_obj.getInt("que_no"));
                                analysis_data.setTopicName(j_obj.getString("topic_name"));
                                analysis_data.setTime(j_obj.getString("time"));
                                analysis_data.setSaved(j_obj.getInt("saved"));
                                model.add(analysis_data);

                                // For saved values 0, 1, 0 this gives three rows in model, two in
                                // takenmodel and one in savermodel.
                                if (j_obj.getInt("saved") == 0)
                                    takenmodel.add(analysis_data);
                                else if (j_obj.getInt("saved") == 1)
                                    savermodel.add(analysis_data);
                            }
                            // The all list is shown after parsing, but the filter buttons keep
                            // whatever styling the last click gave them.
                            TimeAnalysisAdapter adapter = new TimeAnalysisAdapter(getActivity(), model);
                            time_data.setAdapter(adapter);
                            time_data.setLayoutManager(new LinearLayoutManager(getActivity()));
                        }

                    } catch (Exception e) {
                        // Catches JSON errors, including a missing key in any row, so one bad row
                        // cancels the whole result.
                        e.printStackTrace();
                        parent.setVisibility(View.GONE);
                        CommonUtilities.showDialog(getActivity(), "", "Something went wrong. Please try later");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every click first resets all three buttons to grey with their default icons, and each
        // case then styles only its own button; a retry tap leaves all three grey.
        all.setBackgroundResource(R.drawable.time_analysis_all_grey_btn);
        saver_btn.setBackgroundResource(R.drawable.time_analysis_saver_grey_btn);
        taken_btn.setBackgroundResource(R.drawable.time_analysis_taken_grey_btn);
        saver_btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.saver,
                0, 0, 0);
        taken_btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.taken,
                0, 0, 0);
        taken_btn.setTextColor(Color.parseColor("#a3a3a3"));
        all.setTextColor(Color.parseColor("#a3a3a3"));
        saver_btn.setTextColor(Color.parseColor("#a3a3a3"));
        switch (v.getId()){
            case R.id.no_network:{
                getTimeAnalysis();
                break;
            }
            case R.id.all_btn:{
                // Each tap builds a new adapter and layout manager over the chosen list instead of
                // updating the current ones.
                TimeAnalysisAdapter adapter=new TimeAnalysisAdapter(getActivity(),model);
                time_data.setAdapter(adapter);
                time_data.setLayoutManager(new LinearLayoutManager(getActivity()));
                all.setBackgroundResource(R.drawable.time_analysis_all_btn);
                all.setTextColor(Color.WHITE);
                time_data.setVisibility(View.VISIBLE);
                no_item.setVisibility(View.GONE);
                break;
            }
            case R.id.saver_btn:{
                // With no saved rows, the list is hidden and a message shown in its place; the
                // previous adapter stays attached but out of sight.
                if(savermodel.size()==0){
                    no_item.setText("You did not save any time on any question");
                    time_data.setVisibility(View.GONE);
                    no_item.setVisibility(View.VISIBLE);
                }else {
                    TimeAnalysisAdapter adapter=new TimeAnalysisAdapter(getActivity(),savermodel);
                    time_data.setAdapter(adapter);
                    time_data.setLayoutManager(new LinearLayoutManager(getActivity()));
                    time_data.setVisibility(View.VISIBLE);
                    no_item.setVisibility(View.GONE);
                }
                saver_btn.setBackgroundResource(R.drawable.time_analysis_saver_blue_btn);
                saver_btn.setTextColor(Color.WHITE);
                saver_btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.saver_w,
                        0, 0, 0);
                taken_btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.taken,
                        0, 0, 0);
                break;
            }
            case R.id.taken_btn:{
                // Same handling as the saver filter, applied to rows with saved == 0.
                if(takenmodel.size()==0){
                    no_item.setText("You did not take any time on any question");
                    time_data.setVisibility(View.GONE);
                    no_item.setVisibility(View.VISIBLE);
                }else {
                    TimeAnalysisAdapter adapter=new TimeAnalysisAdapter(getActivity(),takenmodel);
                    time_data.setAdapter(adapter);
                    time_data.setLayoutManager(new LinearLayoutManager(getActivity()));
                    time_data.setVisibility(View.VISIBLE);
                    no_item.setVisibility(View.GONE);
                }
                saver_btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.saver,
                        0, 0, 0);
                taken_btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.taken_w,
                        0, 0, 0);
                taken_btn.setBackgroundResource(R.drawable.time_analysis_taken_blue_btn);
                taken_btn.setTextColor(Color.WHITE);
                break;
            }
        }
    }
}
