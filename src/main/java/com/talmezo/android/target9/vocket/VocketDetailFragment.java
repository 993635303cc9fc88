/*
 * Fragment that shows the details of one word. It inflates the detail layout, and when
 * executeQuery is called with a row, it posts that row's id to the server and shows the HTML it
 * gets back in a WebView. Failures show an error text, and a missing network shows a retry image.
 * executeQuery can run before onCreateView. setWordText and showView then find no views yet, so
 * the word is written again when the response arrives. Tapping the retry image repeats the last
 * query with the stored context and row.
 */
package com.talmezo.android.target9.vocket;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.talmezo.android.target9.R;
import com.talmezo.android.target9.listeners.OnWebServiceResult;
import com.talmezo.android.target9.network.CallAddr;
import com.talmezo.android.target9.network.NetworkStatus;
import com.talmezo.android.target9.utils.CommonUtilities;
import com.talmezo.android.target9.utils.CommonUtilities.SERVICE_TYPE;
import com.talmezo.android.target9.utils.CommonUtilities.TYPE_FACE;
import com.talmezo.android.target9.utils.CommonUtilities.VIEW_TYPE;
import com.talmezo.android.target9.utils.SharedPrefManager;

import okhttp3.FormBody;

import org.json.JSONObject;

import static com.talmezo.android.target9.utils.CommonUtilities._Log;
import static com.talmezo.android.target9.utils.CommonUtilities.checkErrorMessage;
import static com.talmezo.android.target9.utils.CommonUtilities.hideLoading;
import static com.talmezo.android.target9.utils.CommonUtilities.logs.e;
import static com.talmezo.android.target9.utils.CommonUtilities.setTypeface;
import static com.talmezo.android.target9.utils.CommonUtilities.showLoading;

