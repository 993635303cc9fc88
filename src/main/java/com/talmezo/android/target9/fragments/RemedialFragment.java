/*
 * Fetches one category's remedial tests from the server and shows them as a list, an error text or
 * a retry image. getProductList builds a form request and starts a CallAddr task, which calls
 * getWebResponse back on the main thread. setResult parses the body into model and picks state and
 * message, and showView makes only the view that matches state visible. A tap on the no_network
 * image reruns getProductList with the category stored by the last call. getCurrentPage must run
 * first for any page other than 0 to be sent.
 */
package com.talmezo.android.target9.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talmezo.android.target9.R;
import com.talmezo.android.target9.adapter.RemedialFragmentAdapter;
import com.talmezo.android.target9.analytics.GeneralAnalysis;
import com.talmezo.android.target9.classes.Tests;
import com.talmezo.android.target9.listeners.OnWebServiceResult;
import com.talmezo.android.target9.models.RemedialListHandler;
import com.talmezo.android.target9.network.CallAddr;
import com.talmezo.android.target9.network.NetworkStatus;
import com.talmezo.android.target9.utils.CommonUtilities;
import com.talmezo.android.target9.utils.SharedPrefManager;
import com.talmezo.android.target9.utils.UrlConstants;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One category's remedial tests. getProductList can run before onCreateView, so the outcome is
 * kept in fields and shown by showView once the views exist.
 */
