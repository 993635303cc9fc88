/*
 * Plain data holder for an exam level's name and two int test counts.
 */
package com.talmezo.android.target9.models;

/**
 * Holds one exam level with its test counts.
 */
public class ExamLevelHandler {
    private String examLvlName;
    /**
     * Both counts are plain ints that default to 0, with no check that attempted stays within
     * total.
     */
    private int totalAttemptedTests, totalTests;

    public String getExamLvlName() {
        return examLvlName;
    }

    public void setExamLvlName(String examLvlName) {
        this.examLvlName = examLvlName;
    }

    public int getTotalAttemptedTests() {
        return totalAttemptedTests;
    }

    public int getTotalTests() {
        return totalTests;
    }

    public void setTotalTests(int totalTests) {
        this.totalTests = totalTests;
    }
}
