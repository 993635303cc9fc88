/*
 * Holds one entry of a test listing as plain mutable state. Each field has a getter that returns
 * it and a setter that stores the given value as is, with no checks or conversion. Ids, names, the
 * date, the price and the links are kept as text, while counts, times and the various flags are
 * ints. Setters can be called in any order, since no field depends on another.
 */
package com.talmezo.android.target9.new_category_design.bean;

public class CategoryTestListHandler {
    /**
     * Identifiers are stored as strings, so they pass through unchanged rather than being parsed,
     * and each is null until its setter runs.
     */
    private String test_id,ttaken_id,attempted_time;
    /**
     * Price is text rather than a number, so no arithmetic or formatting is applied to it here.
     */
    private String test_name,price;
    /**
     * These four stay null until set, so a getter returns null for an unset field rather than an
     * empty string.
     */
    private String topic_name,date,q_ids,mobile_site_url;
    /**
     * Every int here is 0 until its setter runs, so an unset flag such as locked reads as 0 and an
     * unset count reads as zero. Values are not range-checked, and any int, including a negative
     * one, is stored as given.
     */
    private int locked,num_ques,total_time,attempted,topic_id,total_tests,video_count,pdf_count,test_type,lang,offline_online,handle,is_header,viewType,isMock,is_challenge;
    /**
     * link and actionBtnText are text as well and default to null.
     */
    private String link,actionBtnText;

    public String getTest_id() {
        return test_id;
    }

    public void setTest_id(String test_id) {
        this.test_id = test_id;
    }

    public String getTtaken_id() {
        return ttaken_id;
    }

    public void setTtaken_id(String ttaken_id) {
        this.ttaken_id = ttaken_id;
    }

    public String getAttempted_time() {
        return attempted_time;
    }

    public void setAttempted_time(String attempted_time) {
        this.attempted_time = attempted_time;
    }

    public String getTest_name() {
        return test_name;
    }

    public void setTest_name(String test_name) {
        this.test_name = test_name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTopic_name() {
        return topic_name;
    }

    public void setTopic_name(String topic_name) {
        this.topic_name = topic_name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }


    public String getQ_ids() {
        return q_ids;
    }

    public void setQ_ids(String q_ids) {
        this.q_ids = q_ids;
    }

    public String getMobile_site_url() {
        return mobile_site_url;
    }

    public void setMobile_site_url(String mobile_site_url) {
        this.mobile_site_url = mobile_site_url;
    }

    public int getLocked() {
        return locked;
    }

    public void setLocked(int locked) {
        this.locked = locked;
    }

    public int getNum_ques() {
        return num_ques;
    }

    public void setNum_ques(int num_ques) {
        this.num_ques = num_ques;
    }

    public int getTotal_time() {
        return total_time;
    }

    public void setTotal_time(int total_time) {
        this.total_time = total_time;
    }

    public int getAttempted() {
        return attempted;
    }

    public void setAttempted(int attempted) {
        this.attempted = attempted;
    }

    public int getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(int topic_id) {
        this.topic_id = topic_id;
    }

    public int getTotal_tests() {
        return total_tests;
    }

    public void setTotal_tests(int total_tests) {
        this.total_tests = total_tests;
    }


    public int getVideo_count() {
        return video_count;
    }

    public void setVideo_count(int video_count) {
        this.video_count = video_count;
    }

    public int getPdf_count() {
        return pdf_count;
    }

    public void setPdf_count(int pdf_count) {
        this.pdf_count = pdf_count;
    }

    public int getTest_type() {
        return test_type;
    }

    public void setTest_type(int test_type) {
        this.test_type = test_type;
    }

    public int getLang() {
        return lang;
    }

    public void setLang(int lang) {
        this.lang = lang;
    }

    public int getOffline_online() {
        return offline_online;
    }

    public void setOffline_online(int offline_online) {
        this.offline_online = offline_online;
    }


    public int getHandle() {
        return handle;
    }

    public void setHandle(int handle) {
        this.handle = handle;
    }

    public int getIs_header() {
        return is_header;
    }

    public void setIs_header(int is_header) {
        this.is_header = is_header;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }


    public int getIsMock() {
        return isMock;
    }

    public void setIsMock(int isMock) {
        this.isMock = isMock;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }


    /**
     * This setter comes before its getter, unlike the rest of the class; the order of declaration
     * has no effect on behaviour.
     */
    public void setActionBtnText(String actionBtnText) {
        this.actionBtnText = actionBtnText;
    }

    public String getActionBtnText() {
        return actionBtnText;
    }

    /**
     * Like the other flags, is_challenge is an int, so callers compare it with numbers rather than
     * true or false.
     */
    public int getIs_challenge() {
        return is_challenge;
    }

    public void setIs_challenge(int is_challenge) {
        this.is_challenge = is_challenge;
    }
}
