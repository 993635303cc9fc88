/*
 * Lets the user pick one main category and enrol in it. onCreate calls getCatList, which posts to
 * the categories endpoint; the MAIN_CAT_LIST response fills catListArray and the RecyclerView.
 * Tapping a row stores its id in catId through selectCatClickedListener. The submit button checks
 * that catId is not empty and then calls submitCat, which posts to the course_enrollment endpoint.
 * A successful COURSE_ENROLLMENT response saves the user's profile values with SharedPrefManager,
 * opens B2bDashboard and finishes this activity. Both requests share the param and catList fields,
 * and each call overwrites them.
 */
package com.talmezo.android.target9.classes;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talmezo.android.target9.R;
import com.talmezo.android.target9.adapter.SelectCatSingleAdapter;
import com.talmezo.android.target9.listeners.OnWebServiceResult;
import com.talmezo.android.target9.models.SelectMainCatSingleHandler;
import com.talmezo.android.target9.network.CallAddr;
import com.talmezo.android.target9.network.NetworkStatus;
import com.talmezo.android.target9.utils.CommonUtilities;
import com.talmezo.android.target9.utils.SharedPrefManager;

import java.util.ArrayList;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectMainCat extends AppCompatActivity implements
        View.OnClickListener, OnWebServiceResult, SelectCatSingleAdapter.SelectCatInterface {
    RecyclerView rv_main_cat;
    ArrayList<SelectMainCatSingleHandler> catListArray;
    CallAddr catList;
    ImageView no_network;
    /**
     * Form of the most recent request, kept in a field so getWebResponse can attach it to error
     * reports.
     */
    FormBody.Builder param;
    RelativeLayout select_catpage;
    /**
     * Empty until a row is tapped; submit refuses to send while it is empty.
     */
    String catId = "";
    Button submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_main_cat);
        rv_main_cat = (RecyclerView) findViewById(R.id.rv_main_cat);
        submit = (Button) findViewById(R.id.submit);
        no_network = (ImageView) findViewById(R.id.no_network);
        select_catpage = (RelativeLayout) findViewById(R.id.select_catpage);
        catListArray = new ArrayList<>();
        getCatList();
        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                if (catId.equals("") || catId.isEmpty()) {
                    Toast.makeText(this, "Please select a category", Toast.LENGTH_SHORT).show();
                } else {
                    submitCat();
                }
                break;
        }
    }

    @Override
    public void getWebResponse(String result, CommonUtilities.SERVICE_TYPE serviceType, boolean error) {
        switch (serviceType) {
            case MAIN_CAT_LIST:
                // Each case hides the loading indicator itself before looking at the result.
                CommonUtilities.hideLoading();
                if (result.isEmpty()) {
                    CommonUtilities.showSnack(select_catpage, "Something went wrong. Please try later");
                } else {
                    try {
                        CommonUtilities._Log(CommonUtilities.logs.e, "result", result);
                        JSONObject jsonObject = new JSONObject(result);
                        JSONArray categories = jsonObject.getJSONArray("categories");

                        // A category without name or id is stored with an empty string. Tapping
                        // such a row leaves catId empty, so submit is rejected with a toast.
                        for (int i = 0; i < categories.length(); i++) {
                            SelectMainCatSingleHandler selectMainCatSingleHandler = new SelectMainCatSingleHandler();
                            JSONObject cat_info = categories.getJSONObject(i);
                            selectMainCatSingleHandler.setCat_name(cat_info.has("name") ? cat_info.getString("name") : "");
                            selectMainCatSingleHandler.setId(cat_info.has("id") ? cat_info.getString("id") : "");
                            catListArray.add(selectMainCatSingleHandler);
                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
                            rv_main_cat.setLayoutManager(linearLayoutManager);
                            rv_main_cat.setAdapter(new SelectCatSingleAdapter(this, catListArray, this));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The error report carries the request form and the raw result; no_network
                        // is hidden so only the logged failure remains.
                        CommonUtilities.sendErrorReport(this, serviceType, param, result, e);
                        no_network.setVisibility(View.GONE);
                    }
                }
                break;

            case COURSE_ENROLLMENT:
                CommonUtilities.hideLoading();
                if (result.isEmpty()) {
                    CommonUtilities.showSnack(select_catpage, "Something went wrong. Please try later");
                } else {
                    try {
                        CommonUtilities._Log(CommonUtilities.logs.e, "result", result);
                        JSONObject jsonObject = new JSONObject(result);
                        // Only success 1 leads to saving and navigation; any other value shows the
                        // server's message.
                        if (jsonObject.getInt("success") == 1) {
                            // Optional keys are written only when present in the response.
                            if (jsonObject.has("home_menu")) {
                                SharedPrefManager.setIntPrefVal(this, "home_menu", jsonObject.getInt("home_menu"));
                            }
                            if (jsonObject.has("show_gk")) {
                                SharedPrefManager.setIntPrefVal(this, "show_gk", jsonObject.getInt("show_gk"));
                            }
                            if (jsonObject.has("show_scan")) {
                                SharedPrefManager.setIntPrefVal(this, "show_scan", jsonObject.getInt("show_scan"));
                            }
                            if (jsonObject.has("attendance")) {
                                SharedPrefManager.setPrefVal(this, "attendance", jsonObject.getString("attendance"));
                            }
                            if (jsonObject.has("user_id")) {
                                SharedPrefManager.setPrefVal(this, "user_id", jsonObject.getString("user_id"));
                                CommonUtilities._Log(CommonUtilities.logs.e, "UserId", " " + SharedPrefManager.getPrefVal(this, "user_id"));
                            }
                            if (jsonObject.has("beta_id")) {
                                SharedPrefManager.setPrefVal(this, "beta_id", jsonObject.getString("beta_id"));
                                CommonUtilities._Log(CommonUtilities.logs.e, "BETA_ID", " " + SharedPrefManager.getPrefVal(this, "beta_id"));
                            }

                            // From here every key is required: getString and getInt throw
                            // JSONException on a missing key. That exception lands in the catch
                            // below, with earlier preferences already saved and no navigation. The
                            // response key colour is stored under color.
                            SharedPrefManager.setPrefVal(this, "logo", jsonObject.getString("center_logo"));
                            SharedPrefManager.setPrefVal(this, "center_name", jsonObject.getString("center_name"));
                            SharedPrefManager.setPrefVal(this, "name", jsonObject.getString("name"));
                            SharedPrefManager.setPrefVal(this, "color", jsonObject.getString("colour"));
                            SharedPrefManager.setPrefVal(this, "user_id", jsonObject.getString("user_id"));
                            SharedPrefManager.setPrefVal(this, "profile_pic", jsonObject.getString("profile_pic"));
                            SharedPrefManager.setIntPrefVal(this, "user_type", jsonObject.getInt("user_type"));
                            SharedPrefManager.setPrefVal(this, "assign_course", jsonObject.getString("assign_course"));
                            SharedPrefManager.setIntPrefVal(this, "course_assigned", jsonObject.getInt("course_assigned"));
                            SharedPrefManager.setIntPrefVal(this, "cat_assigned", jsonObject.getInt("cat_assigned"));
                            SharedPrefManager.setIntPrefVal(this, "mobile_verification", jsonObject.getInt("mobile_verification"));
                            SharedPrefManager.setPrefVal(this, "client_id", jsonObject.getString("client_id"));

                            // Reads back the just-saved user_id and user_type. The intent targets
                            // B2bDashboard whether or not the condition holds.
                            String userId = SharedPrefManager.getPrefVal(this, "user_id");
                            int userType = SharedPrefManager.getIntPrefVal(this, "user_type");
                            Intent intent = new Intent(this, B2bDashboard.class);
                            if (!userId.equalsIgnoreCase("") && userType == 0) {
                                intent = new Intent(this, B2bDashboard.class);
                            }
                            startActivity(intent);
                            // Finishing removes the picker from the back stack, so back from the
                            // dashboard does not return here.
                            finish();

                        } else {
                            CommonUtilities.showSnack(select_catpage, jsonObject.getString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CommonUtilities.sendErrorReport(this, serviceType, param, result, e);
                        no_network.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }

    /**
     * When offline, only the no_network image is shown, and no request is made.
     */
    public void getCatList() {
        if (NetworkStatus.getInstance(this).isConnectedToInternet()) {
            no_network.setVisibility(View.GONE);
            param = new FormBody.Builder();
            // Sends the fixed client_id together with the stored user id.
            param.add("client_id", "3330");
            param.add("user_id", SharedPrefManager.getPrefVal(SelectMainCat.this, "user_id"));
            catList = new CallAddr(this, CommonUtilities.getDomainOneUrl(this)
                    + "/app/client_services/module_login.php/categories", param,
                    CommonUtilities.SERVICE_TYPE.MAIN_CAT_LIST, this);
            CommonUtilities.showLoading(this, null, false);
            catList.execute();
        } else {
            no_network.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void selectCatClickedListener(View v, int position) {
        // position indexes catListArray. Tapping only records the id, without sending a request,
        // and the last tap wins.
        catId = catListArray.get(position).getId();
    }

    /**
     * Called only from onClick after the empty-catId check. It replaces param with a form that
     * includes cat_id, so an enrollment error report shows which category was sent.
     */
    public void submitCat() {
        if (NetworkStatus.getInstance(this).isConnectedToInternet()) {
            no_network.setVisibility(View.GONE);
            param = new FormBody.Builder();
            param.add("client_id", "3330");
            param.add("cat_id", catId);
            param.add("user_id", SharedPrefManager.getPrefVal(SelectMainCat.this, "user_id"));
            catList = new CallAddr(this, CommonUtilities.getDomainOneUrl(this)
                    + "/app/client_services/module_login.php/course_enrollment", param,
                    CommonUtilities.SERVICE_TYPE.COURSE_ENROLLMENT, this);
            CommonUtilities.showLoading(this, null, false);
            catList.execute();
        } else {
            no_network.setVisibility(View.VISIBLE);
        }
    }
}
