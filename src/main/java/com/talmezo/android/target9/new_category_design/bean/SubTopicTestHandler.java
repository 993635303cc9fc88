/*
 * Holds one test entry with its ids, name, date, price, links and int settings, each exposed
 * through a getter and a setter that store the value without checks. Every field here also exists
 * in CategoryTestListHandler with the same name and type. That lets values be copied between the
 * two classes field by field.
 */
package com.talmezo.android.target9.new_category_design.bean;

public class SubTopicTestHandler {
    /**
     * The String fields, including ttaken_id declared separately below, stay null until set.
     */
    private String test_id,test_name;
    private String date,price,q_ids;
    private String mobile_site_url;
    /**
     * These ints default to 0 and no range is enforced, so a flag like locked or is_header can
     * hold any int.
     */
    private int test_type,lang,num_ques,total_time,offline_online,handle,is_header,locked;
    /**
     * ttaken_id is text like the other ids and is the only field declared after the ints.
     */
    private String ttaken_id;

    public String getTest_id() {
        return test_id;
    }

    public void setTest_id(String test_id) {
        this.test_id = test_id;
    }

    public String getTest_name() {
        return test_name;
    }

    public void setTest_name(String test_name) {
        this.test_name = test_name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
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

    public String getTtaken_id() {
        return ttaken_id;
    }

    public void setTtaken_id(String ttaken_id) {
        this.ttaken_id = ttaken_id;
    }

    public int getLocked() {
        return locked;
    }

    public void setLocked(int locked) {
        this.locked = locked;
    }
}