public class VocketDetailFragment extends Fragment implements OnWebServiceResult, View.OnClickListener {
    private Context context;
    private View root;
    private CardView cardView;
    private View blankView;
    private TextView noItemText;
    private ImageView noNetwork;
    private WebView wvDetail;
    private TextView tvAlphabet, tvWord;
    private String word, alphabet;
    private FormBody.Builder body;
    private final int SERVER_ERROR = 0;
    private final int NETWORK_ERROR = 1;
    private final int CONTENT_VIEW = 2;
    /**
     * This is the last row queried, kept so the retry click can send the same request again.
     */
    private AlphabetHandler handler;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // root also marks whether the views exist, and showView checks it before touching them.
        root = inflater.inflate(R.layout.vocket_detail, container, false);
        init(root);
        return root;
    }

    private void init(View root) {
        cardView = root.findViewById(R.id.cardView);
        blankView = root.findViewById(R.id.blankView);
        noItemText = root.findViewById(R.id.noItemText);
        noNetwork = root.findViewById(R.id.noNetwork);
        noNetwork.setOnClickListener(this);
        wvDetail = root.findViewById(R.id.wvDetail);

        tvAlphabet = root.findViewById(R.id.tvAlphabet);
        tvWord = root.findViewById(R.id.tvWord);

        setTypeface(getActivity(), tvAlphabet, VIEW_TYPE.TEXTVIEW, TYPE_FACE.CALIBRI, Typeface.BOLD);
        setTypeface(getActivity(), tvWord, VIEW_TYPE.TEXTVIEW, TYPE_FACE.CALIBRI, Typeface.NORMAL);
        setTypeface(getActivity(), noItemText, VIEW_TYPE.TEXTVIEW, TYPE_FACE.CALIBRI, Typeface.NORMAL);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Stores the context and row before anything else, so a later retry or response can reach them
     * even when the device is offline now.
     */
    public void executeQuery(Context context, AlphabetHandler handler) {
        _Log(e, "VDF", "line 78");
        this.context = context;
        this.handler = handler;
        if (NetworkStatus.getInstance(context).isConnectedToInternet()) {
            _Log(e, "VDF", "line 81");

            // The word text is set only when online. Offline, the header stays as it was.
            setWordText(handler.getWord());
            body = new FormBody.Builder();
            body.add("user_id", SharedPrefManager.getPrefVal(context, "user_id"));
            body.add("id", "" + handler.getId());

            CallAddr addr = new CallAddr(context, CommonUtilities.getDomainTwoUrl(context) + "/api/api_init.php?api=vocket&action=getvocket", body, SERVICE_TYPE.VOCKET_WORD_LIST, this);
            showLoading(context, "Please wait...", addr, false);
            addr.execute();
        } else {
            _Log(e, "VM", "executeQuery no internet");
            showView(NETWORK_ERROR, "");
        }
        _Log(e, "VDF", "line 94");
    }

    private void setWordText(String word) {
        this.word = word;
        // An empty word throws StringIndexOutOfBoundsException here.
        alphabet = word.substring(0, 1).toUpperCase();
        // The text views may not exist yet when executeQuery runs before onCreateView. The null
        // checks skip them, and the success path calls setWordText again.
        if (tvAlphabet != null)
            tvAlphabet.setText(alphabet);
        if (tvWord != null)
            tvWord.setText(word);
    }

    @Override
    public void getWebResponse(String result, SERVICE_TYPE serviceType, boolean response) {
        hideLoading();
        try {
            if (result.isEmpty()) {
                showView(SERVER_ERROR, "Something went wrong. Please try later");
            } else {
                JSONObject jsonObject = new JSONObject(result);
                int success = jsonObject.getInt("success");
                // On success the context must be a VocketDetailPager. The hint in the hosting
                // screen is shown until the vocket_detail_hint preference becomes true.
                if (success == 1) {
                    ((VocketDetailPager) context).vocketDetailHint.setVisibility(SharedPrefManager.getBooleanPrefVal(context, "vocket_detail_hint") ? View.GONE : View.VISIBLE);
                    showView(CONTENT_VIEW, "");
                    // Writes the word again in case the views were created after executeQuery
                    // first ran.
                    setWordText(word);
                    loadWebView(jsonObject.getString("data"));
                } else {
                    String errorMsg = checkErrorMessage(result);
                    showView(SERVER_ERROR, errorMsg);
                }
            }
        } catch (Exception e) {
            showView(SERVER_ERROR, "Something went wrong. Please try later");
            e.printStackTrace();
        }
    }

    private void loadWebView(String data) {
        _Log(e, "VDF", "loadWebView data=" + data);
        // Consume long clicks so the content can't be selected
        wvDetail.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        wvDetail.setLongClickable(false);
        wvDetail.getSettings().setBuiltInZoomControls(false);
        // The base and history URLs are empty strings.
        wvDetail.loadDataWithBaseURL("", data, null, "text/html", "");
    }

    public void showView(int view_id, String error_text) {
        // Before onCreateView there are no views to change.
        if (root == null)
            return;
        switch (view_id) {
            case SERVER_ERROR:
                noItemText.setText(error_text);
                cardView.setVisibility(View.GONE);
                blankView.setVisibility(View.VISIBLE);
                noItemText.setVisibility(View.VISIBLE);
                noNetwork.setVisibility(View.GONE);
                break;
            case NETWORK_ERROR:
                cardView.setVisibility(View.GONE);
                blankView.setVisibility(View.VISIBLE);
                noItemText.setVisibility(View.GONE);
                noNetwork.setVisibility(View.VISIBLE);
                break;
            case CONTENT_VIEW:
                // The card holding the word and details is visible only in the content state, and
                // each error state hides it.
                cardView.setVisibility(View.VISIBLE);
                blankView.setVisibility(View.GONE);
                noItemText.setVisibility(View.GONE);
                noNetwork.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes any loading indicator still open, so it does not outlive the fragment.
        hideLoading();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.noNetwork:
                // Retries with the context and row saved by the last executeQuery call.
                executeQuery(context, handler);
                break;
        }
    }
}