public class RemedialFragment extends Fragment implements OnWebServiceResult, RemedialFragmentAdapter.ClickListener, View.OnClickListener {
    /**
     * Null until onCreateView runs; showView takes a non-null root as the sign that the views
     * exist.
     */
    View root;
    RemedialFragmentAdapter adapter;
    RecyclerView mRecycler;
    /**
     * The adapter built in showView reads this same list. It is cleared and refilled only when a
     * response parses with success, so a failed or rejected request keeps the earlier rows.
     */
    List<RemedialListHandler> model = new ArrayList<>();
    /**
     * The category fields are kept so the retry tap can repeat the same request. message is the
     * text no_item shows in the SERVER_ERROR state and stays null until an error sets it.
     */
    String category_id, category_name, message;
    /**
     * Sent as the page field of the request; stays 0 until getCurrentPage sets it.
     */
    int page;
    RelativeLayout parent;
    TextView no_item;
    ImageView no_network;
    /**
     * Each state shows at most one view: CONTENT_VIEW the list, SERVER_ERROR the no_item text,
     * NETWORK_ERROR the no_network image, and LOADING none of them.
     */
    private final int LOADING = 0;
    private final int SERVER_ERROR = 1;
    private final int NETWORK_ERROR = 2;
    private final int CONTENT_VIEW = 3;
    private int state = LOADING;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.remedial_fragment, container, false);
        mRecycler = root.findViewById(R.id.remedial_list);
        mRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        parent = root.findViewById(R.id.parent);
        no_item = root.findViewById(R.id.no_item);
        no_network = root.findViewById(R.id.no_network);
        // The image doubles as the retry button.
        no_network.setOnClickListener(this);
        // Applies any outcome that arrived before the views were created.
        showView();
        return root;
    }

    /**
     * Only stores the page; it must run before getProductList, which reads page while building the
     * form.
     */
    public void getCurrentPage(int page) {
        this.page = page;
    }

    /**
     * Does nothing with a null context, which happens when onClick calls it after the fragment has
     * left its activity. Otherwise it stores the category for retries before anything else.
     */
    public void getProductList(Context mContext, String cat_name, String category_id) {
        if (mContext == null) {
            return;
        }
        this.category_name = cat_name;
        this.category_id = category_id;
        FormBody.Builder requestParam = new FormBody.Builder();
        requestParam.add("action", UrlConstants.REMEDIAL_TESTWISE);
        requestParam.add("user_id", SharedPrefManager.getPrefVal(mContext, "user_id"));
        requestParam.add("category_id", category_id);
        // Sends the int as text, e.g. page 2 goes as "2".
        requestParam.add("page", "" + page);
        // Online starts a request. Offline with rows already loaded and views created shows a
        // snackbar and leaves the list as it is. Any other offline case switches to the
        // NETWORK_ERROR view.
        if (NetworkStatus.getInstance(mContext).isConnectedToInternet()) {
            // The URL is the domain2 preference plus the service path, which CallAddr may rewrite;
            // this fragment is the listener that gets the result.
            CallAddr callAddr = new CallAddr(mContext, CommonUtilities.getDomainTwoUrl(mContext) + UrlConstants.REMEDIAL_TEST_SERVICES, requestParam, CommonUtilities.SERVICE_TYPE.REMEDIAL_TEST_LIST, this);
            // Switching to LOADING first hides any earlier error view while the loader is up.
            state = LOADING;
            showView();
            // Neither the back key nor a touch outside closes the loader; getWebResponse hides it.
            CommonUtilities.showLoading(mContext, callAddr, "Loading..", false, false);
            callAddr.execute();
        } else if (model.size() > 0 && parent != null) {
            CommonUtilities.noNetwork(parent);
        } else {
            state = NETWORK_ERROR;
            showView();
        }
    }

    @Override
    public void getWebResponse(String response, CommonUtilities.SERVICE_TYPE type, boolean isFromCache) {
        CommonUtilities.hideLoading();
        // CallAddr returns "" on any failure, so an empty body becomes a SERVER_ERROR with the
        // generic text.
        if (response.isEmpty()) {
            message = "Something went wrong. Please try later";
            state = SERVER_ERROR;
        } else {
            // Only REMEDIAL_TEST_LIST is handled; any other type leaves state as it was, and
            // showView redraws it.
            switch (type) {
                case REMEDIAL_TEST_LIST:
                    setResult(response, type);
                    break;
            }
        }
        showView();
    }

    private void setResult(String response, CommonUtilities.SERVICE_TYPE type) {
        // Failure is assumed up front, and only the end of a full parse sets CONTENT_VIEW. Any
        // exception therefore leaves the SERVER_ERROR view with the generic text, even if model
        // already holds some parsed rows.
        state = SERVER_ERROR;
        message = "Something went wrong. Please try later";
        try {
            JSONObject jsonObject = new JSONObject(response);
            // A success of 0 shows the server's message, and any other value counts as success.
            // For example, {"success":0,"message":"No tests"} shows "No tests".
            if (jsonObject.getInt("success") == 0) {
                message = jsonObject.getString("message");
            } else {
                // Cleared before refilling so a repeated fetch does not duplicate rows.
                model.clear();
                JSONArray test_list = jsonObject.getJSONArray("data");
                // An empty data array still reaches CONTENT_VIEW and shows an empty list rather
                // than the error text.
                for (int i = 0; i < test_list.length(); i++) {
                    JSONObject obj = test_list.getJSONObject(i);
                    RemedialListHandler test = new RemedialListHandler();
                    // getString and getInt throw JSONException when a key is missing, which ends
                    // the loop and goes to the error report below.
                    test.setTest_id(obj.getString("test_id"));
                    test.setTest_name(obj.getString("test_name"));
                    test.setTtakenid(obj.getString("ttakenid"));
                    test.setTotal_time(obj.getInt("total_time"));
                    test.setTotal_questions(obj.getInt("total_questions"));
                    test.setWeak_topics(obj.getString("weak_topics"));
                    model.add(test);
                }
                state = CONTENT_VIEW;
            }
        } catch (JSONException e) {
            // A JSON problem is reported to the server along with the raw response; any other
            // exception is only printed.
            CommonUtilities.sendErrorReport(getActivity(), type, response, e);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the last outcome to the views; does nothing until they exist.
     */
    private void showView() {
        // root is null before onCreateView, and getActivity is null after detaching. In both cases
        // the outcome waits in the fields for the next call.
        if (root == null || getActivity() == null) {
            return;
        }
        mRecycler.setVisibility(state == CONTENT_VIEW ? View.VISIBLE : View.GONE);
        no_item.setVisibility(state == SERVER_ERROR ? View.VISIBLE : View.GONE);
        no_item.setText(message);
        no_network.setVisibility(state == NETWORK_ERROR ? View.VISIBLE : View.GONE);
        if (state == CONTENT_VIEW) {
            // A new adapter is built on every content redraw, over the same model list.
            adapter = new RemedialFragmentAdapter(getActivity(), model, 0);
            adapter.SetClickListener(this);
            mRecycler.setAdapter(adapter);
        }
    }

    /**
     * A taken test opens its analysis for that attempt, as RateTest does; any other opens Tests.
     */
    @Override
    public void ItemClicked(View view, int pos) {
        RemedialListHandler test = model.get(pos);
        Intent i;
        // A ttakenid that is neither "" nor "0" marks a taken test; e.g. "0" opens Tests.
        if (!test.getTtakenid().equalsIgnoreCase("") && !test.getTtakenid().equalsIgnoreCase("0")) {
            i = new Intent(getActivity(), GeneralAnalysis.class);
            i.putExtra("ttakenId", test.getTtakenid());
            i.putExtra("main_cat_id", SharedPrefManager.getPrefVal(getActivity(), "main_cat_id"));
        } else {
            i = new Intent(getActivity(), Tests.class);
        }
        i.putExtra("test_id", test.getTest_id());
        i.putExtra("test_name", test.getTest_name());
        startActivity(i);
    }

    @Override
    public void ItemClicked2(View view, int pos) {
        // Only logs the tapped test's id at error level.
        CommonUtilities._Log(CommonUtilities.logs.e, "RF", "weak_topics test_id=" + model.get(pos).getTest_id());
    }

    @Override
    public void onClick(View view) {
        // Only the no_network image registers this listener. When the fragment is detached,
        // getActivity is null, and getProductList ignores that.
        if (view.getId() == no_network.getId()) {
            getProductList(getActivity(), category_name, category_id);
        }
    }
}
