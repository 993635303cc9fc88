/*
 * Pager adapter in which each page shows one word, its upper-cased first letter and a detail
 * WebView. As each page is built, a server request for that word's id is started. The view fields
 * are shared by every page: init points them at one page's views, and showView and loadWebView act
 * on whatever page they point to at that moment. When a response arrives, init is run on the
 * requesting page before the result is shown. The outcome is a content view, a server-error
 * message or a no-network image.
 */
package com.talmezo.android.target9.vocket;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.talmezo.android.target9.R;
import com.talmezo.android.target9.listeners.OnWebServiceResult;
import com.talmezo.android.target9.network.CallAddr;
import com.talmezo.android.target9.network.NetworkStatus;
import com.talmezo.android.target9.utils.CommonUtilities;
import com.talmezo.android.target9.utils.CommonUtilities.SERVICE_TYPE;
import com.talmezo.android.target9.utils.CommonUtilities.TYPE_FACE;
import com.talmezo.android.target9.utils.CommonUtilities.VIEW_TYPE;
import com.talmezo.android.target9.utils.SharedPrefManager;

import java.util.List;

import okhttp3.FormBody;

import org.json.JSONObject;

import static com.talmezo.android.target9.utils.CommonUtilities._Log;
import static com.talmezo.android.target9.utils.CommonUtilities.checkErrorMessage;
import static com.talmezo.android.target9.utils.CommonUtilities.hideLoading;
import static com.talmezo.android.target9.utils.CommonUtilities.logs.e;
import static com.talmezo.android.target9.utils.CommonUtilities.setTypeface;
import static com.talmezo.android.target9.utils.CommonUtilities.showLoading;

public class MyViewPagerAdapter extends PagerAdapter implements View.OnClickListener, OnWebServiceResult {
    private final LayoutInflater inflater;
    private Context context;
    private List<AlphabetHandler> list;
    /**
     * This field and the view fields below always refer to the page that init handled most
     * recently, not to any fixed page.
     */
    private View root;
    private View blankView;
    private TextView noItemText;
    private ImageView noNetwork;
    private WebView wvDetail;
    private TextView tvAlphabet, tvWord;
    private String word, alphabet;
    private FormBody.Builder body;
    /**
     * These codes select a state in showView.
     */
    private final int SERVER_ERROR = 0;
    private final int NETWORK_ERROR = 1;
    private final int CONTENT_VIEW = 2;

