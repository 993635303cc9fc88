package com.talmezo.android.target9.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefManager {
    private static final String PREF_NAME = "target9_prefs";

    private static SharedPreferences getPrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getPrefVal(Context context, String key) {
        return getPrefs(context).getString(key, "");
    }

    public static void setPrefVal(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
    }

    public static int getIntPrefVal(Context context, String key) {
        return getPrefs(context).getInt(key, 0);
    }

    public static void setIntPrefVal(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).apply();
    }

    public static boolean getBooleanPrefVal(Context context, String key) {
        return getPrefs(context).getBoolean(key, false);
    }
}
