package com.app.scc.model;

/**
 * One payment received against a job.
 */
public class ClsReceivePayment {

    private String receivedPaymentId;
    private String fundTypeId;
    private String amount;
    private String transactionNumber;
    private String receivedDate;
    private String uniqueNumber;
    private String orderNumber;

    public String getReceivedPaymentId() {
        return receivedPaymentId;
    }

    public void setReceivedPaymentId(String receivedPaymentId) {
        this.receivedPaymentId = receivedPaymentId;
    }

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

    public String getUniqueNumber() {
        return uniqueNumber;
    }

    public void setUniqueNumber(String uniqueNumber) {
        this.uniqueNumber = uniqueNumber;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }
}
