/*
 * Plain data holder for one comment, with a getter and a setter for each of its four String
 * fields.
 */
package com.talmezo.android.target9.models;

/**
 * Holds one comment: its text, the commenter's name and picture link, and its date.
 */
public class CommentDataSet {
    /**
     * Each field is null until its setter runs; nothing here checks or formats the values.
     */
    private String commentText, uname, date, image;

    public String getCommentText() {
        return commentText;
    }

    public void setCommentText(String commentText) {
        this.commentText = commentText;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
