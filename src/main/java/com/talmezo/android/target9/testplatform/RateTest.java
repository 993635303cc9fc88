/*
 * Activity that asks for a star rating and an optional comment on a finished test, then either
 * submits them or skips. Submit checks the rating and the comment length, writes them to the local
 * test_info table and posts them to the rating web service. The reply arrives in getWebResponse.
 * Skip writes "NA" locally and goes straight on. Both paths open GeneralAnalysis with CLEAR_TOP
 * and close this screen. The intent must carry extras, at least test_id, test_name and ttakenId.
 */
package com.talmezo.android.target9.testplatform;

import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.talmezo.android.target9.R;
import com.talmezo.android.target9.analytics.GeneralAnalysis;
import com.talmezo.android.target9.listeners.OnWebServiceResult;
import com.talmezo.android.target9.network.CallAddr;
import com.talmezo.android.target9.network.NetworkStatus;
import com.talmezo.android.target9.utils.CommonUtilities;
import com.talmezo.android.target9.utils.SharedPrefManager;

import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity registers itself for taps, rating changes and the web callback. It also implements
 * onTouch, which maps a horizontal touch position to a star count.
 */
public class RateTest extends AppCompatActivity implements
        View.OnTouchListener, View.OnClickListener, OnWebServiceResult,
        RatingBar.OnRatingBarChangeListener {
    RatingBar qualRel;
    float QaR = 0f;
    String comment;
    EditText test_comment;
    RelativeLayout rate_test;
    Button submit;
    TextView skip;
    Toolbar toolbar;
    ImageView rate_img;
    TextView rating_text,test_name;
    /**
     * This array and rating_text_array run in parallel and are indexed by whole stars minus one,
     * so 1 star maps to index 0 and 5 stars to index 4.
     */
    int[] rating_img = {R.drawable.smiley_1, R.drawable.smiley_2, R.drawable.smiley_3, R.drawable.smiley_4, R.drawable.smiley_5};
    String[] rating_text_array = {"Poor", "Not Good", "Average", "Good", "Great"};

    String testId;

    TextView text_char_count;
    ScrollView scrollView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rate_test);

        scrollView = (ScrollView) findViewById(R.id.scrollView1);
        submit = (Button) findViewById(R.id.save_rating);

        CommonUtilities.setTypeface(this, submit,
                CommonUtilities.VIEW_TYPE.BUTTON,
                CommonUtilities.TYPE_FACE.CALIBRI, Typeface.NORMAL);

        qualRel = (RatingBar) findViewById(R.id.qual_rel);
        // Star changes go through onRatingChanged, which updates the caption and the smiley image.
        qualRel.setOnRatingBarChangeListener(this);

        skip = (TextView) findViewById(R.id.skip_rating);
        rate_test = (RelativeLayout) findViewById(R.id.rate_test);

        test_comment = (EditText) findViewById(R.id.comment_test);

        text_char_count = (TextView) findViewById(R.id.comment_char_count);

        rating_text = (TextView) findViewById(R.id.rating_text);
        rate_img = (ImageView) findViewById(R.id.rate_img);
        // The smiley stays hidden until a positive rating is set.
        rate_img.setVisibility(View.GONE);

        CommonUtilities.setTypeface(this, skip, CommonUtilities.VIEW_TYPE.TEXTVIEW, CommonUtilities.TYPE_FACE.CALIBRI, Typeface.NORMAL);
        CommonUtilities.setTypeface(this, text_char_count, CommonUtilities.VIEW_TYPE.TEXTVIEW, CommonUtilities.TYPE_FACE.CALIBRI, Typeface.NORMAL);
        CommonUtilities.setTypeface(this, test_comment, CommonUtilities.VIEW_TYPE.EDITTEXT, CommonUtilities.TYPE_FACE.CALIBRI, Typeface.NORMAL);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.title_color));

        setTitle("Rate this test");

        test_name = (TextView) findViewById(R.id.test_name);

        // getExtras() must not be null here, or the screen fails as it opens.
        test_name.setText(getIntent().getExtras().getString("test_name"));

        submit.setOnClickListener(this);
        skip.setOnClickListener(this);
        test_comment.addTextChangedListener(mTextEditorWatcher);

        // testId is the key for the local test_info row update and the test_id extra passed on to
        // GeneralAnalysis.
        testId = getIntent().getStringExtra("test_id");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Keeps the "n/250" counter in step with the comment box.
     */
    private final TextWatcher mTextEditorWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Past 250 characters the counter stops updating and keeps its last value.
            if (s.length() <= 250) {
                text_char_count.setText(String.valueOf(s.length()) + "/250");
            }
        }

        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        try {
            // Zero clears the caption back to "Rate Us" and hides the smiley.
            if (rating <= 0.0f) {
                rating_text.setText("Rate Us");
                rate_img.setImageDrawable(null);
                rate_img.setVisibility(View.GONE);
            } else {
                // The fraction is truncated, so a rating of 2.5 gives index 1 ("Not Good"). A
                // rating of 0.5 gives index -1, which throws; the catch then sets "Rate Us" and
                // leaves the image as it was.
                rating_text.setText(rating_text_array[(int) rating - 1]);
                rate_img.setVisibility(View.VISIBLE);
                rate_img.setImageResource(rating_img[(int) rating - 1]);
            }
        } catch (Exception e) {
            CommonUtilities._Log(CommonUtilities.logs.e, "FeedbackFormNew", Log.getStackTraceString(e));
            rating_text.setText("Rate Us");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key press shows this reminder. super is not called, and returning false reports
        // the event as unhandled.
        CommonUtilities.showToast(RateTest.this, "Please rate this test to continue.");
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float x = event.getX();
        int rating = 0;
        int id = v.getId();
        if (id == R.id.qual_rel) {
            // Splits the bar's width into five bands. With a width of 500 and x = 250, 0.5 × 5 =
            // 2.5, which truncates to 2, plus 1 gives 3 stars.
            rating = (int) ((x / qualRel.getWidth()) * 5.0f) + 1;
            qualRel.setRating(rating);
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.save_rating) {
            QaR = qualRel.getRating();
            comment = test_comment.getText().toString().trim();
            // Rounding is only used to decide whether a rating counts as set. For example, 0.4
            // rounds to 0 and is treated as no rating, while 2.5 rounds to 3.
            int iQaR = Math.round(QaR);
            // The checks run in order: no rating, with or without a comment, shows the error. A
            // rating of 1–3 with a comment under 10 characters asks for confirmation first. A
            // rating above 3.0, or a low rating with a longer comment, submits at once.
            if ((iQaR <= 0 && comment.length() <= 0)) {
                CommonUtilities.showDialog(RateTest.this, "", "Please rate this test to continue");
                CommonUtilities.showToast(RateTest.this, getString(R.string.error_star_rating));
            } else if ((iQaR <= 0 && comment.length() > 0)) {
                CommonUtilities.showDialog(RateTest.this, "", "Please rate this test to continue");
                CommonUtilities.showToast(RateTest.this, getString(R.string.error_star_rating));
            } else if (iQaR > 0 && iQaR <= 3 && comment.length() < 10) {
                // "Yes" submits and then dismisses the shared dialog held by CommonUtilities.
                CommonUtilities.showDialog(RateTest.this, "Confirmation", "Are You sure you want to submit without feedback?", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        submitFeedback();
                        CommonUtilities.dialog.dismiss();
                    }
                }, 2, "Yes", "No");
            } else if ((QaR <= 3.0f && comment.length() >= 9) || QaR > 3.0f) {
                // This branch uses the raw float, so 3.5 (rounded to 4) skips the confirmation
                // because 3.5 > 3.0.
                submitFeedback();
            }
        } else if (id == R.id.skip_rating) {
            // Skipping needs a connection, even though it only writes locally and navigates.
            if (!CommonUtilities._isNetworkAvailable(this)) {
                CommonUtilities.noNetwork(rate_test);
                return;
            } else {
                ContentValues cv = new ContentValues();

                // "NA" in both columns marks the test as skipped rather than rated.
                cv.put("rating", "NA");
                cv.put("comment", "NA");

                // The test id is passed as the LIKE pattern, so the row is matched by that string.
                CommonUtilities.getDBObject(this).updateRecords("test_info", cv, "test_id like ?", new String[]{testId});
                Intent i = new Intent(this, GeneralAnalysis.class);
                i.putExtra("test_id", testId);
                i.putExtra("test_name", getIntent().getExtras().getString("test_name"));
                i.putExtra("date", new SimpleDateFormat("MMM dd, yyyy").format(new Date()));
                i.putExtra("ttakenId", getIntent().getExtras().getString("ttakenId"));
                i.putExtra("no_entry_in_database", false);
                i.putExtra("boolFlag", false);
                i.putExtra("show_sectional_analysis", getIntent().getExtras().getBoolean("show_sectional_analysis"));
                i.putExtra("lang", getIntent().getExtras().getInt("lang"));
                i.putExtra("main_cat_id", SharedPrefManager.getPrefVal(this, "main_cat_id"));
                i.putExtra("main_cat_name", getIntent().getExtras().getString("main_cat_name"));
                // CLEAR_TOP removes activities above an existing GeneralAnalysis, and finish()
                // drops this screen as well.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }
        }
    }

    void submitFeedback() {
        // The rating is stored and sent in float text form, so 4 stars becomes "4.0".
        String answerL = Float.toString(QaR);
        if (NetworkStatus.getInstance(RateTest.this).isConnectedToInternet()) {

            ContentValues cv = new ContentValues();

            cv.put("rating", answerL);
            cv.put("comment", comment);

            // The local row is written before the request goes out, so it holds the rating even if
            // the server call later fails.
            CommonUtilities.getDBObject(this).updateRecords("test_info", cv, "test_id like ?", new String[]{testId});

            FormBody.Builder builder = new FormBody.Builder();

            builder.add("test_id", getIntent().getExtras().getString("test_id"));
            builder.add("category_id", SharedPrefManager.getPrefVal(RateTest.this, "main_cat_id"));
            builder.add("user_id", SharedPrefManager.getPrefVal(RateTest.this, "user_id"));
            builder.add("ttakenid", getIntent().getExtras().getString("ttakenId"));
            builder.add("rating", answerL);
            builder.add("comment", comment);

            // The activity is given as the result listener, so the reply comes back through
            // getWebResponse.
            final CallAddr call = new CallAddr(this, CommonUtilities.getDomainOneUrl(this) + "/app/exam_prep_app_upgraded/exam_prep.php/test_rating", builder, CommonUtilities.SERVICE_TYPE.TEST_TYPE, RateTest.this);
            // The form is hidden while the request runs, and getWebResponse shows it again on
            // failure.
            scrollView.setVisibility(View.GONE);
            CommonUtilities.showLoading(RateTest.this, call, "Loading..", false, false);
            // The loading indicator is tied to this call and is hidden at the start of
            // getWebResponse.
            call.execute();
        } else {
            CommonUtilities.noNetwork(rate_test);
        }
    }

    @Override
    public void getWebResponse(String responseStr, CommonUtilities.SERVICE_TYPE service_type, boolean fromCache) {
        CommonUtilities.hideLoading();
        // An empty reply counts as failure: the form comes back and a snackbar asks the user to
        // try later.
        if (!responseStr.isEmpty()) {
            try {
                JSONObject response = new JSONObject(responseStr);
                int success = response.getInt("success");
                // Only success == 1 moves on to GeneralAnalysis. Any other value shows the server
                // message and keeps the form open.
                if (success == 1) {
                    // Html.fromHtml strips markup from the server message before it is shown as a
                    // toast.
                    CommonUtilities.showToast(RateTest.this, "" + Html.fromHtml(response.getString("message")));
                    Intent i = new Intent(this, GeneralAnalysis.class);
                    i.putExtra("test_id", this.testId);
                    i.putExtra("main_cat_id", SharedPrefManager.getPrefVal(RateTest.this, "main_cat_id"));
                    i.putExtra("main_cat_name", getIntent().getExtras().getString("main_cat_name"));
                    i.putExtra("ttakenId", getIntent().getExtras().getString("ttakenId"));
                    i.putExtra("show_sectional_analysis", getIntent().getExtras().getBoolean("show_sectional_analysis"));
                    i.putExtra("no_entry_in_database", false);
                    i.putExtra("boolFlag", false);
                    i.putExtra("test_name", getIntent().getExtras().getString("test_name"));
                    i.putExtra("date", new SimpleDateFormat("MMM dd, yyyy").format(new Date()));
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    finish();
                } else {
                    scrollView.setVisibility(View.VISIBLE);
                    CommonUtilities.showToast(RateTest.this, response.getString("message"));
                }
            } catch (JSONException e) {
                // A reply that is not valid JSON, or lacks success or message, closes the screen
                // without opening the analysis.
                e.printStackTrace();
                finish();
            }
        } else {
            scrollView.setVisibility(View.VISIBLE);
            CommonUtilities.showSnack(rate_test, "Something went wrong. Please try later");
        }
    }

    /**
     * Left empty so the back button does not leave the screen.
     */
    @Override
    public void onBackPressed() {
    }
}
