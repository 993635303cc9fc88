/*
 * Collects Android runtime permission names as interface constants, each set to the matching
 * Manifest.permission string and grouped under comment headings by the kind of data or hardware it
 * covers.
 */
package com.talmezo.android.target9.utils;

import android.Manifest;

/**
 * Names of the runtime permissions used by the app.
 */
public interface Permissions {
    /*
     * Phone
     */
    String PROCESS_OUTGOING_CALLS  = Manifest.permission.PROCESS_OUTGOING_CALLS;
    /**
     * Interface fields are implicitly public, static and final, so a class implementing
     * Permissions can use these names unqualified, and each equals the platform string exactly.
     */
    String READ_PHONE_STATE = Manifest.permission.READ_PHONE_STATE;

    /*
     * Contacts, call log
     */
    String READ_CONTACTS = Manifest.permission.READ_CONTACTS;
    String WRITE_CONTACTS = Manifest.permission.WRITE_CONTACTS;
    String GET_ACCOUNTS = Manifest.permission.GET_ACCOUNTS;
    String READ_CALL_LOG = Manifest.permission.READ_CALL_LOG;
    String WRITE_CALL_LOG = Manifest.permission.WRITE_CALL_LOG;
    String ADD_VOICEMAIL = Manifest.permission.ADD_VOICEMAIL;

    /*
     * Calendar
     */
    String READ_CALENDAR = Manifest.permission.READ_CALENDAR;
    String WRITE_CALENDAR = Manifest.permission.WRITE_CALENDAR;

    /*
     * SMS
     */
    String RECEIVE_SMS = Manifest.permission.RECEIVE_SMS;
    String READ_SMS = Manifest.permission.READ_SMS;
    String RECEIVE_WAP_PUSH = Manifest.permission.RECEIVE_WAP_PUSH;
    String RECEIVE_MMS = Manifest.permission.RECEIVE_MMS;
    String SEND_SMS = Manifest.permission.SEND_SMS;

    /*
     * Storage
     */
    String READ_EXTERNAL_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;
    String WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /*
     * Location
     */
    String ACCESS_FINE_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;
    String ACCESS_COARSE_LOCATION = Manifest.permission.ACCESS_COARSE_LOCATION;

    /*
     * Sensors
     */
    String BODY_SENSORS = Manifest.permission.BODY_SENSORS;

    /*
     * Camera
     */
    String CAMERA = Manifest.permission.CAMERA;

    /**
     * Microphone access, placed after the camera group rather than under a heading of its own.
     */
    String RECORD_AUDIO = Manifest.permission.RECORD_AUDIO;

    /**
     * Lets the app start calls directly; it sits apart from the Phone group near the top.
     */
    String CALL_PHONE = Manifest.permission.CALL_PHONE;

    String USE_SIP = Manifest.permission.USE_SIP;
}
