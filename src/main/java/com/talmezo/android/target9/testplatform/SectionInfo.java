/*
 * Plain holder for one section's name, question count, correct and negative marks and time. Every
 * value is kept as a string and is null until set.
 */
package com.talmezo.android.target9.testplatform;

public class SectionInfo {
    /**
     * The values are stored as given. Nothing here parses or checks them as numbers.
     */
    String name, quesCount, correctMark, negativeMark,secTime;

    public String getSecTime() {
        return secTime;
    }

    public void setSecTime(String secTime) {
        this.secTime = secTime;
    }

    public String getSectionName() {
        return name;
    }

    /**
     * Stores into name, which getSectionName returns.
     */
    public void setSectionName(String name) {
        this.name = name;
    }

    public String getQuesCount() {
        return quesCount;
    }

    public void setQuesCount(String quesCount) {
        this.quesCount = quesCount;
    }

    public String getCorrectMark() {
        return correctMark;
    }

    public void setCorrectMark(String correctMark) {
        this.correctMark = correctMark;
    }

    public String getNegativeMark() {
        return negativeMark;
    }

    public void setNegativeMark(String negativeMark) {
        this.negativeMark = negativeMark;
    }
}
