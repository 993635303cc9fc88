/*
 * Forwards the "data" string extra of any received broadcast to the listener set through
 * setResponseFromService, and logs it. If no listener has been set, the broadcast is dropped
 * without logging.
 */
package com.talmezo.android.target9.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talmezo.android.target9.utils.CommonUtilities;

public class BackgroundUploadingReceiver extends BroadcastReceiver {
    /**
     * Action string meant for registering this receiver. onReceive does not check the intent's
     * action itself.
     */
    public static String PROCESS_RESPONSE = "com.TCYonline.android.TCY_K12.broadcastreceiver.backgrounduploading.action.receive";

    ResponseFromService responseFromService;

    @Override
    public void onReceive(Context context, Intent intent) {

        String results = intent.getStringExtra("data");
        // The listener may be unset, so this check keeps early or late broadcasts from failing.
        if (responseFromService != null) {
            responseFromService.onResponse(results);
            CommonUtilities._Log(CommonUtilities.logs.e, "BackgroundUploading", results);
        }

    }

    public interface ResponseFromService {
        void onResponse(String response);
    }
    public void setResponseFromService(ResponseFromService responseFromService) {
        this.responseFromService = responseFromService;
    }
}
