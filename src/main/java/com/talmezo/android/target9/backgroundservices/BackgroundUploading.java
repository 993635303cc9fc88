/*
 * Uploads each of the current user's stored test attempts that is not yet flagged DTflag 'Y', one
 * blocking request at a time on the service's background thread. For each test id it reads the
 * attempt id and language from test_info and the category from test_json, builds the upload JSON
 * with genUploadData and posts it as a form to SubmitTestJson. publishResults reads each reply: on
 * success 1 it flags the attempt, deletes its local data and broadcasts TEST_UPLOADED, and
 * otherwise it broadcasts TEST_UPLOAD_ERROR. Both token fields on TCYClassrooms are cleared at the
 * start and after each failure.
 */
package com.talmezo.android.target9.backgroundservices;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.talmezo.android.target9.TCYClassrooms;
import com.talmezo.android.target9.database.DBHelper;
import com.talmezo.android.target9.utils.CommonUtilities;
import com.talmezo.android.target9.utils.SharedPrefManager;

import java.net.URLEncoder;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class BackgroundUploading extends JobIntentService {
    String result;
    String lang_id;
    String ttaken,json,testId,pref_id;
    DBHelper dbhelper;
    /**
     * JobIntentService requires the same job id for all work enqueued to one service class.
     */
    static final int JOB_ID = 7001;
    String language;

    /**
     * Entry point for callers; the enqueued work runs in onHandleWork, which does not read the
     * intent.
     */
    public static void enqueueWork(Context context, Intent work) {
        CommonUtilities._Log(CommonUtilities.logs.e,"enqueueWork","inside");
        enqueueWork(context, BackgroundUploading.class, JOB_ID, work);
    }

    // Will be called asynchronously by Android
    @Override
    protected void onHandleWork(Intent intent) {
        try {
            // Tokens are cleared before any request, so each run obtains a fresh one through
            // getToken.
            TCYClassrooms.token2="";
            TCYClassrooms.token="";
            dbhelper = CommonUtilities.getDBObject(this);
            String uid = SharedPrefManager.getPrefVal(getApplicationContext(), "user_id");
            // The ids are fetched only when the count under the same unsent-for-this-user
            // condition is above zero.
            if (dbhelper.getFullCount("test_info", "DTflag not like 'Y' AND user_id like '" + SharedPrefManager.getPrefVal(getApplicationContext(), "user_id") + "'") > 0){
                String[] testarray_results = dbhelper.getValues(false, "test_info", "test_id", "DTflag not like 'Y' AND user_id like '" + SharedPrefManager.getPrefVal(getApplicationContext(), "user_id") + "'", "id");

                // Each test is posted in turn; the inner catch keeps one failed request from
                // stopping the rest.
                for (int i = 0; i < testarray_results.length; i++) {
                    testId = testarray_results[i];

                    // These lookups match on test id and the current user id, so another user's
                    // copy of the same test is not picked up.
                    ttaken = dbhelper.getValue("test_info", "ttakenId", "test_id like '" + testId + "' AND user_id = '" + SharedPrefManager.getPrefVal(getApplicationContext(), "user_id") + "'");
                    language =dbhelper.getValue("test_info", "language", "test_id like '" + testId + "' AND user_id = '" + SharedPrefManager.getPrefVal(getApplicationContext(), "user_id") + "'");
                    pref_id=dbhelper.getValue("test_json", "main_cat_id", "test_id like '" + testId + "' AND user_id = '" + SharedPrefManager.getPrefVal(getApplicationContext(), "user_id") + "'" );
                    CommonUtilities._Log(CommonUtilities.logs.e,"prefId"," "+pref_id);
                    json = CommonUtilities.genUploadData(getApplicationContext(), testId, 0, "", "", pref_id);

                    CommonUtilities._Log(CommonUtilities.logs.e,"json==",json);
                    // A new client is built for each test.
                    OkHttpClient client = new OkHttpClient();
                    String process_gen_url = CommonUtilities.getDomainOneUrl(BackgroundUploading.this) + "/app/exam_prep_app_upgraded/exam_prep.php/SubmitTestJson";
                    FormBody.Builder builder_desc = new FormBody.Builder();
                    builder_desc.add("uid",uid);
                    // "hindi" in any letter case maps to lang_id 2; every other language, or none,
                    // maps to 1.
                    if ("hindi".equalsIgnoreCase(language))
                        lang_id = "2";
                    else
                        lang_id = "1";
                    builder_desc.add("lang_id",lang_id);
                    builder_desc.add("ttakenid",ttaken);
                    // FormBody encodes form values again, so the JSON travels URL-encoded twice
                    // and needs one further decode after form parsing.
                    builder_desc.add("json", URLEncoder.encode(json, "utf-8"));
                    builder_desc.add("app_type","mycoach");
                    builder_desc.add("client_id",SharedPrefManager.getPrefVal(getApplicationContext(),"client_id"));
                    builder_desc.add("version",CommonUtilities.getAppVersion(getApplicationContext())+"");
                    builder_desc.add("user_id",SharedPrefManager.getPrefVal(getApplicationContext(), "user_id"));
                    builder_desc.add("platform","android");
                    builder_desc.add("dev","1");
                    builder_desc.add("beta_idd",SharedPrefManager.getPrefVal(getApplicationContext(), "beta_id"));

                    CommonUtilities._Log(CommonUtilities.logs.e,"json ",URLEncoder.encode(json, "utf-8"));
                    CommonUtilities._Log(CommonUtilities.logs.e,"process_gen","process_gen_url "+process_gen_url
                            +" uid= "+
                            uid+" ttakenid= "+
                            ttaken);
                    FormBody body = builder_desc.build();
                    // The token header is fetched anew for every request.
                    Request request = new Request.Builder().url(process_gen_url)
                            .addHeader("token", CommonUtilities.getToken(BackgroundUploading.this,""))
                            .post(body)
                            .build();
                    try {

                        // A blocking call is allowed here because onHandleWork runs off the main
                        // thread.
                        Response response = client.newCall(request).execute();
                        TCYClassrooms.token2="";
                        // The body is read in full whatever the HTTP status; publishResults
                        // decides by the success field alone.
                        result = response.body().string();
                    } catch (Exception e) {
                        // Don't reuse the previous test's response for this test
                        result = "";
                        TCYClassrooms.token2="";
                        TCYClassrooms.token="";
                        e.printStackTrace();
                    }
                    // Runs for every test, even after a failed request, in which case the empty
                    // result fails to parse and an error is broadcast.
                    publishResults(result,testId,uid);
                }
            }
        } catch (Exception e) {
            TCYClassrooms.token2="";
            TCYClassrooms.token="";
            e.printStackTrace();
        }
    }

    private void publishResults(String result, String testId, String userId) {
        CommonUtilities._Log(CommonUtilities.logs.e,"result","result= "+result+" testid= "+testId);

        // Without an open database, no flag is set and nothing is broadcast for this test.
        if(dbhelper == null) return;
        if(!dbhelper.dbOpenCheck()) return;

        try {
            JSONObject obj = new JSONObject(result);
            if(obj.getInt("success")==1) {
                ContentValues values = new ContentValues();
                values.put("DTflag", "Y");      // Make entry in DTFlag only in case of Success;
                // Only the uploading user's attempt is flagged; another user's stays unsent.
                dbhelper.updateDTFlag("test_info", values, "test_id like '" + testId + "' AND user_id = ?", new String[]{userId});
                dbhelper.updateDTFlag("test_details", values, "test_id like '" + testId + "' AND user_id = ?", new String[]{userId});
                // The local copy is deleted only after both tables are flagged, so a failure in
                // between leaves the data in place.
                CommonUtilities.deleteTestAllTables(getApplicationContext(), testId, userId,false);
                // A reply without a message key broadcasts an empty message.
                String message = (obj.has("message"))?obj.getString("message"):"";
                sendBroadCast("TEST_UPLOADED", message);
            }else{
                String message = (obj.has("message"))?obj.getString("message"):"";
                sendBroadCast("TEST_UPLOAD_ERROR",message);
            }
        }catch (Exception e){
            TCYClassrooms.token2="";
            TCYClassrooms.token="";
            e.printStackTrace();
            sendBroadCast("TEST_UPLOAD_ERROR","Something went wrong. Please try later");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Sends an implicit broadcast carrying only the action and a message extra, so receivers must
     * filter on the action string.
     */
    public void sendBroadCast(String action, String message){
        Intent intent = new Intent();
        intent.putExtra("message", message);
        intent.setAction(action);
        sendBroadcast(intent);
    }
}
