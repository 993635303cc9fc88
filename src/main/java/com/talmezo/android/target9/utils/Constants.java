package com.talmezo.android.target9.utils;

public class Constants {
    public static final String NO_NETWORK = "No internet connection. Please check your network and try again.";
    public static boolean NEW_NOTIFICATION_RECEIVED = false;
    public static boolean isReloadRemedial = false;
}
