/*
 * Holds one entry of the parts-document answer for a model, with a getter and setter per field.
 */
package com.app.scc.model;

/**
 * One entry of the parts-document service for a model.
 */
public class ClsTechDocParts {

    private String partNo;
    private String comment;
    /**
     * Quantity kept as text, not parsed here.
     */
    private String qty;
    private String modelNumber;

    public String getPartNo() {
        return partNo;
    }

    public void setPartNo(String partNo) {
        this.partNo = partNo;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getModelNumber() {
        return modelNumber;
    }

    public void setModelNumber(String modelNumber) {
        this.modelNumber = modelNumber;
    }
}
