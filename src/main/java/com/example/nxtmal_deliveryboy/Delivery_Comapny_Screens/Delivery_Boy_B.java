/*
 * Holds one delivery staff member's ID, first name, mobile number and device ID as plain strings,
 * with getters, setters and a toString that lists all four.
 */
package com.example.nxtmal_deliveryboy.Delivery_Comapny_Screens;

public class Delivery_Boy_B {

    String StaffID;
    String FirstName;
    String MobileNo;
    String  deliveryboydeviceid;

    /**
     * All four values are taken by position as strings, so passing them in the wrong order still
     * compiles. Keep the order staff ID, first name, mobile, device ID.
     */
    public Delivery_Boy_B(String staffID, String firstName, String mobileNo, String deliveryboydeviceid) {
        StaffID = staffID;
        FirstName = firstName;
        MobileNo = mobileNo;
        this.deliveryboydeviceid = deliveryboydeviceid;
    }

    public String getStaffID() {
        return StaffID;
    }

    public void setStaffID(String staffID) {
        StaffID = staffID;
    }

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public String getMobileNo() {
        return MobileNo;
    }

    public void setMobileNo(String mobileNo) {
        MobileNo = mobileNo;
    }

    public String getDeliveryboydeviceid() {
        return deliveryboydeviceid;
    }

    public void setDeliveryboydeviceid(String deliveryboydeviceid) {
        this.deliveryboydeviceid = deliveryboydeviceid;
    }

    /**
     * Prints each field in single quotes, so a null field appears as 'null'.
     */
    @Override
    public String toString() {
        return "Delivery_Boy_B{" +
                "StaffID='" + StaffID + '\'' +
                ", FirstName='" + FirstName + '\'' +
                ", MobileNo='" + MobileNo + '\'' +
                ", deliveryboydeviceid='" + deliveryboydeviceid + '\'' +
                '}';
    }
}
