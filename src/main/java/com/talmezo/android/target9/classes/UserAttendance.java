/*
 * Displays the signed-in user's course attendance and recent leave records, and links to applying
 * for leave and to the full leave history. Each time the activity resumes, executeQuery posts the
 * stored user_id to the leave_record endpoint through CallAddr. The reply comes back to
 * getWebResponse, which parses the JSON into the two bean lists and binds them to the course and
 * leave ListViews. When there is no connection, a no-network image replaces the scroll content,
 * and tapping that image retries the request.
 */
package com.talmezo.android.target9.classes;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.talmezo.android.target9.R;
import com.talmezo.android.target9.adapter.CourseAttendanceAdapter;
import com.talmezo.android.target9.adapter.LeaveAdapter;
import com.talmezo.android.target9.listeners.OnWebServiceResult;
import com.talmezo.android.target9.models.CourseAttendanceBean;
import com.talmezo.android.target9.models.LeaveStatusBean;
import com.talmezo.android.target9.network.CallAddr;
import com.talmezo.android.target9.network.NetworkStatus;
import com.talmezo.android.target9.utils.CommonUtilities;
import com.talmezo.android.target9.utils.Constants;
import com.talmezo.android.target9.utils.SharedPrefManager;

import java.util.ArrayList;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserAttendance extends AppCompatActivity implements View.OnClickListener, OnWebServiceResult {

    Toolbar toolbar;
    ListView courseList, leaveList;
    Button leaveApplyBtn;
    /**
     * Both lists live as long as the activity and are refilled on every refresh. They are cleared
     * at the start of each non-empty response, so repeated resumes do not stack duplicate rows.
     */
    ArrayList<CourseAttendanceBean> courseModel = new ArrayList<>();
    ArrayList<LeaveStatusBean> leaveModel = new ArrayList<>();
    ImageView no_network;
    TextView no_txt,view_more_txt, error_message;
    RelativeLayout parent;
    ScrollView scrollView;
    CardView section1,section2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate only wires views and listeners and sends no request, because onResume always
        // follows it and issues the first query.
        setContentView(R.layout.userattendance);
        toolbar = (Toolbar) findViewById(R.id.common_header);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        parent = (RelativeLayout) findViewById(R.id.parent);
        no_txt = (TextView) findViewById(R.id.courses_no_itm_txt);
        view_more_txt = (TextView) findViewById(R.id.view_more);
        view_more_txt.setOnClickListener(this);
        no_network = (ImageView) findViewById(R.id.no_network);
        no_network.setOnClickListener(this);
        section1=(CardView)findViewById(R.id.section1);
        section2=(CardView)findViewById(R.id.section2);
        // The stock back arrow is tinted white with SRC_ATOP so the drawable's shape keeps its
        // alpha and takes the new colour.
        Drawable upArrow = ContextCompat.getDrawable(UserAttendance.this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(ContextCompat.getColor(UserAttendance.this,R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        scrollView = (ScrollView) findViewById(R.id.scroll);
        courseList = (ListView) findViewById(R.id.course_attendance_list);
        leaveList = (ListView) findViewById(R.id.leave_list);
        leaveApplyBtn = (Button) findViewById(R.id.apply);
        leaveApplyBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.apply:
                // Applying for leave needs a connection, so when offline a snackbar on scrollView
                // is shown instead of opening TutorApplyLeave.
                if (CommonUtilities._isNetworkAvailable(this)) {
                    Intent leaveApply = new Intent(UserAttendance.this, TutorApplyLeave.class);
                    startActivity(leaveApply);
                } else
                    CommonUtilities.showSnack(scrollView, Constants.NO_NETWORK);
                break;
            // The no-network image also acts as the retry control; executeQuery checks
            // connectivity again and either loads or keeps the image shown.
            case R.id.no_network:
                executeQuery();
                break;
            case R.id.view_more:
                Intent intent = new Intent(this, LeaveStatus.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Querying here, rather than in onCreate, reloads the data whenever the activity returns
        // to the foreground. For example, a leave just applied for in TutorApplyLeave appears on
        // return.
        executeQuery();
        CommonUtilities.hideKeyboard(UserAttendance.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        CommonUtilities.hideKeyboard(UserAttendance.this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen instead of navigating to a parent activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void executeQuery() {
        if (NetworkStatus.getInstance(this).isConnectedToInternet()) {
            FormBody.Builder paramsBuilder = new FormBody.Builder();
            paramsBuilder.add("user_id", SharedPrefManager.getPrefVal(UserAttendance.this, "user_id"));
            // The SERVICE_TYPE tag and the listener argument this route the reply back to the
            // GET_COURSE_ATTENDANCE case of getWebResponse.
            CallAddr callToAddress = new CallAddr(this, CommonUtilities.getDomainTwoUrl(this) + "/app/k12/K12_TA.php/leave_record", paramsBuilder, CommonUtilities.SERVICE_TYPE.GET_COURSE_ATTENDANCE, this);
            // The loading dialog is tied to this call and shown before execute; getWebResponse
            // hides it as its first step.
            CommonUtilities.showLoading(this,callToAddress,"Please wait...",false,false);
            no_network.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            callToAddress.execute();
        } else {
            no_network.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
        }
    }

    @Override
    public void getWebResponse(String response, CommonUtilities.SERVICE_TYPE serviceType, boolean success) {
        // Only GET_COURSE_ATTENDANCE is handled; a reply tagged with any other service type is
        // ignored.
        switch (serviceType) {
            case GET_COURSE_ATTENDANCE:
                try {
                    // Hiding the loader before parsing means the dialog also closes when the
                    // response is malformed and the catch block runs.
                    CommonUtilities.hideLoading();
                    if (!response.isEmpty()) {
                        courseModel.clear();
                        leaveModel.clear();
                        JSONObject jsonObject = new JSONObject(response);
                        int courseCount, leaveCount;
                        // A success value of 0 means no data: the server's message is rendered as
                        // HTML in no_txt and the scroll content is hidden. A missing success key
                        // throws and ends in the catch block.
                        int success_val = jsonObject.getInt("success");
                        if (success_val == 0) {
                            no_txt.setVisibility(View.VISIBLE);
                            no_txt.setText(Html.fromHtml(jsonObject.getString("message")));
                            scrollView.setVisibility(View.GONE);
                        } else {
                            scrollView.setVisibility(View.VISIBLE);
                            no_txt.setVisibility(View.GONE);
                            JSONArray jsonArray = jsonObject.getJSONArray("course_attendance_detail");
                            // Show at most four courses
                            if(4>jsonArray.length()) {
                                // For example, six courses give courseCount 4 and three courses
                                // give courseCount 3.
                                courseCount=jsonArray.length();
                            }
                            else{
                                courseCount=4;
                            }
                            // An empty course array hides the first card, but the adapter is still
                            // set below with the now-empty list.
                            if (jsonArray.length() == 0)
                                section1.setVisibility(View.GONE);
                            else {
                                section1.setVisibility(View.VISIBLE);
                                for (int i = 0; i < courseCount; i++) {
                                    JSONObject attendance_detail = jsonArray.getJSONObject(i);
                                    CourseAttendanceBean bean = new CourseAttendanceBean();
                                    bean.setCourseName(attendance_detail.getString("course_name"));
                                    bean.setProgress(attendance_detail.getDouble("attendance"));
                                    courseModel.add(bean);
                                }
                            }
                            CourseAttendanceAdapter adapter = new CourseAttendanceAdapter(UserAttendance.this, courseModel);
                            courseList.setAdapter(adapter);
                            // This runs after setAdapter so the list height is computed from the
                            // freshly bound rows.
                            CommonUtilities.setListViewHeightBasedOnChildren(courseList);
                            JSONArray leaveArray = jsonObject.getJSONArray("details");
                            // Show at most two leave records; the rest are behind "view more"
                            if (2 > leaveArray.length()) {
                                leaveCount = leaveArray.length();
                            } else {
                                leaveCount = 2;
                            }
                            // The link appears only when records are left over. For example, five
                            // records show two rows plus the link, while exactly two records show
                            // both rows without it.
                            if(leaveArray.length()>2){
                                view_more_txt.setVisibility(View.VISIBLE);
                            }
                            else{
                                view_more_txt.setVisibility(View.GONE);
                            }
                            if (leaveArray.length() == 0)
                                section2.setVisibility(View.GONE);
                            else {
                                section2.setVisibility(View.VISIBLE);
                                for (int i = 0; i < leaveCount; i++) {
                                    JSONObject leave_detail = leaveArray.getJSONObject(i);
                                    LeaveStatusBean bean = new LeaveStatusBean();
                                    bean.setBatch_name(leave_detail.getString("batch_name"));
                                    bean.setFromdate(leave_detail.getString("fromdate"));
                                    bean.setTodate(leave_detail.getString("todate"));
                                    bean.setStatus(leave_detail.getString("status"));
                                    bean.setReason(leave_detail.getString("reason"));
                                    // status_val must be numeric; a missing or non-numeric value
                                    // throws, so the whole response is treated as an error.
                                    bean.setStatusVal(leave_detail.getInt("status_val"));
                                    bean.setMonthName(leave_detail.getString("month"));
                                    leaveModel.add(bean);
                                }
                            }
                            LeaveAdapter leaveadapter = new LeaveAdapter(UserAttendance.this, leaveModel);
                            leaveList.setAdapter(leaveadapter);
                        }
                    } else {
                        // An empty body gets the same generic message as a parse failure.
                        scrollView.setVisibility(View.GONE);
                        no_txt.setVisibility(View.VISIBLE);
                        no_txt.setText("Something went wrong. Please try later");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    scrollView.setVisibility(View.GONE);
                    no_txt.setVisibility(View.VISIBLE);
                    no_txt.setText("Something went wrong. Please try later");
                }
                break;
        }
    }
}
