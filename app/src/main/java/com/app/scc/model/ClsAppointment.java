/*
 * Plain holder for one appointment with its job and customer, having a getter and setter per field
 * and no logic. Every value, ids and the date included, is kept as a String, so callers do any
 * parsing or comparing themselves.
 */
package com.app.scc.model;

/**
 * One appointment of the technician with its job and customer, as the appointment list shows it.
 */
public class ClsAppointment {

    /**
     * Appointment key, kept apart from jobId because an appointment and its job are separate
     * records.
     */
    private String appointmentId;
    private String jobId;
    private String jobRefNo;
    private String custId;
    private String customerName;
    private String address;
    private String phone;
    private String complaint;
    /**
     * Kept as text; nothing here checks or parses its format.
     */
    private String appointmentDate;
    /**
     * Text of the time slot, not a parsed range.
     */
    private String timeFrame;
    /**
     * Held as text; no set of allowed values is enforced here.
     */
    private String status;

    public String getAppointmentId() {
        return appointmentId;
    }

    public void setAppointmentId(String appointmentId) {
        this.appointmentId = appointmentId;
    }

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public String getJobRefNo() {
        return jobRefNo;
    }

    public void setJobRefNo(String jobRefNo) {
        this.jobRefNo = jobRefNo;
    }

    public String getCustId() {
        return custId;
    }

    public void setCustId(String custId) {
        this.custId = custId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getComplaint() {
        return complaint;
    }

    public void setComplaint(String complaint) {
        this.complaint = complaint;
    }

    public String getAppointmentDate() {
        return appointmentDate;
    }

    public void setAppointmentDate(String appointmentDate) {
        this.appointmentDate = appointmentDate;
    }

    public String getTimeFrame() {
        return timeFrame;
    }

    public void setTimeFrame(String timeFrame) {
        this.timeFrame = timeFrame;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
