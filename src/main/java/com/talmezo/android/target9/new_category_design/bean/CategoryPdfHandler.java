/*
 * Plain data holder for one PDF note, filled through setters and read by CategoryPdfAdapter.
 */
package com.talmezo.android.target9.new_category_design.bean;

/**
 * Holds one PDF note. locked is 1 for a note the user has not unlocked.
 */
public class CategoryPdfHandler {
    /**
     * Each String is null until set; notes_link holds the link to the note's file.
     */
    private String test_id, test_name, date, notes_link, author_id, author_name;
    /**
     * Defaults to 0, so a note shows no lock until locked is set to 1.
     */
    private int locked;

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

    public String getNotes_link() {
        return notes_link;
    }

    public void setNotes_link(String notes_link) {
        this.notes_link = notes_link;
    }

    public void setAuthor_id(String author_id) {
        this.author_id = author_id;
    }

    public String getAuthor_name() {
        return author_name;
    }

    public void setAuthor_name(String author_name) {
        this.author_name = author_name;
    }

    public int getLocked() {
        return locked;
    }

    public void setLocked(int locked) {
        this.locked = locked;
    }
}