    public MyViewPagerAdapter(Context context, List<AlphabetHandler> list) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.list = list;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A fresh page view is inflated for every position, and the same object is returned as the
        // page key that isViewFromObject compares.
        View root = inflater.inflate(R.layout.vocket_detail, container, false);
        init(root);
        word = list.get(position).getWord();
        // Takes the first character, so an empty word throws here.
        alphabet = word.substring(0, 1).toUpperCase();
        tvAlphabet.setText(alphabet);
        tvWord.setText(word);
        // The request starts as soon as the page is built. ViewPager also builds neighbouring
        // pages, so several requests can be pending at the same time.
        executeQuery(list.get(position).getId());
        container.addView(root);
        return root;
    }

    /**
     * Repoints every shared view field at the given page and re-applies the fonts and the click
     * listener. Running it again on the same page is harmless.
     */
    private void init(View root) {
        this.root = root;
        blankView = root.findViewById(R.id.blankView);
        noItemText = root.findViewById(R.id.noItemText);
        noNetwork = root.findViewById(R.id.noNetwork);
        noNetwork.setOnClickListener(this);
        wvDetail = root.findViewById(R.id.wvDetail);

        tvAlphabet = root.findViewById(R.id.tvAlphabet);
        tvWord = root.findViewById(R.id.tvWord);

        setTypeface(context, tvAlphabet, VIEW_TYPE.TEXTVIEW, TYPE_FACE.CALIBRI, Typeface.BOLD);
        setTypeface(context, tvWord, VIEW_TYPE.TEXTVIEW, TYPE_FACE.CALIBRI, Typeface.NORMAL);
        setTypeface(context, noItemText, VIEW_TYPE.TEXTVIEW, TYPE_FACE.CALIBRI, Typeface.NORMAL);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page without cancelling a request it may still have pending.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The object is the root view returned by instantiateItem.
        return view == object;
    }

    /**
     * Builds a form with the stored user id and the word id and posts it through CallAddr. With no
     * connection, it shows the no-network state on the page init handled last.
     */
    public void executeQuery(int id) {
        _Log(e, "VDF", "line 78");
        if (NetworkStatus.getInstance(context).isConnectedToInternet()) {
            _Log(e, "VDF", "line 81");
            body = new FormBody.Builder();
            body.add("user_id", SharedPrefManager.getPrefVal(context, "user_id"));
            body.add("id", "" + id);

            // The current page is captured now, because root will have moved on by the time the
            // callback runs.
            final View page = root;
            // The answer is shown on the page that asked for it, not on the last page built.
            CallAddr addr = new CallAddr(context, CommonUtilities.getDomainTwoUrl(context) + "/api/api_init.php?api=vocket&action=getvocket", body, SERVICE_TYPE.VOCKET_WORD_LIST, new OnWebServiceResult() {
                @Override
                public void getWebResponse(String result, SERVICE_TYPE serviceType, boolean response) {
                    // Running init first means the shared fields point at the requesting page
                    // before the result is applied.
                    init(page);
                    MyViewPagerAdapter.this.getWebResponse(result, serviceType, response);
                }
            });
            showLoading(context, "Please wait...", addr, false);
            addr.execute();
        } else {
            _Log(e, "VM", "executeQuery no internet");
            showView(NETWORK_ERROR, "");
        }
        _Log(e, "VDF", "line 94");
    }

    @Override
    public void getWebResponse(String result, SERVICE_TYPE serviceType, boolean response) {
        // The loading indicator is hidden first, so it closes whatever the outcome.
        hideLoading();
        try {
            // An empty result counts as a server error. A null result throws and ends up in the
            // catch below.
            if (result.isEmpty()) {
                showView(SERVER_ERROR, "Something went wrong. Please try later");
            } else {
                JSONObject jsonObject = new JSONObject(result);
                // A missing or non-numeric success field throws, and that also leads to the
                // generic error.
                int success = jsonObject.getInt("success");
                if (success == 1) {
                    showView(CONTENT_VIEW, "");
                    loadWebView(jsonObject.getString("data"));
                } else {
                    // Any value other than 1 shows the error text that checkErrorMessage extracts
                    // from the raw response.
                    String errorMsg = checkErrorMessage(result);
                    showView(SERVER_ERROR, errorMsg);
                }
            }
        } catch (Exception e) {
            showView(SERVER_ERROR, "Something went wrong. Please try later");
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * An unknown id falls through every case and leaves the visibility unchanged.
     */
    public void showView(int view_id, String error_text) {
        switch (view_id) {
            case SERVER_ERROR:
                noItemText.setText(error_text);
                blankView.setVisibility(View.VISIBLE);
                noItemText.setVisibility(View.VISIBLE);
                noNetwork.setVisibility(View.GONE);
                break;
            case NETWORK_ERROR:
                blankView.setVisibility(View.VISIBLE);
                noItemText.setVisibility(View.GONE);
                noNetwork.setVisibility(View.VISIBLE);
                break;
            case CONTENT_VIEW:
                blankView.setVisibility(View.GONE);
                noItemText.setVisibility(View.GONE);
                noNetwork.setVisibility(View.GONE);
                break;
        }
    }

    private void loadWebView(String data) {
        // Consume long clicks so the content can't be selected
        wvDetail.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        wvDetail.setLongClickable(false);
        wvDetail.getSettings().setBuiltInZoomControls(false);
        // Loads the HTML with an empty base URL and an empty history URL, adding a trailing line
        // break to the content.
        wvDetail.loadDataWithBaseURL("", data + "<br/>", "text/html", null, "");
    }
}
