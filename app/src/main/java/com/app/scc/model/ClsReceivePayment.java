/*
 * Holds one payment received against a job, with a getter and setter per field and no checks.
 */
package com.app.scc.model;

/**
 * One payment received against a job.
 */
public class ClsReceivePayment {

    private String fundTypeId;
    /**
     * Kept as text; callers parse it before any sum or comparison.
     */
    private String amount;
    private String transactionNumber;
    private String receivedDate;

    public String getFundTypeId() {
        return fundTypeId;
    }

    public void setFundTypeId(String fundTypeId) {
        this.fundTypeId = fundTypeId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getTransactionNumber() {
        return transactionNumber;
    }

    public void setTransactionNumber(String transactionNumber) {
        this.transactionNumber = transactionNumber;
    }

    public String getReceivedDate() {
        return receivedDate;
    }

    public void setReceivedDate(String receivedDate) {
        this.receivedDate = receivedDate;
    }

}
