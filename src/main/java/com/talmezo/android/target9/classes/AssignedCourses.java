/*
 * Screen that fetches the signed-in user's assigned courses from the classroom service and lists
 * them. onCreate sets up the toolbar with an inflated custom header, then calls
 * getAssignedCourses. When the device is online, getAssignedCourses posts the stored user id
 * through CallAddr; otherwise it shows a tappable no-network image. CallAddr reports back through
 * getWebResponse, which parses the JSON into AssignedCoursesHandler entries in models and binds
 * them to a RecyclerView adapter. Tapping a course with status 0 opens SubCourses with its id and
 * name, and tapping the no-network image repeats the request.
 */
package com.talmezo.android.target9.classes;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talmezo.android.target9.R;
import com.talmezo.android.target9.adapter.AssignedCoursesAdapter;
import com.talmezo.android.target9.listeners.OnWebServiceResult;
import com.talmezo.android.target9.models.AssignedCoursesHandler;
import com.talmezo.android.target9.network.CallAddr;
import com.talmezo.android.target9.network.NetworkStatus;
import com.talmezo.android.target9.utils.CommonUtilities;
import com.talmezo.android.target9.utils.SharedPrefManager;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssignedCourses extends AppCompatActivity implements OnWebServiceResult, AssignedCoursesAdapter.ClickListner, View.OnClickListener {
    Toolbar header;
    TextView title, no_itm_txt;
    RecyclerView coursesRecyclerView;
    AssignedCoursesAdapter adapter;
    /**
     * Scratch reference used while parsing. Each loop pass assigns a new object to it and adds
     * that object to models.
     */
    AssignedCoursesHandler courseInfo;
    RelativeLayout parent;
    /**
     * Backing list for the adapter, appended to on each successful response. Its size decides the
     * offline display: a full-screen retry image when it is empty, a snackbar when courses are
     * already shown.
     */
    List<AssignedCoursesHandler> models = new ArrayList<>();
    ImageView no_network;
    CallAddr service;
    /**
     * Flag from the last parsed response. A value of 0 means the server sent a message instead of
     * course data.
     */
    int success;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.courses_main);

        header = findViewById(R.id.common_header);
        setSupportActionBar(header);
        // Inflated without a parent so it can be set as the action bar's custom view. The title
        // TextView is looked up inside it.
        ViewGroup headerView = (ViewGroup) getLayoutInflater().inflate(R.layout.header, null);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(headerView);
        parent = findViewById(R.id.parent);
        title = (TextView) headerView.findViewById(R.id.name);
        title.setText("Assigned Courses");

        no_itm_txt = findViewById(R.id.courses_no_itm_txt);
        no_network = (ImageView) findViewById(R.id.no_network);
        // The no-network image also acts as the retry button, handled in onClick.
        no_network.setOnClickListener(AssignedCourses.this);
        coursesRecyclerView = findViewById(R.id.courses_recyclerview);
        getAssignedCourses();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Builds a form POST with action get_course and the user_id from shared preferences, aimed at
     * the classroom services endpoint on the domain-two URL. This activity is passed in as the
     * result listener.
     */
    public void getAssignedCourses() {
        FormBody.Builder builder = new FormBody.Builder()
                .add("action", "get_course")
                .add("userid", SharedPrefManager.getPrefVal(AssignedCourses.this, "user_id"));
        service = new CallAddr(AssignedCourses.this, CommonUtilities.getDomainTwoUrl(AssignedCourses.this) + "/app/classroom_b2b_services/mob_services_11.php", builder, CommonUtilities.SERVICE_TYPE.COURSES, AssignedCourses.this);


        if (NetworkStatus.getInstance(AssignedCourses.this).isConnectedToInternet()) {
            // The loading dialog opens before execute and is closed by hideLoading at the start of
            // getWebResponse.
            CommonUtilities.showLoading(AssignedCourses.this, service, "Loading Courses...", false, false);
            service.execute();
            no_network.setVisibility(View.GONE);
            no_itm_txt.setVisibility(View.GONE);
        } else {
            // Offline with nothing loaded, show the full-screen retry image. Offline with a list
            // already on screen, keep the list and show a snackbar instead.
            if (models.size() == 0) {
                no_itm_txt.setVisibility(View.GONE);
                no_network.setVisibility(View.VISIBLE);
            } else {
                CommonUtilities.showSnack(parent, getString(R.string.error_connectivity_details));
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Callback from CallAddr with the raw response body. If the result is not from cache and the
     * device reports no network, the same offline display as in getAssignedCourses is used.
     * Otherwise an empty body shows a generic error text and hides the list.
     */
    @Override
    public void getWebResponse(String result, CommonUtilities.SERVICE_TYPE service_type, boolean from_cache) {
        // Dismissed first so the dialog closes on every path below.
        CommonUtilities.hideLoading();
        if (!from_cache && !CommonUtilities._isNetworkAvailable(AssignedCourses.this)) {
            if (models.size() == 0) {
                no_itm_txt.setVisibility(View.GONE);
                no_network.setVisibility(View.VISIBLE);
            } else {
                CommonUtilities.showSnack(parent, getString(R.string.error_connectivity_details));
            }
        } else {
            if (result.isEmpty()) {
                no_itm_txt.setText("Something went wrong. Please try later");
                no_itm_txt.setVisibility(View.VISIBLE);
                coursesRecyclerView.setVisibility(View.GONE);
            } else {
                switch (service_type) {
                    case COURSES:
                        try {
                            JSONObject rspObj = new JSONObject(result);
                            // getInt throws JSONException if "success" is missing or not numeric,
                            // which sends the body to the error report.
                            success = rspObj.getInt("success");
                            if (success == 0) {
                                no_itm_txt.setText(rspObj.getString("message"));
                                coursesRecyclerView.setVisibility(View.GONE);
                                no_itm_txt.setVisibility(View.VISIBLE);
                            } else {
                                // Every element must carry all seven keys. For example,
                                // {"course_id":"12",...,"status":0} becomes a clickable course. A
                                // missing key stops the loop with JSONException, leaving earlier
                                // entries in models but no adapter set.
                                JSONArray jarray = rspObj.getJSONArray("data");
                                for (int i = 0; i < jarray.length(); i++) {
                                    JSONObject resJSO = jarray.getJSONObject(i);
                                    courseInfo = new AssignedCoursesHandler();
                                    courseInfo.setCourse_id(resJSO.getString("course_id"));
                                    courseInfo.setClient_id(resJSO.getString("client_id"));
                                    courseInfo.setCat_id(resJSO.getString("cat_id"));
                                    courseInfo.setCourse_name(resJSO.getString("course_name"));
                                    courseInfo.setAllow_type(resJSO.getString("allow_type"));
                                    courseInfo.setDate(resJSO.getString("date"));
                                    courseInfo.setStatus(resJSO.getInt("status"));
                                    models.add(courseInfo);
                                }
                                try {
                                    // A new layout manager and adapter are created on every
                                    // successful response, over the whole models list.
                                    coursesRecyclerView.setLayoutManager(new LinearLayoutManager(AssignedCourses.this));
                                    adapter = new AssignedCoursesAdapter(AssignedCourses.this, models);
                                    coursesRecyclerView.setAdapter(adapter);
                                    adapter.setClickListner(AssignedCourses.this);
                                    no_itm_txt.setVisibility(View.GONE);
                                } catch (Exception e) {
                                    CommonUtilities._Log(CommonUtilities.logs.e, "AssignedCourse=", e.toString());
                                }
                            }
                        } catch (JSONException e) {
                            // Parse failures are reported together with the service type and the
                            // raw body.
                            e.printStackTrace();
                            CommonUtilities.sendErrorReport(AssignedCourses.this, service_type, result, e);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                }
            }
        }
    }

    @Override
    public void itemClicked(View v, int position) {
        // Only courses with status 0 open SubCourses; other statuses are only logged. position
        // indexes models, the same list handed to the adapter.
        CommonUtilities._Log(CommonUtilities.logs.e, "course", "" + models.get(position).getStatus());
        if (models.get(position).getStatus() == 0) {
            Intent sub_intent = new Intent(AssignedCourses.this, SubCourses.class);
            sub_intent.putExtra("course_id", models.get(position).getCourse_id());
            sub_intent.putExtra("course_name", models.get(position).getCourse_name());
            startActivity(sub_intent);
        }
    }

    @Override
    public void onClick(View view) {
        // Retry reruns the full request, including the connectivity check and the loading dialog.
        if (view.getId() == no_network.getId()) {
            getAssignedCourses();
        }
    }
}
