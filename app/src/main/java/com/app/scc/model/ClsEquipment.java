package com.app.scc.model;

/**
 * One piece of the customer's equipment on a job; selected marks the row whose documents show.
 */
public class ClsEquipment {

    private String custEquipId;
    private String model;
    private String serial;
    private boolean selected;

    public String getCustEquipId() {
        return custEquipId;
    }

    public void setCustEquipId(String custEquipId) {
        this.custEquipId = custEquipId;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
