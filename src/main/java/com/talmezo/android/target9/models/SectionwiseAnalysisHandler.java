/*
 * Plain data holder for one section's result, with a getter and setter for each field.
 */
package com.talmezo.android.target9.models;

/**
 * Holds one section's result. The counts are integer Strings.
 */
public class SectionwiseAnalysisHandler {
    /**
     * Each is null until set. Since the counts are Strings, callers must parse them, e.g.
     * Integer.parseInt(sec_correct), before doing arithmetic.
     */
    private String sec_name, sec_score, sec_attempt, sec_ques, sec_correct;

    public String getSec_name() {
        return sec_name;
    }

    public void setSec_name(String sec_name) {
        this.sec_name = sec_name;
    }

    public String getSec_score() {
        return sec_score;
    }

    public void setSec_score(String sec_score) {
        this.sec_score = sec_score;
    }

    public String getSec_attempt() {
        return sec_attempt;
    }

    public void setSec_attempt(String sec_attempt) {
        this.sec_attempt = sec_attempt;
    }

    public String getSec_ques() {
        return sec_ques;
    }

    public void setSec_ques(String sec_ques) {
        this.sec_ques = sec_ques;
    }

    public String getSec_correct() {
        return sec_correct;
    }

    public void setSec_correct(String sec_correct) {
        this.sec_correct = sec_correct;
    }
}
