/*
 * Shows a two-column grid of notes for the category, level and topic given in the fragment
 * arguments, and opens or downloads a note when its item is tapped. getPdfList posts a form built
 * from those arguments and the stored user id while a loading dialog is shown. The reply reaches
 * getWebResponse, which parses the JSON into pdfList and then either feeds the adapter or picks an
 * error state through refreshView. Inside this class only the try-again button calls getPdfList,
 * and onPdfAction indexes into the same pdfList that backs the grid.
 */
package com.talmezo.android.target9.new_category_design.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talmezo.android.target9.R;
import com.talmezo.android.target9.backgroundservices.DownloadFileService;
import com.talmezo.android.target9.listeners.OnWebServiceResult;
import com.talmezo.android.target9.network.CallAddr;
import com.talmezo.android.target9.network.NetworkStatus;
import com.talmezo.android.target9.new_category_design.adapters.CategoryPdfAdapter;
import com.talmezo.android.target9.new_category_design.bean.CategoryPdfHandler;
import com.talmezo.android.target9.utils.CommonUtilities;
import com.talmezo.android.target9.utils.Constants;
import com.talmezo.android.target9.utils.SharedPrefManager;

import java.io.File;
import java.util.ArrayList;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryPdfFragment extends Fragment implements OnWebServiceResult, View.OnClickListener,CategoryPdfAdapter.OnPdfItemClickListener {

    private String TAG = getClass().getSimpleName();

    /**
     * Replaced by a new list on each reply whose success is 1, and passed to the adapter;
     * onPdfAction reads tapped positions from it.
     */
    private ArrayList<CategoryPdfHandler> pdfList;
    private RecyclerView recyclerView;
    private CategoryPdfAdapter categoryPdfAdapter;
    private View vNetworkLayer;

    private TextView tryAgain,tvError;

    /**
     * State codes for refreshView, each choosing which of the grid, the error text and the network
     * overlay is visible.
     */
    private final int VIEW_RECORD=1,VIEW_NO_RECORD=2,VIEW_NO_NETWORK=3,VIEW_SERVER_ERROR=4;

    public CategoryPdfFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.category_test_fragment, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);


        tvError = (TextView) view.findViewById(R.id.tv_error);


        vNetworkLayer = view.findViewById(R.id.v_network_layer);

        // The retry button is found inside the network overlay, so it can only be seen in the
        // no-network state.
        tryAgain = (TextView) vNetworkLayer.findViewById(R.id.try_again);
        tryAgain.setOnClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);



    }

    /**
     * Returns an empty string when the fragment has no arguments or the key is absent, so the form
     * gets "" instead of failing on a missing key.
     */
    private String getBundleStringValue(String key) {

        String value = "";
        if(getArguments()!=null && getArguments().containsKey(key))
            value = getArguments().getString(key);

        return value;
    }

    /**
     * Returns 0 when the arguments or the key are missing; for example, with no exam_level_id the
     * form sends "0".
     */
    private int getBundleIntValue(String key) {

        int value = 0;
        if(getArguments()!=null && getArguments().containsKey(key))
            value = getArguments().getInt(key);

        return value;
    }

    public void getPdfList() {

        // Without a connection no request is made and the network overlay is shown instead.
        if (NetworkStatus.getInstance(getActivity()).isConnectedToInternet()) {
            FormBody.Builder fb = new FormBody.Builder();
            fb.add("category_id", getBundleStringValue("category_id"));
            fb.add("user_id", SharedPrefManager.getPrefVal(getActivity(), "user_id"));
            // Int arguments become text through string concatenation, e.g. topic_id 12 becomes
            // "12".
            fb.add("exam_level_id", "" + getBundleIntValue("exam_level_id"));
            fb.add("sub_cat_id", getBundleStringValue("sub_cat_id"));
            fb.add("topic_id", ""+getBundleIntValue("topic_id"));
            // feature_type is always sent as "2" from this fragment.
            fb.add("feature_type", ""+2);
            String url = CommonUtilities.getDomainOneUrl(getActivity());
            // The service type tags the request and this fragment is the listener, so the reply
            // comes back to getWebResponse.
            CallAddr addr = new CallAddr(getActivity(), url + "/api/api_init.php?api=category_&action=test_list", fb, CommonUtilities.SERVICE_TYPE.PDF_LIST_SERVICE, this);
            // The loading dialog is shown before execute and is hidden again as the first step of
            // getWebResponse, whichever branch follows.
            CommonUtilities.showLoading(getActivity(), "Please wait...", addr, false);
            addr.execute();
        } else {
            refreshView(VIEW_NO_NETWORK);
        }

    }

    @Override
    public void getWebResponse(String result, CommonUtilities.SERVICE_TYPE service, boolean isSuccess) {
        CommonUtilities.hideLoading();
        // Only the result text decides the outcome, and an empty string shows the server-error
        // text; the isSuccess argument is not read here.
        if (!result.isEmpty()) {

            try {
                JSONObject jsonObject=new JSONObject(result);
                int success=jsonObject.getInt("success");
                // Any success value other than 1 is handled like an empty list and shows "No
                // record found."
                if(success==1) {
                    JSONArray notesArray = jsonObject.getJSONArray("notes_list");
                    // A new list replaces the old one, so entries from an earlier reply are not
                    // kept.
                    pdfList=new ArrayList<>();
                    for(int i=0;i<notesArray.length();i++) {
                        JSONObject notesObject = notesArray.getJSONObject(i);
                        CategoryPdfHandler categoryPdfHandler=new CategoryPdfHandler();
                        // getString and getInt throw if a key is missing or an int field is not
                        // numeric, and the catch below then shows the server-error text.
                        categoryPdfHandler.setTest_id(notesObject.getString("test_id"));
                        categoryPdfHandler.setTest_name(notesObject.getString("test_name"));
                        categoryPdfHandler.setDate(notesObject.getString("date"));
                        categoryPdfHandler.setNotes_link(notesObject.getString("notes_link"));
                        categoryPdfHandler.setAuthor_id(notesObject.getString("author_id"));
                        categoryPdfHandler.setAuthor_name(notesObject.getString("author_name"));
                        categoryPdfHandler.setLocked(notesObject.getInt("locked"));

                        pdfList.add(categoryPdfHandler);
                    }
                    CommonUtilities._Log(CommonUtilities.logs.e,TAG,"pdfList s="+pdfList.size());
                    // An empty notes_list also leads to the no-record state.
                    if(pdfList.size()>0){
                        refreshView(VIEW_RECORD);

                        // The adapter is built once, and later replies hand it the new list
                        // through notifyData; it is only created while the fragment is attached to
                        // an activity.
                        if(categoryPdfAdapter!=null){
                            categoryPdfAdapter.notifyData(pdfList);
                        }
                        else{
                            if(getActivity()!=null) {
                                categoryPdfAdapter = new CategoryPdfAdapter(getActivity(), pdfList);
                                recyclerView.setAdapter(categoryPdfAdapter);
                                categoryPdfAdapter.setClickListener(this);
                            }
                        }
                    }
                    else
                        refreshView(VIEW_NO_RECORD);

                }else{
                    refreshView(VIEW_NO_RECORD);
                }

            } catch (Exception e) {
                // Any exception from parsing is logged and shown as the server-error text.
                CommonUtilities._Log(CommonUtilities.logs.e,TAG,"e="+e.toString());
                refreshView(VIEW_SERVER_ERROR);
            }

        } else {
            refreshView(VIEW_SERVER_ERROR);
        }
    }

    /**
     * Each state makes exactly one of the grid, the error text or the network overlay visible; an
     * unknown code leaves visibility unchanged.
     */
    private void refreshView(int type) {
        switch(type) {
            case VIEW_RECORD:
                recyclerView.setVisibility(View.VISIBLE);
                tvError.setVisibility(View.GONE);
                vNetworkLayer.setVisibility(View.GONE);
                break;

            case VIEW_NO_RECORD:
                recyclerView.setVisibility(View.GONE);
                tvError.setVisibility(View.VISIBLE);
                tvError.setText("No record found.");
                vNetworkLayer.setVisibility(View.GONE);
                break;

            case VIEW_NO_NETWORK:
                recyclerView.setVisibility(View.GONE);
                tvError.setVisibility(View.GONE);
                vNetworkLayer.setVisibility(View.VISIBLE);
                break;

            case VIEW_SERVER_ERROR:
                recyclerView.setVisibility(View.GONE);
                tvError.setVisibility(View.VISIBLE);
                tvError.setText("Something went wrong.");
                vNetworkLayer.setVisibility(View.GONE);
                break;
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // Retry checks the connection first; when offline it shows a toast and leaves the
            // overlay in place instead of calling getPdfList.
            case R.id.try_again:
                if (NetworkStatus.getInstance(getActivity()).isConnectedToInternet())
                    getPdfList();
                else
                    CommonUtilities.showToast(getActivity(), Constants.NO_NETWORK);
                break;
        }
    }

    @Override
    public void onPdfAction(final View view, final int position) {
        // Stops early when the fragment is not attached, since the steps below need the activity.
        if(getActivity()==null){
            return;
        }
        // Positions at or past the end of the list are ignored.
        if(pdfList.size()>0&&pdfList.size()>position) {

            // A locked value of 1 shows the unlock message and stops; any other value lets the
            // note open.
            if (pdfList.get(position).getLocked() == 1) {
                CommonUtilities.showDialog(getContext(), "", getContext().getResources().getString(R.string.unlock_test));
                return;
            }

            if (NetworkStatus.getInstance(getActivity()).isConnectedToInternet()) {
                final String path = pdfList.get(position).getNotes_link();
                // An empty or null link cannot be opened or downloaded, so a snackbar reports it.
                if (TextUtils.isEmpty(path)) {

                    CommonUtilities.showSnack(view, getActivity().getString(R.string.error_file_not_supported));
                } else {

                    String folderPath = CommonUtilities.externalPath(getActivity());
                    CommonUtilities._Log(CommonUtilities.logs.e, "link", "link = " + path + " filename= " + path.substring(path.lastIndexOf("/") + 1));
                    // The file name is the text after the last slash, so "x/notes/a.pdf" gives
                    // "a.pdf". A link with no slash gives lastIndexOf -1, and substring(0) then
                    // keeps the whole link.
                    final String fileName = path.substring(path.lastIndexOf("/") + 1);
                    CommonUtilities._Log(CommonUtilities.logs.e, "filename ", " " + fileName);
                    // The local path is the external folder, then the user id, then "/" and the
                    // file name, so each user id gets its own folder; no separator is added
                    // between the folder and the user id.
                    final File file = new File(folderPath + SharedPrefManager.getPrefVal(getActivity(), "user_id") + "/" + fileName);
                    CommonUtilities._Log(CommonUtilities.logs.e, "file= ", "exists= " + file.exists() + " path= " + folderPath + SharedPrefManager.getPrefVal(getActivity(), "user_id") + "/" + fileName);
                    // A file already on disk is opened from that same path instead of being
                    // downloaded again.
                    if (file.exists()) {
                        CommonUtilities._Log(CommonUtilities.logs.e, "f.exists", " if " + folderPath + fileName);
                        CommonUtilities.openFile(getActivity(), folderPath + SharedPrefManager.getPrefVal(getActivity(), "user_id") + "/" + fileName);
                    } else {
                        CommonUtilities._Log(CommonUtilities.logs.e, "else ", " else");
                        if (NetworkStatus.getInstance(getActivity()).isConnectedToInternet()) {
                            // The download receives the remote link and the derived file name.
                            new DownloadFileService(getActivity()).execute(path, fileName);
                        } else {
                            CommonUtilities.showSnack(view, Constants.NO_NETWORK);
                        }
                    }
                }
            } else {
                CommonUtilities.showSnack(view, Constants.NO_NETWORK);
            }
        }
    }
}
