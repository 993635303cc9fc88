/*
 * Fragment that compares the stored user's result on one test with the topper's result. getData
 * posts the user, test and category ids to a web service, and getWebResponse, the
 * OnWebServiceResult callback, parses the JSON reply and fills the screen. onCreateView must run
 * first, because it binds every view field that both methods use and sets up the WebView. The
 * reply's success code selects a subscribe prompt, a message-only notice, or the full output: two
 * circular avatars, four rows of you-versus-topper values, and a column chart that loadHtml draws
 * in the WebView. When offline, a no-network image is shown, and tapping it calls getData again.
 */
package com.talmezo.android.target9.analytics;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.talmezo.android.target9.R;
import com.talmezo.android.target9.listeners.OnWebServiceResult;
import com.talmezo.android.target9.loadimages.Loader;
import com.talmezo.android.target9.network.CallAddr;
import com.talmezo.android.target9.network.NetworkStatus;
import com.talmezo.android.target9.utils.CommonUtilities;
import com.talmezo.android.target9.utils.SharedPrefManager;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ComparativeAnalysisFragment extends Fragment implements OnWebServiceResult {

    View v;
    /**
     * Scroll container for all result content; it stays GONE from creation until a reply with
     * success 1 or 2 arrives, and it is hidden again on each new request and on any parse failure.
     */
    ScrollView parent;
    /**
     * Spinner over the chart, hidden by the WebViewClient once the chart page finishes loading.
     */
    ProgressBar progress_web;
    WebView web_view;

    /**
     * Header row of the comparison table; its second and third columns become the "YOU" and
     * topper-name labels.
     */
    View first_row;
    TextView first_tv_1, first_tv_2, first_tv_3;
    Loader loader;
    ImageView imageView1, imageView2;
    View view_first_row;
    View second_row;
    View third_row;
    View fourth_row;
    View fifth_row;

    TextView second_tv_1, second_tv_2, second_tv_3;
    TextView third_tv_1, third_tv_2, third_tv_3;
    TextView fourth_tv_1, fourth_tv_2, fourth_tv_3;
    TextView fifth_tv_1, fifth_tv_2, fifth_tv_3;
    /**
     * Bars in the percentile row, filled with the user's and the topper's percentile values.
     */
    ProgressBar progressBar2, progressBar3;
    ImageView no_network;
    TextView subscribe_txt_msg;
    Button subscribe_btn;
    /**
     * Panel shown instead of output when the reply carries a message rather than comparison data;
     * each successful reply makes exactly one of the two visible.
     */
    RelativeLayout subscribed;
    LinearLayout output;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself.
        v = inflater.inflate(R.layout.comparative_analysis, container, false);
        loader = new Loader(getActivity());
        parent = (ScrollView) v.findViewById(R.id.parent);
        // Hidden until getWebResponse has data to show, so an empty table never appears.
        parent.setVisibility(View.GONE);
        progress_web = (ProgressBar) v.findViewById(R.id.progress_web);
        imageView1 = (ImageView) v.findViewById(R.id.img_1);
        imageView2 = (ImageView) v.findViewById(R.id.img_2);
        subscribed = (RelativeLayout) v.findViewById(R.id.subscribed);
        output = (LinearLayout) v.findViewById(R.id.output);
        subscribe_txt_msg = (TextView) v.findViewById(R.id.text_msg);
        subscribe_btn = (Button) v.findViewById(R.id.subscribe_btn);
        no_network = (ImageView) v.findViewById(R.id.no_network);
        // The no-network image doubles as a retry button: a tap re-runs the connectivity check and
        // the request.
        no_network.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                getData();
            }
        });

        //headers
        first_row = v.findViewById(R.id.first_row);
        // Every row is the same included layout with ids tv_1..tv_3, so the lookup is scoped to
        // the row view; searching from v would always return the first row's match.
        first_tv_1 = (TextView) first_row.findViewById(R.id.tv_1);
        // A null family with BOLD keeps the default typeface and only changes the style.
        first_tv_1.setTypeface(null, Typeface.BOLD);
        first_tv_2 = (TextView) first_row.findViewById(R.id.tv_2);
        first_tv_2.setTypeface(null, Typeface.BOLD);
        first_tv_2.setTextColor(Color.parseColor("#202020"));
        first_tv_3 = (TextView) first_row.findViewById(R.id.tv_3);
        first_tv_3.setTypeface(null, Typeface.BOLD);
        first_tv_3.setTextColor(Color.parseColor("#202020"));

        // percentile
        second_row = v.findViewById(R.id.second_row);
        second_tv_1 = (TextView) second_row.findViewById(R.id.tv_1);
        second_tv_2 = (TextView) second_row.findViewById(R.id.tv_2);
        second_tv_3 = (TextView) second_row.findViewById(R.id.tv_3);
        progressBar2 = (ProgressBar) second_row.findViewById(R.id.progress_2);
        // Only the percentile row shows its bars; the other rows use the same layout with text
        // alone.
        progressBar2.setVisibility(View.VISIBLE);
        progressBar3 = (ProgressBar) second_row.findViewById(R.id.progress_3);
        progressBar3.setVisibility(View.VISIBLE);
        // Each bar gets its own Drawable from a separate getDrawable call instead of sharing one
        // object between the two bars.
        Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.custom_progressbar);
        progressBar2.setProgressDrawable(drawable);

        Drawable drawable1 = ContextCompat.getDrawable(getActivity(), R.drawable.custom_progressbar);
        progressBar3.setProgressDrawable(drawable1);

        // score
        third_row = v.findViewById(R.id.third_row);
        third_tv_1 = (TextView) third_row.findViewById(R.id.tv_1);
        third_tv_2 = (TextView) third_row.findViewById(R.id.tv_2);
        third_tv_3 = (TextView) third_row.findViewById(R.id.tv_3);
        //Avg. time
        fourth_row = v.findViewById(R.id.fourth_row);
        fourth_tv_1 = (TextView) fourth_row.findViewById(R.id.tv_1);
        fourth_tv_2 = (TextView) fourth_row.findViewById(R.id.tv_2);
        fourth_tv_3 = (TextView) fourth_row.findViewById(R.id.tv_3);
        //Accuracy
        fifth_row = v.findViewById(R.id.fifth_row);
        fifth_tv_1 = (TextView) fifth_row.findViewById(R.id.tv_1);
        fifth_tv_2 = (TextView) fifth_row.findViewById(R.id.tv_2);
        fifth_tv_3 = (TextView) fifth_row.findViewById(R.id.tv_3);

        web_view = (WebView) v.findViewById(R.id.web_view);
        // The chart page loads and runs a chart script, which cannot work without JavaScript.
        web_view.getSettings().setJavaScriptEnabled(true);
        web_view.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Called when the chart page has loaded, so the spinner goes away only after
                // loadHtml's content is in place.
                progress_web.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }
        });

        return v;
    }

    /**
     * Does nothing beyond the superclass; data is requested only when getData is called.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Sends the comparison request if the device is online; otherwise shows only the retry image.
     * The reply comes back asynchronously through getWebResponse, because this fragment is passed
     * as the callback.
     */
    public void getData() {
        // Without an attached activity there is no context for preferences, the network check or
        // the loading dialog, so the call is a no-op.
        if (getActivity() == null)
            return;
        if (NetworkStatus.getInstance(getActivity()).isConnectedToInternet()) {
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("user_id", SharedPrefManager.getPrefVal(getActivity(), "user_id"));
            // Without arguments only user_id is sent.
            if (getArguments() != null) {
                // Concatenating with "" turns a missing argument into the literal text "null"; for
                // example, no "test_id" key sends test_id=null. The argument keys ttakenId and
                // main_cat_id map to the form fields ttakenid and category_id.
                builder.add("test_id", "" + getArguments().getString("test_id"));
                builder.add("ttakenid", "" + getArguments().getString("ttakenId"));
                builder.add("category_id", "" + getArguments().getString("main_cat_id"));
            }
            CallAddr calladdr = new CallAddr(getActivity(), CommonUtilities.getDomainOneUrl(getActivity()) + "/app/exam_prep_app_upgraded/exam_prep.php/friendsInCommon", builder, CommonUtilities.SERVICE_TYPE.FRIENDS_COMPARISON, this);
            // All three panels are hidden while the request is in flight, so only the loading
            // dialog is visible.
            parent.setVisibility(View.GONE);
            subscribed.setVisibility(View.GONE);
            no_network.setVisibility(View.GONE);
            CommonUtilities.showLoading(getActivity(), calladdr, "Loading..", false, false);
            calladdr.execute();
        } else {
            // Offline: only the retry image is shown.
            subscribed.setVisibility(View.GONE);
            no_network.setVisibility(View.VISIBLE);
            parent.setVisibility(View.GONE);
        }
    }

    @Override
    public void getWebResponse(String response_obj,
                               CommonUtilities.SERVICE_TYPE service_type_id, boolean success_or_fail) {
        // The reply can arrive after the fragment has lost its activity; nothing can be shown
        // then.
        if (getActivity() == null)
            return;
        // The loading dialog is hidden before the detach check, so it is dismissed even when the
        // reply is then ignored.
        CommonUtilities.hideLoading();
        if (this.isDetached())
            return;
        // The reply is used only while the analysis pager is on item 4; on any other page it is
        // dropped, with the loading dialog already closed.
        if (GeneralAnalysis.analysisPager.getCurrentItem() == 4) {
            // An empty body is treated as failure, and confirming the dialog closes the whole
            // activity.
            if (response_obj.isEmpty()) {
                CommonUtilities.showDialog(getActivity(), "", "Something went wrong. Please try later", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonUtilities.dialog.dismiss();
                        getActivity().finish();
                    }
                }, 1);
            } else {
                // Only FRIENDS_COMPARISON is handled; any other service type leaves the screen
                // unchanged.
                switch (service_type_id) {
                    case FRIENDS_COMPARISON:
                        try {
                            final JSONObject jsonObject = new JSONObject(response_obj);
                            // Success codes 1 and 2 both reveal the content area, and the branches
                            // below decide what fills it. Any other code goes to the message
                            // dialog in the else branch.
                            if (jsonObject.getInt("success") == 1 || jsonObject.getInt("success") == 2) {
                                parent.setVisibility(View.VISIBLE);
                                // The && short-circuits, so user_subscribed is read only when
                                // success is 1. With success 1 and no such key, getInt throws, and
                                // the catch block shows the generic error.
                                if (jsonObject.getInt("success") != 2 && jsonObject.getInt("user_subscribed") == 0) {
                                    subscribed.setVisibility(View.VISIBLE);
                                    output.setVisibility(View.GONE);
                                    // The server message may contain HTML markup; fromHtml renders
                                    // it as styled text.
                                    subscribe_txt_msg.setText(Html.fromHtml(jsonObject.getString("message")));
                                    subscribe_btn.setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View v) {
                                            // The button only shows the unlock_test text in a
                                            // dialog; it starts no purchase or navigation.
                                            CommonUtilities.showDialog(getContext(), "", getContext().getResources().getString(R.string.unlock_test));
                                        }
                                    });
                                } else if (jsonObject.getInt("success") == 2) {
                                    subscribed.setVisibility(View.VISIBLE);
                                    output.setVisibility(View.GONE);
                                    subscribe_txt_msg.setText(Html.fromHtml(jsonObject.getString("message")));
                                    // For code 2 the message is shown on its own, with no
                                    // subscribe button.
                                    subscribe_txt_msg.setVisibility(View.VISIBLE);
                                    subscribe_btn.setVisibility(View.GONE);
                                } else {
                                    subscribed.setVisibility(View.GONE);
                                    output.setVisibility(View.VISIBLE);
                                    // The "image" object holds two URLs, "you" and "topper", one
                                    // for each avatar.
                                    JSONObject image = jsonObject.getJSONObject("image");
                                    // The placeholder is shown while loading and the same icon on
                                    // error, so the slot is never empty.
                                    Glide.with(getActivity())  // activity context
                                            .load(image.getString("you")) // image url
                                            .asBitmap() // cast to bitmap
                                            .centerCrop()
                                            .placeholder(R.drawable.no_image_icon)
                                            .error(R.drawable.no_image_icon)
                                            .into(new BitmapImageViewTarget(imageView1) {
                                                @Override
                                                protected void setResource(Bitmap resource) {
                                                    // Glide delivers the bitmap asynchronously, possibly
                                                    // after the activity has gone, and getResources
                                                    // would then fail.
                                                    if (getActivity() == null || getActivity().isFinishing())
                                                        return;
                                                    RoundedBitmapDrawable circularBitmapDrawable =
                                                            RoundedBitmapDrawableFactory.create(getActivity().getResources(), resource);
                                                    // Makes the drawable a circle, so the avatar shows
                                                    // as a round image inside the ImageView.
                                                    circularBitmapDrawable.setCircular(true);
                                                    imageView1.setImageDrawable(circularBitmapDrawable);
                                                }
                                            });
                                    Glide.with(getActivity())  // activity context
                                            .load(image.getString("topper")) // image url
                                            .asBitmap() // cast to bitmap
                                            .centerCrop()
                                            .placeholder(R.drawable.no_image_icon)
                                            .error(R.drawable.no_image_icon)
                                            .into(new BitmapImageViewTarget(imageView2) {
                                                @Override
                                                protected void setResource(Bitmap resource) {
                                                    if (getActivity() == null || getActivity().isFinishing())
                                                        return;
                                                    RoundedBitmapDrawable circularBitmapDrawable =
                                                            RoundedBitmapDrawableFactory.create(getActivity().getResources(), resource);
                                                    circularBitmapDrawable.setCircular(true);
                                                    imageView2.setImageDrawable(circularBitmapDrawable);
                                                }
                                            });
                                    first_tv_1.setText("NAME");
                                    first_tv_2.setText("YOU");
                                    // The third column header is the topper's name taken from the
                                    // reply, not a fixed label.
                                    first_tv_3.setText(jsonObject.getString("topper_name"));
                                    second_tv_1.setText("Percentile");
                                    // Percentiles are read as integers and suffixed with a percent
                                    // sign; for example, you = 87 displays "87%".
                                    second_tv_2.setText(jsonObject.getJSONObject("percentile").getInt("you") + "%");
                                    second_tv_3.setText(jsonObject.getJSONObject("percentile").getInt("topper") + "%");
                                    // The runnable is queued on this thread's looper and runs
                                    // after the current callback returns, so the bars are filled
                                    // in a later message than the text.
                                    Handler myHandler = new Handler();
                                    myHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                progressBar2.setProgress(jsonObject.getJSONObject("percentile").getInt("you"));
                                                progressBar3.setProgress(jsonObject.getJSONObject("percentile").getInt("topper"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    third_tv_1.setText("Score");
                                    // Score, average time and accuracy are shown exactly as the
                                    // server formats them, with no parsing.
                                    third_tv_2.setText(jsonObject.getJSONObject("score").getString("you"));
                                    third_tv_3.setText(jsonObject.getJSONObject("score").getString("topper"));

                                    fourth_tv_1.setText("Avg. Time");
                                    fourth_tv_2.setText(jsonObject.getJSONObject("avg_time").getString("you"));
                                    fourth_tv_3.setText(jsonObject.getJSONObject("avg_time").getString("topper"));

                                    fifth_tv_1.setText("Accuracy");
                                    fifth_tv_2.setText(jsonObject.getJSONObject("accuracy").getString("you"));
                                    fifth_tv_3.setText(jsonObject.getJSONObject("accuracy").getString("topper"));

                                    // Each graph entry is raw chart-row text that loadHtml inserts
                                    // into the chart's data table unchanged.
                                    String yourRow = jsonObject.getJSONObject("graph").getString("you");
                                    String topperRow = jsonObject.getJSONObject("graph").getString("topper");
                                    loadHtml(yourRow, topperRow);
                                }
                            } else {
                                // For an unknown success code, the server message is shown as
                                // plain text, because concatenating with "" turns the parsed HTML
                                // into a String. Confirming closes the activity.
                                CommonUtilities.showDialog(getActivity(), "", "" + Html.fromHtml(jsonObject.getString("message")), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        CommonUtilities.dialog.dismiss();
                                        getActivity().finish();
                                    }
                                }, 1);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            parent.setVisibility(View.GONE);
                            CommonUtilities.showDialog(getActivity(), "", "Something went wrong. Please try later");
                        }
                        break;
                }
            }
        }
    }

    /**
     * Builds a self-contained HTML page that loads the Google Charts loader script and draws a
     * column chart with two data rows, then shows it in the WebView.
     */
    public void loadHtml(String yourRow, String topperRow) {
        // The header row declares four columns, so each argument must be the comma-separated
        // contents of one array row with four values, for example yourRow = "'You', 20, 15, 60".
        // That gives the data row ['You', 20, 15, 60] under Toppers, Attempt, Correct and Score.
        String htmlCode = "<html>\n" +
                "  <head>\n" +
                "    <script type=\"text/javascript\" src=\"https://www.google.com/jsapi\"></script>\n" +
                "    <script type=\"text/javascript\">\n" +
                "      google.load(\"visualization\", \"1\", {'packages':['corechart','bar']});\n" +
                "      google.setOnLoadCallback(drawChart);\n" +
                "      function drawChart() {\n" +
                "        var data = google.visualization.arrayToDataTable([\n" +
                "          ['Toppers', 'Attempt', 'Correct', 'Score'],\n" +
                "          [" + yourRow + "],\n" +
                "          [" + topperRow + "]\n" +
                "        ]);\n" +
                "\n" +
                "        var options = {\n" +
                "        title:'',\n" +
                "        subtitle:'Test subTitle',\n" +
                "            legend: {position: 'bottom', textStyle: {fontSize: 14}},\n" +
                "            chartArea:{height:\"50%\"}, \n" +
                "       colors: ['#EDEDED', '#50E3C2', '#FFCE7D'],\n" +
                "        tooltip: {isHtml: true},\n" +
                "        annotations: {\n" +
                "          alwaysOutside: true,\n" +
                "          textStyle: {\n" +
                "            fontSize: 16,\n" +
                "            color: '#666',\n" +
                "            auraColor: 'none'\n" +
                "          }\n" +
                "        },\n" +
                "        hAxis: {\n" +
                "          title: \"Performer's Names\",\n" +
                "           viewWindow: {\n" +
                "            min: [7, 30, 0],\n" +
                "            max: [17, 30, 0]\n" +
                "          }\n" +
                "        },\n" +
                "        vAxis: {\n" +
                "          title: \"No. of Questions\"\n" +
                "        }\n" +
                "      };\n" +
                "\n" +
                "        var chart = new google.visualization.ColumnChart(document.getElementById('columnchart_material'));\n" +
                "\n" +
                "        chart.draw(data, options);\n" +
                "      }\n" +
                "    </script>\n" +
                "  </head>\n" +
                "  <body>\n" +
                "    <div id=\"columnchart_material\" style=\"\"></div>\n" +
                "  </body>\n" +
                "</html>";

        // The page is loaded from a string with an empty base URL and empty history URL, and a
        // trailing line break is appended after the closing html tag.
        web_view.loadDataWithBaseURL("", htmlCode + "<br/>", "text/html", null, "");
    }
}
