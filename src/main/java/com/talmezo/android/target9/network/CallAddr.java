/*
 * Runs one form POST per instance. The constructor resolves the final URL, doInBackground sends
 * the request with the stored token header, and onPostExecute passes the body to the
 * OnWebServiceResult listener.
 */
package com.talmezo.android.target9.network;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.talmezo.android.target9.listeners.OnWebServiceResult;
import com.talmezo.android.target9.utils.CommonUtilities;
import com.talmezo.android.target9.utils.SharedPrefManager;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Posts a form off the main thread and hands the body ("" on any failure) to the listener on the
 * main thread.
 */
public class CallAddr extends AsyncTask<Void, Void, String> {
    /**
     * The app's fixed address. When the setting SERVER_SETTING is set, it replaces this prefix.
     */
    public static final String FIXED_HOST = "https://www.examprep.example";
    public static final String SERVER_SETTING = "server_url";
    /**
     * One OkHttpClient is shared by every instance, so connections and threads are pooled across
     * requests.
     */
    private static final OkHttpClient client = new OkHttpClient();

    private final Context context;
    private final String url;
    private final FormBody.Builder builder;
    private final CommonUtilities.SERVICE_TYPE serviceType;
    private final OnWebServiceResult listener;

    public CallAddr(Context context, String url, FormBody.Builder builder, CommonUtilities.SERVICE_TYPE serviceType, OnWebServiceResult listener) {
        // Only the application context is kept, so a task that outlives its screen does not hold
        // that screen.
        this.context = context.getApplicationContext();
        String server = SharedPrefManager.getPrefVal(this.context, SERVER_SETTING);
        // With the setting set to S, FIXED_HOST + "/api" becomes S + "/api". A URL that does not
        // start with FIXED_HOST, or an empty setting, leaves the URL as given.
        this.url = !TextUtils.isEmpty(server) && url.startsWith(FIXED_HOST) ? server + url.substring(FIXED_HOST.length()) : url;
        this.builder = builder;
        this.serviceType = serviceType;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            // The token header comes from getToken with "", which falls back to the stored token
            // preference.
            Request request = new Request.Builder().url(url)
                    .addHeader("token", CommonUtilities.getToken(context, ""))
                    .post(builder.build())
                    .build();
            // try-with-resources closes the response, freeing its connection.
            try (Response response = client.newCall(request).execute()) {
                // A non-2xx status or a missing body yields "".
                return response.isSuccessful() && response.body() != null ? response.body().string() : "";
            }
        } catch (Exception e) {
            // Any exception, such as a bad URL or an I/O failure, is logged with the service type
            // and turned into "".
            CommonUtilities._Log(CommonUtilities.logs.e, "CallAddr", serviceType + " " + e);
            return "";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // A null listener is allowed; sendErrorReport passes one, so the result is dropped.
        if (listener != null)
            listener.getWebResponse(result, serviceType, false);
    }
}
