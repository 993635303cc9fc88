/*
 * Shows the products of one exam level and subcategory as a list and opens the test list for a
 * tapped product. The host calls getProductList with the ids; it stores them and posts them with
 * the user id to the exam_level_products endpoint through CallAddr, which reports back to
 * getWebResponse, and TEST_LIST replies go to setResult to refill model and the adapter. The
 * stored ids are reused by ItemClicked for the Tests screen and by the no-network image to retry
 * the same request. The response handlers expect the views from onCreateView to exist.
 */
package com.talmezo.android.target9.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talmezo.android.target9.R;
import com.talmezo.android.target9.TCYClassrooms;
import com.talmezo.android.target9.adapter.SubcategoriesTopicsAdapter;
import com.talmezo.android.target9.classes.Tests;
import com.talmezo.android.target9.customViews.DividerItemDecoration;
import com.talmezo.android.target9.listeners.OnWebServiceResult;
import com.talmezo.android.target9.models.ProductListHandler;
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

public class ExamLevelsSubCatFragment extends Fragment implements OnWebServiceResult, SubcategoriesTopicsAdapter.ClickListener, View.OnClickListener {
    View root;
    SubcategoriesTopicsAdapter adapter;
    RecyclerView mRecycler;
    /**
     * Backing list handed to the adapter; setResult clears and refills it, ItemClicked indexes it
     * by position, and its size decides the offline branch in getProductList.
     */
    List<ProductListHandler> model = new ArrayList<>();
    /**
     * Set by getProductList and reused for retries and for the extras sent to Tests.
     */
    String category_id, category_name, subcat, exam_level_id;
RelativeLayout parent;
    TextView no_item;
    ImageView no_network;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.subcat_inner_view, container, false);
        mRecycler = root.findViewById(R.id.exam_level);
        // Starts empty with the list hidden until a successful response fills it.
        model.clear();
        mRecycler.setVisibility(View.GONE);
        parent=root.findViewById(R.id.parent);
        no_item=root.findViewById(R.id.no_item);
        no_network=root.findViewById(R.id.no_network);
        // The no-network image acts as a retry button through onClick.
        no_network.setOnClickListener(this);
        return root;
    }

    /**
     * A null context returns at once without storing the ids. When online it hides the list and
     * both messages, shows a loading dialog and runs the request. When offline with items already
     * listed it only shows a no-network notice over parent, and when offline with none it shows
     * the no-network image. Any exception opens a dialog whose button closes the host activity.
     */
    public void getProductList(final Context mContext, String subcat_id, String cat_name, String category_id, String exam_lvl_id) {
        if (mContext == null) {
            return; //return if null context
        }
        try {
            // Saved before the request, so clicks and retries use these values even when the
            // request fails.
            this.category_name = cat_name;
            this.category_id = category_id;
            this.subcat = subcat_id;
            this.exam_level_id = exam_lvl_id;
            FormBody.Builder requestParam = new FormBody.Builder();
            requestParam.add("user_id", SharedPrefManager.getPrefVal(mContext, "user_id"));
            requestParam.add("category_id", category_id);
            // Uses the field assigned just above, so it equals exam_lvl_id.
            requestParam.add("exam_level_id", exam_level_id);
            requestParam.add("sub_cat_id", subcat_id);

            // Always sent as false; the ischallenge extra passed to Tests comes from the
            // activity's intent instead.
            requestParam.add("ischallenge", "false");
            if (NetworkStatus.getInstance(mContext).isConnectedToInternet()) {
                CallAddr callAddr = new CallAddr(mContext, CommonUtilities.getDomainOneUrl(mContext) + "/app/exam_prep_app_upgraded/exam_prep.php/exam_level_products", requestParam, CommonUtilities.SERVICE_TYPE.TEST_LIST, this);
                // Null checks let this run before onCreateView has created the views.
                if (mRecycler != null) {
                    mRecycler.setVisibility(View.GONE);
                }
                if (no_network != null) {
                    no_network.setVisibility(View.GONE);
                }

                if (no_item != null) {
                    no_item.setVisibility(View.GONE);
                }

                // The loading dialog receives the request object and is hidden again in
                // getWebResponse.
                CommonUtilities.showLoading(getActivity(), callAddr, "Loading..", false, false);
                callAddr.execute();
            } else if (model.size() > 0) {
                CommonUtilities.noNetwork(parent);
            } else {
                CommonUtilities.hideLoading();
                if (mRecycler != null) {
                    mRecycler.setVisibility(View.GONE);
                }

                if (no_item != null) {
                    no_item.setVisibility(View.GONE);
                }
                if (no_network != null) {
                    no_network.setVisibility(View.VISIBLE);
                }

            }
        } catch (Exception e) {
            try {
                CommonUtilities.showDialog(mContext, "", "Something went wrong. Please try later", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CommonUtilities.hideDialog();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                        {
                            if (getActivity() != null)
                                getActivity().finish();

                        } else {
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }
                    }
                }, 1);
            } catch (Exception ee){
                ee.printStackTrace();
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        //Set screen name.
        TCYClassrooms.getmInstance().trackScreenView("Exam Level Subcats Fragment");
    }

    @Override
    public void ItemClicked(View view, int position) {
        Intent test_list = new Intent(getActivity(), Tests.class);
        test_list.putExtra("test_name", model.get(position).getProductName());
        test_list.putExtra("product_id", model.get(position).getProductId());
        test_list.putExtra("ischallenge", this.getActivity().getIntent().getExtras().getBoolean("ischallenge"));
        test_list.putExtra("category_id", this.category_id);
        test_list.putExtra("main_cat_name", this.category_name);
        test_list.putExtra("exam_level_id", this.exam_level_id);
        test_list.putExtra("sub_cat_id", this.subcat);
        startActivity(test_list);
        getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    @Override
    public void getWebResponse(String response, CommonUtilities.SERVICE_TYPE type, boolean isFromCache) {
        CommonUtilities.hideLoading();
        if (response.isEmpty()) {
            parent.setVisibility(View.VISIBLE);
                mRecycler.setVisibility(View.GONE);
                no_item.setText("Something went wrong. Please try later");
                no_item.setVisibility(View.VISIBLE);

        } else {
            switch (type) {
                case TEST_LIST:
                    setResult(response, type);
                    break;
            }
        }
    }


    /**
     * A success of 0 shows the server message in place of a list. Otherwise product_list entries
     * must each carry name, id, total_attempted and total_tests; a missing key throws
     * JSONException, which sends an error report and skips the adapter update.
     */
    private void setResult(String response, CommonUtilities.SERVICE_TYPE type) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getInt("success") == 0) {
                no_item.setText(jsonObject.getString("message"));
                    no_item.setVisibility(View.VISIBLE);
                    mRecycler.setVisibility(View.GONE);
                    parent.setVisibility(View.VISIBLE);
            } else {
                // Cleared first so a reload replaces the entries instead of appending to them.
                model.clear();
                no_item.setVisibility(View.GONE);
                mRecycler.setVisibility(View.VISIBLE);
                JSONArray test_list = jsonObject.getJSONArray("product_list");

                for (int i = 0; i < test_list.length(); i++) {
                    JSONObject obj = test_list.getJSONObject(i);
                    ProductListHandler test = new ProductListHandler();
                    test.setProductName(obj.getString("name"));
                    test.setProductId(obj.getString("id"));
                    test.setTotalAttempted(obj.getInt("total_attempted"));
                    test.setTotalTests(obj.getInt("total_tests"));
                    model.add(test);

                }

                try {
                    // A new adapter is created on every successful load.
                    adapter = new SubcategoriesTopicsAdapter(getActivity(), model);
                    mRecycler.setVisibility(View.VISIBLE);
                    // Adds the divider only once, because decorations would pile up across
                    // reloads.
                    if (mRecycler.getItemDecorationCount() == 0)
                        mRecycler.addItemDecoration(
                                new DividerItemDecoration(
                                        ContextCompat.getDrawable(getActivity(), R.drawable.line_horizontal),
                                        false, false));
                    adapter.SetClickListener(this);
                    mRecycler.setAdapter(adapter);
                    mRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
                } catch (Exception e) {
                    CommonUtilities._Log(CommonUtilities.logs.e, "exam_level=", e.toString());
                }


            }
        } catch (JSONException e) {
            CommonUtilities.sendErrorReport(getActivity(), type, response, e);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View view) {
        // Retries with the stored ids in getProductList's parameter order, subcat first.
        if (view.getId() == no_network.getId()) {
            getProductList(getActivity(), subcat, category_name, category_id, exam_level_id);

        }

    }
}
