/*
 * Plain data holder pairing a course name with a double progress value.
 */
package com.talmezo.android.target9.models;

/**
 * Holds one course and its attendance percentage.
 */
public class CourseAttendanceBean {
    private String courseName;
    /**
     * No range is enforced; the setter stores whatever it is given.
     */
    private double progress;

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public double getProgress() {
        return progress;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }
}
