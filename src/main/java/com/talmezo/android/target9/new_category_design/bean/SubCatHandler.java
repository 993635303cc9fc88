/*
 * Holds one entry's ids, name, display type and topic list as mutable fields, each with a getter
 * that returns it and a setter that stores the value unchanged.
 */
package com.talmezo.android.target9.new_category_design.bean;

public class SubCatHandler {
    /**
     * sub_cat_id is text while refer_id and sub_id are ints, so the two kinds of id cannot be
     * swapped without converting.
     */
    private String sub_cat_id,sub_cat_name,display_type;
    private int refer_id,sub_id;
    /**
     * topic_list is a single string that nothing here splits or parses, and it is null until set.
     */
    private String topic_list;

    public int getSub_id() {
        return sub_id;
    }

    public void setSub_id(int sub_id) {
        this.sub_id = sub_id;
    }

    public String getSub_cat_name() {
        return sub_cat_name;
    }

    public void setSub_cat_name(String sub_cat_name) {
        this.sub_cat_name = sub_cat_name;
    }

    public String getSub_cat_id() {
        return sub_cat_id;
    }

    public void setSub_cat_id(String sub_cat_id) {
        this.sub_cat_id = sub_cat_id;
    }

    public int getRefer_id() {
        return refer_id;
    }

    public void setRefer_id(int refer_id) {
        this.refer_id = refer_id;
    }

    public String getTopic_list() {
        return topic_list;
    }

    public void setTopic_list(String topic_list) {
        this.topic_list = topic_list;
    }

    public String getDisplay_type() {
        return display_type;
    }

    public void setDisplay_type(String display_type) {
        this.display_type = display_type;
    }
}
