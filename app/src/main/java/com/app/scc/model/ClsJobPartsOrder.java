/*
 * Holds one part order of a job with a getter and setter per field. It is Serializable so it can
 * be passed as a whole, and Cloneable so an order can be copied before it is edited.
 */
package com.app.scc.model;

/**
 * One part order of a job, as PartOrdersQueue holds it.
 */
public class ClsJobPartsOrder implements Cloneable, java.io.Serializable {

    private String partOderQueueId;
    private String partNo;
    private String desc;
    private String price;
    private String qty;
    private String status;

    public String getPartOderQueueId() {
        return partOderQueueId;
    }

    public void setPartOderQueueId(String partOderQueueId) {
        this.partOderQueueId = partOderQueueId;
    }

    public String getPartNo() {
        return partNo;
    }

    public void setPartNo(String partNo) {
        this.partNo = partNo;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
