package com.talmezo.android.target9.models;

/**
 * Holds one question's time row. saved is 1 when time was saved on it, 0 when taken.
 */
public class TimeAnalysisHandler {
    private int queNo, saved;
    private String topicName, time;

    public int getQueNo() {
        return queNo;
    }

    public void setQueNo(int queNo) {
        this.queNo = queNo;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getSaved() {
        return saved;
    }

    public void setSaved(int saved) {
        this.saved = saved;
    }
}
