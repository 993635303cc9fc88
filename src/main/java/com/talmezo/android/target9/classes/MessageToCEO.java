/*
 * Lets the signed-in user send a subject and message to the CEO through a web service. onCreate
 * replaces the action bar title with an inflated header view and hooks up the submit button.
 * onClick validates both fields, builds the form and starts CallAddr with this activity as the
 * listener. getWebResponse hides the loader, shows the server's message in a dialog, and clears
 * the form when the reply reports success 1.
 */
package com.talmezo.android.target9.classes;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.talmezo.android.target9.R;
import com.talmezo.android.target9.listeners.OnWebServiceResult;
import com.talmezo.android.target9.network.CallAddr;
import com.talmezo.android.target9.network.NetworkStatus;
import com.talmezo.android.target9.utils.CommonUtilities;
import com.talmezo.android.target9.utils.SharedPrefManager;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageToCEO extends AppCompatActivity implements View.OnClickListener,OnWebServiceResult
{
    Toolbar header;
    TextView page_name;
    TextView bk_icon;
    TextView title,pageName;
    TextView footer_txt;

    EditText subject, description;
    Button submit;

    /**
     * Kept so the loading indicator can be handed the running request.
     */
    CallAddr feedback_service;
    /**
     * Last success value read from a reply; 1 means the form was cleared.
     */
    int success;
    /**
     * Trimmed copies of the two fields exactly as sent.
     */
    String sub,desc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_ceo);
        header = (Toolbar) findViewById(R.id.ceo_header);
        setSupportActionBar(header);
        // Inflated without a parent and installed below as the action bar's custom view, so its
        // own title replaces the default one that is turned off.
        final ViewGroup inflateLayout = (ViewGroup) getLayoutInflater().inflate(R.layout.header, null);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(inflateLayout);


        title = (TextView) inflateLayout.findViewById(R.id.name);
        title.setText("Message to CEO");
        subject = (EditText) findViewById(R.id.subject);
        // setPadding takes raw pixels, so these insets do not scale with screen density.
        subject.setPadding(10, 10, 10, 10);
        description = (EditText) findViewById(R.id.suggesstion);
        description.setPadding(10, 10, 10, 10);
        submit = (Button) findViewById(R.id.ceo_submit);
        submit.setPadding(10, 5, 10, 5);

        submit.setOnClickListener(this);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        // The home item triggers back navigation and still passes on to the default handling.
        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View view) {
        FormBody.Builder body;
        if (view.getId() == R.id.ceo_submit) {

            // Whitespace-only input counts as empty; each missing field shows its own toast and
            // returns before any request is built.
            if (subject.getText().toString().trim().length()==0)
            {
                CommonUtilities.showToast(MessageToCEO.this,getString(R.string.error_missing_subject));
                return;
            }

            if (description.getText().toString().trim().length()==0)
            {
                CommonUtilities.showToast(MessageToCEO.this,getString(R.string.error_reviews_suggestions));
                return;
            }
            // Values are trimmed before sending, so leading and trailing spaces never reach the
            // service.
            sub= subject.getText().toString().trim();
            desc=description.getText().toString().trim();
            body = new FormBody.Builder();
            // The form carries the action name messageCEO alongside the user_id from shared
            // preferences and the two texts.
            body.add("action", "messageCEO");
            body.add("user_id", SharedPrefManager.getPrefVal(MessageToCEO.this, "user_id"));
            body.add("subject", sub);
            body.add("message", desc);
            // Connectivity is checked only after validation, so invalid input gets a toast even
            // when offline; offline, a dialog explains the problem and nothing is sent.
            if (NetworkStatus.getInstance(this).isConnectedToInternet()) {
                // POST_FEEDBACK is the service type handed back to getWebResponse, where it
                // selects the parsing branch.
                feedback_service = new CallAddr(MessageToCEO.this, CommonUtilities.getDomainTwoUrl(this) + "/app/classroom_b2b_services/mob_services_11.php", body, CommonUtilities.SERVICE_TYPE.POST_FEEDBACK, this);
                CommonUtilities.showLoading(MessageToCEO.this, feedback_service, "Posting your message...", false, false);
                feedback_service.execute();
            }
            else
            {
                CommonUtilities.showDialog(MessageToCEO.this, getString(R.string.error_connectivity_heading), getString(R.string.error_connectivity_details));
            }

        }
    }

    @Override
    public void getWebResponse(String data, CommonUtilities.SERVICE_TYPE service_type, boolean sqLiteQueryStatus) {
        // Dismiss the loader before showing any result dialog.
        CommonUtilities.hideLoading();
        if (data.isEmpty())
        {
            // An empty reply means the call failed; the dialog's button handler dismisses the
            // shared CommonUtilities.dialog.
            CommonUtilities.showDialog(MessageToCEO.this, "Error", "Something went wrong. Please try later",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommonUtilities.dialog.dismiss();
                        }
                    },
                    1);

        }
        else
        {
            try {


            // Only POST_FEEDBACK is handled; other service types pass through with no effect.
            switch (service_type)
            {
                case POST_FEEDBACK:

                        JSONObject json = new JSONObject(data);
                        success = json.getInt("success");
                        // The server's message is shown on both success and failure. Example:
                        // success 1 shows it and empties both fields, while success 0 shows it and
                        // keeps the text for another try.
                        CommonUtilities.showDialog(MessageToCEO.this, "", json.getString("message"));
                        if (success==1)
                        {
                           subject.setText("");
                           description.setText("");
                        }



                    break;
            }
        }  catch (JSONException jex) {
                CommonUtilities.sendErrorReport(MessageToCEO.this, service_type, data, jex);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
    }
}}
