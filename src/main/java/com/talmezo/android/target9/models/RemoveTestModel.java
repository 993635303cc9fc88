package com.talmezo.android.target9.models;

/**
 * Holds the name of one stored test.
 */
public class RemoveTestModel {
    private String testName;

    public String getTestName() {
        return testName;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }
}
