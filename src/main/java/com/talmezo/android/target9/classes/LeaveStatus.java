/*
 * Shows the signed-in user's leave records in a list and lets them move on to the leave
 * application screen. On creation it binds an empty list and adapter to the RecyclerView, then
 * calls executeQuery. executeQuery posts the stored user_id to the leave record service through
 * CallAddr, with this activity as the listener. The reply arrives in getWebResponse, which parses
 * the details array into LeaveStatusBean objects and swaps in a fresh adapter, or else shows the
 * server's message or an error line. Tapping the offline image or the error line repeats the
 * request.
 */
package com.talmezo.android.target9.classes;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talmezo.android.target9.R;
import com.talmezo.android.target9.adapter.LeaveStatusAdapter;
import com.talmezo.android.target9.customViews.DividerItemDecoration;
import com.talmezo.android.target9.listeners.OnWebServiceResult;
import com.talmezo.android.target9.models.LeaveStatusBean;
import com.talmezo.android.target9.network.CallAddr;
import com.talmezo.android.target9.network.NetworkStatus;
import com.talmezo.android.target9.utils.CommonUtilities;
import com.talmezo.android.target9.utils.Constants;
import com.talmezo.android.target9.utils.SharedPrefManager;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class LeaveStatus extends AppCompatActivity implements OnWebServiceResult, View.OnClickListener{

    /**
     * Shown when the service returns an empty reply; tapping it retries the load.
     */
    TextView error_message;
    CallAddr Task;
    String URL;
    FormBody.Builder body;
    /**
     * Visible when there is no connection at request time; tapping it retries.
     */
    ImageView no_network;
    LayoutInflater inflater;
    LeaveStatusAdapter adapter;
    RecyclerView recyclerView;
    /**
     * Starts empty so the adapter has something to bind before the first reply; getWebResponse
     * replaces it with a new list rather than filling this one.
     */
    List<LeaveStatusBean> list;
    Button apply_leave;
    /**
     * Holds the server's message in place of the list when the reply reports success 0.
     */
    TextView empty;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_status);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        no_network = (ImageView) findViewById(R.id.no_network);
        no_network.setOnClickListener(this);
        error_message = (TextView) findViewById(R.id.error_message);
        error_message.setOnClickListener(this);

        list = new ArrayList<LeaveStatusBean>();
        adapter = new LeaveStatusAdapter(this, list);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager recyclerLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(recyclerLayoutManager);
        // Fires the first request while the list is still empty; the result comes back through
        // getWebResponse.
        executeQuery("load");

        apply_leave = (Button) findViewById(R.id.applyLeave);
        empty = findViewById(R.id.empty_view);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            super.onBackPressed();
        }
        // Returns true for every item, so no item reaches the default handling.
        return true;
    }
    @Override
    protected void onResume() {
        super.onResume();

    }

    private void executeQuery(String action){
        // Only the action "load" does anything; any other string leaves the screen unchanged.
        if (action.equalsIgnoreCase("load")){
            if (error_message != null) {
                // Hide any error from an earlier failed attempt before retrying.
                error_message.setVisibility(View.GONE);
            }
            if (NetworkStatus.getInstance(this).isConnectedToInternet()) {
                URL = CommonUtilities.getDomainTwoUrl(this)+ "/app/k12/K12_TA.php/leave_record";
                body = new FormBody.Builder()
                        .add("user_id", SharedPrefManager.getPrefVal(this, "user_id"));
                // Passing this activity as the listener routes the reply to getWebResponse with
                // SERVICE_LEAVE_RECORDS as its service type.
                Task = new CallAddr(LeaveStatus.this, URL, body, CommonUtilities.SERVICE_TYPE.SERVICE_LEAVE_RECORDS, this);
                CommonUtilities.showLoading(LeaveStatus.this, Task, "Loading...", false, false);
                Task.execute();
                // Visibility is switched as soon as the request starts, not when it finishes.
                no_network.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }else {
                // No request is sent offline; the offline image replaces the list until it is
                // tapped.
                no_network.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Both the offline image and the error line retry the same load.
        if (v.getId() == no_network.getId()) {
            executeQuery("load");
        }
        else if (v.getId() == error_message.getId()) {
            executeQuery("load");
        }
    }

    @Override
    public void getWebResponse(String data, CommonUtilities.SERVICE_TYPE service_type, boolean sqLiteQueryStatus) {
        // Dismiss the loading indicator first, whatever the outcome.
        CommonUtilities.hideLoading();
        if (!data.isEmpty()){
            if (CommonUtilities.checkSuccess(data)){
                // A new list is built for every successful reply, so records from an earlier load
                // are not kept.
                list = new ArrayList<LeaveStatusBean>();
                try {
                    JSONObject json_object = new JSONObject(data);
                    JSONArray json_array = json_object.getJSONArray("details");
                    for (int i=0; i<json_array.length(); i++){
                        LeaveStatusBean bean = new LeaveStatusBean();
                        JSONObject object = json_array.getJSONObject(i);

                        // Each field is optional and a missing key leaves the bean's default in
                        // place; status_val is read as an int, so a non-numeric value throws and
                        // ends the parse.
                        if (object.has("fromdate"))
                            bean.setFromdate(object.getString("fromdate"));

                        if (object.has("todate"))
                            bean.setTodate(object.getString("todate"));

                        if (object.has("status"))
                            bean.setStatus(object.getString("status"));

                        if (object.has("reason"))
                            bean.setReason(object.getString("reason"));

                        if (object.has("batch_name"))
                            bean.setBatch_name(object.getString("batch_name"));

                        if (object.has("status_val"))
                            bean.setStatusVal(object.getInt("status_val"));

                        if (object.has("month"))
                            bean.setMonthName(object.getString("month"));
                        list.add(bean);
                    }
                    // An empty details array leaves the old adapter and its list on screen.
                    // Example: a reply with two records builds a two-item list and a new adapter
                    // bound to it.
                    if (!list.isEmpty()) {
                        adapter = new LeaveStatusAdapter(this, list);
                        recyclerView.setAdapter(adapter);
                        LinearLayoutManager recyclerLayoutManager = new LinearLayoutManager(this);
                        recyclerView.setLayoutManager(recyclerLayoutManager);
                        recyclerView.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(this, R.drawable.line), false, false));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else {
                try {
                    // checkSuccess rejected the reply; only an explicit success of 0 switches to
                    // the message view, and other values change nothing.
                    int success = new JSONObject(data).getInt("success");
                    if (success == 0){
                        empty.setVisibility(View.VISIBLE);
                        // Html.fromHtml renders any markup in the server's message.
                        empty.setText(Html.fromHtml(CommonUtilities.checkErrorMessage(data)));
                        recyclerView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }else {
            // An empty reply is treated as a failed call: the error line shows text from
            // checkErrorMessage, and both the list and the message view are hidden.
            if (error_message != null) {
                error_message.setVisibility(View.VISIBLE);
                error_message.setText(Html.fromHtml(CommonUtilities.checkErrorMessage(data)));
            }
            recyclerView.setVisibility(View.GONE);
            empty.setVisibility(View.GONE);
        }
    }

    /**
     * The View parameter fits the signature Android uses for onClick handlers declared in a
     * layout.
     */
    public void applyLeave(View view) {
        if (CommonUtilities._isNetworkAvailable(this)){
            // Finishing first removes this screen from the back stack, so going back from
            // TutorApplyLeave skips it.
            finish();
            startActivity(new Intent(this, TutorApplyLeave.class));
        }else {
            // Offline, a snackbar with the NO_NETWORK text appears over the list and the screen
            // stays open.
            CommonUtilities.showSnack(recyclerView, Constants.NO_NETWORK);
        }
    }
}
