/*
 * Plain holder for one section's question counts by status (answered, not answered, not visited,
 * marked for review, answered and marked), plus a section label, an attempt string and a drawable
 * resource id.
 */
package com.talmezo.android.target9.testplatform;

public class SaveCurrentState {
    /**
     * A resource id of 0 means no image has been set.
     */
    private int resId = 0;
    /**
     * Counts start at 0 and are stored exactly as given. Nothing here keeps them in step with each
     * other.
     */
    int answered, not_answered, not_answer_string, not_visited, mark_as_review, mark_ans_review;
    /**
     * Both strings start empty rather than null.
     */
    private String section = "", attempt = "";

    public int getNot_answer_string() {
        return not_answer_string;
    }

    public void setNot_answer_string(int not_answer_string) {
        this.not_answer_string = not_answer_string;
    }

    public int getNot_answered() {
        return not_answered;
    }

    public void setNot_answered(int not_answered) {
        this.not_answered = not_answered;
    }

    public int getAnswered() {
        return answered;
    }

    public void setAnswered(int answered) {
        this.answered = answered;
    }

    public int getNot_visited() {
        return not_visited;
    }

    public void setNot_visited(int not_visited) {
        this.not_visited = not_visited;
    }

    public int getMark_as_review() {
        return mark_as_review;
    }

    public void setMark_as_review(int mark_as_review) {
        this.mark_as_review = mark_as_review;
    }

    public int getMark_ans_review() {
        return mark_ans_review;
    }

    public void setMark_ans_review(int mark_ans_review) {
        this.mark_ans_review = mark_ans_review;
    }

    /**
     * Writes the same field that getSectionName reads, so whatever text is given here is returned
     * as the name.
     */
    public void setSectionNumber(String section) {
        this.section = section;
    }

    public String getSectionName() {
        return this.section;
    }

    public void setAttempt(String attempt) {
        this.attempt = attempt;
    }

    public String getAttempt() {
        return attempt;
    }

    /**
     * Stores a drawable resource id, returned unchanged by getImage.
     */
    public void setImage(int img) {
        this.resId = img;
    }

    public int getImage() {
        return resId;
    }
}
