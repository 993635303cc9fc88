/*
 * Data holder for one row of RemedialFragment's list, filled field by field from the JSON in
 * setResult.
 */
package com.talmezo.android.target9.models;

/**
 * Holds one remedial test. The Strings read "" until set; weak_topics is a JSON array string.
 */
public class RemedialListHandler {
    /**
     * RemedialFragment.ItemClicked reads ttakenid: "" or "0" means the test has not been taken,
     * and any other value opens that attempt's analysis.
     */
    private String test_name = "", test_id = "", ttakenid = "", weak_topics = "";
    /**
     * Read with getInt from the response; both stay 0 if never set.
     */
    private int total_time, total_questions;

    public String getTest_name() {
        return test_name;
    }

    public void setTest_name(String test_name) {
        this.test_name = test_name;
    }

    public String getTest_id() {
        return test_id;
    }

    public void setTest_id(String test_id) {
        this.test_id = test_id;
    }

    public String getTtakenid() {
        return ttakenid;
    }

    public void setTtakenid(String ttakenid) {
        this.ttakenid = ttakenid;
    }

    public String getWeak_topics() {
        return weak_topics;
    }

    public void setWeak_topics(String weak_topics) {
        this.weak_topics = weak_topics;
    }

    public int getTotal_time() {
        return total_time;
    }

    public void setTotal_time(int total_time) {
        this.total_time = total_time;
    }

    public int getTotal_questions() {
        return total_questions;
    }

    public void setTotal_questions(int total_questions) {
        this.total_questions = total_questions;
    }
}
