/*
 * Plain data holder for one assigned course, filled through setters; only the id, name, date and
 * status can be read back.
 */
package com.talmezo.android.target9.models;

/**
 * Holds one assigned course. status is 0 (open), 1 (upcoming) or 2 (expired).
 */
public class AssignedCoursesHandler {
    /**
     * Each String is null until its setter runs; the setters store values as given, without
     * checks.
     */
    private String course_id, client_id, cat_id, course_name, allow_type, date;
    /**
     * Defaults to 0 when never set, which reads as open.
     */
    private int status;

    public String getCourse_id() {
        return course_id;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public String getCourse_name() {
        return course_name;
    }

    public void setCourse_name(String course_name) {
        this.course_name = course_name;
    }

    public void setAllow_type(String allow_type) {
        this.allow_type = allow_type;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
