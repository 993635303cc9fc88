/*
 * Holds one exam level: an int id and four text fields, each read and written through a plain
 * getter and setter with no checks.
 */
package com.talmezo.android.target9.new_category_design.bean;

public class ExamLevelHandler {
    private String exam_level_name;
    private String exam_level_name_hindi;
    /**
     * free_tests and sub_cat are kept as strings, so whatever they carry stays as raw text here
     * and is null until set.
     */
    private String free_tests;
    private String sub_cat;

    /**
     * Defaults to 0 until its setter runs.
     */
    private int exam_level_id;


    public String getExam_level_name() {
        return exam_level_name;
    }

    public void setExam_level_name(String exam_level_name) {
        this.exam_level_name = exam_level_name;
    }

    public String getExam_level_name_hindi() {
        return exam_level_name_hindi;
    }

    public void setExam_level_name_hindi(String exam_level_name_hindi) {
        this.exam_level_name_hindi = exam_level_name_hindi;
    }

    public int getExam_level_id() {
        return exam_level_id;
    }

    public void setExam_level_id(int exam_level_id) {
        this.exam_level_id = exam_level_id;
    }

    public String getFree_tests() {
        return free_tests;
    }

    public void setFree_tests(String free_tests) {
        this.free_tests = free_tests;
    }

    public String getSub_cat() {
        return sub_cat;
    }

    public void setSub_cat(String sub_cat) {
        this.sub_cat = sub_cat;
    }
}
