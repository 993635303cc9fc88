/*
 * Plain data holder for one leave record, with a getter and a setter for each field.
 */
package com.talmezo.android.target9.models;

/**
 * Holds one leave record. statusVal is 0 (pending), 1 (approved) or 2 (rejected); status is its text.
 */
public class LeaveStatusBean {
    /**
     * The Strings start as "", so a getter returns empty text rather than null for any field never
     * set.
     */
    private String batch_name = "", fromdate = "", todate = "", status = "", reason = "", monthName = "";
    /**
     * Defaults to 0, which reads as pending. setStatus and setStatusVal are independent, so
     * nothing here keeps the text and the number in step.
     */
    private int statusVal;

    public String getBatch_name() {
        return batch_name;
    }

    public void setBatch_name(String batch_name) {
        this.batch_name = batch_name;
    }

    public String getFromdate() {
        return fromdate;
    }

    public void setFromdate(String fromdate) {
        this.fromdate = fromdate;
    }

    public String getTodate() {
        return todate;
    }

    public void setTodate(String todate) {
        this.todate = todate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public int getStatusVal() {
        return statusVal;
    }

    public void setStatusVal(int statusVal) {
        this.statusVal = statusVal;
    }

    public String getMonthName() {
        return monthName;
    }

    public void setMonthName(String monthName) {
        this.monthName = monthName;
    }
}
