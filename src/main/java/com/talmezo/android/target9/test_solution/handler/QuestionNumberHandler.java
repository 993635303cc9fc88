/*
 * Holds a question id and a selected flag for one numbered question entry.
 */
package com.talmezo.android.target9.test_solution.handler;

public class QuestionNumberHandler {

    private String quesId;
    private boolean isQuestionSelected;

    public String getQuesId() {
        return quesId;
    }

    public void setQuesId(String quesId) {
        this.quesId = quesId;
    }

    public boolean isQuestionSelected() {
        return isQuestionSelected;
    }

    public void setQuestionSelected(boolean questionSelected) {
        isQuestionSelected = questionSelected;
    }
}
