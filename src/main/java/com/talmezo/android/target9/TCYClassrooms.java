package com.talmezo.android.target9;

import android.app.Application;

import com.talmezo.android.target9.utils.CommonUtilities;

/**
 * The Application. Screen analytics is an outside service that is not rebuilt here: this
 * stand-in only logs the screen name.
 */
public class TCYClassrooms extends Application {
    public static String token = "", token2 = "";
    private static TCYClassrooms mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized TCYClassrooms getmInstance() {
        return mInstance;
    }

    public void trackScreenView(String screenName) {
        CommonUtilities._Log(CommonUtilities.logs.e, "Screen", screenName);
    }
}
