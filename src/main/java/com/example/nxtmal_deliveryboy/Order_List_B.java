/*
 * Holds one order record as eighteen String fields, filled all at once by the constructor and then
 * read or replaced one at a time through the matching getters and setters. No field is parsed,
 * checked or derived from another. Amounts, dates, the OTP and the identifiers are kept as the
 * exact text passed in, so any numeric work or null handling falls to the caller. toString prints
 * every field.
 */
package com.example.nxtmal_deliveryboy;

public class Order_List_B {
    /**
     * Fields have package access, so classes in this package can read or write them directly
     * without going through the setters. Each may hold null, since nothing here rejects it.
     */
    String MP12Key,OrderNo,PaymentStatus,OrderDate,Name,MobileNo,Address,OrderAmount,DeliveryCharges,TotalAmount,OrderDocumentAmount,TotalAmount2,TotalAmount3,CompanyName,CustomerName,companymobileno,OTP,customerdeviceid;



    /**
     * Arguments are positional and all of type String. Swapping two of them, such as orderAmount
     * and deliveryCharges, still compiles and silently stores each value in the other's field, so
     * callers must follow this exact order. Values are stored as given, with no trimming or null
     * checks.
     */
    public Order_List_B(String MP12Key, String orderNo, String paymentStatus, String orderDate, String name, String mobileNo, String address, String orderAmount, String deliveryCharges, String totalAmount, String orderDocumentAmount, String totalAmount2, String totalAmount3, String companyName, String customerName, String companymobileno, String OTP, String customerdeviceid) {
        // The parameter has the field's exact name, so the this. prefix is what makes the
        // assignment reach the field; without it the parameter would just be assigned to itself.
        this.MP12Key = MP12Key;
        this.OrderNo = orderNo;
        this.PaymentStatus = paymentStatus;
        this.OrderDate = orderDate;
        this.Name = name;
        this.MobileNo = mobileNo;
        this.Address = address;
        this.OrderAmount = orderAmount;
        this.DeliveryCharges = deliveryCharges;
        this.TotalAmount = totalAmount;
        this.OrderDocumentAmount = orderDocumentAmount;
        this.TotalAmount2 = totalAmount2;
        this.TotalAmount3 = totalAmount3;
        this.CompanyName = companyName;
        this.CustomerName = customerName;
        this.companymobileno = companymobileno;
        this.OTP = OTP;
        this.customerdeviceid = customerdeviceid;
    }

    public String getMP12Key() {
        return MP12Key;
    }

    public void setMP12Key(String MP12Key) {
        this.MP12Key = MP12Key;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public void setOrderNo(String orderNo) {
        // This assigns without this. because the lower-case parameter does not shadow the
        // capitalised field. Renaming the parameter to OrderNo would turn the line into a
        // self-assignment that leaves the field unchanged.
        OrderNo = orderNo;
    }

    public String getPaymentStatus() {
        return PaymentStatus;
    }

    public void setPaymentStatus(String paymentStatus) {
        PaymentStatus = paymentStatus;
    }

    public String getOrderDate() {
        return OrderDate;
    }

    public void setOrderDate(String orderDate) {
        OrderDate = orderDate;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getMobileNo() {
        return MobileNo;
    }

    public void setMobileNo(String mobileNo) {
        MobileNo = mobileNo;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getOrderAmount() {
        return OrderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        OrderAmount = orderAmount;
    }

    public String getDeliveryCharges() {
        return DeliveryCharges;
    }

    public void setDeliveryCharges(String deliveryCharges) {
        DeliveryCharges = deliveryCharges;
    }

    public String getTotalAmount() {
        return TotalAmount;
    }

    /**
     * TotalAmount, TotalAmount2 and TotalAmount3 are separate fields, and setting one leaves the
     * others unchanged. Nothing in this class computes a total from OrderAmount and
     * DeliveryCharges, so the values can disagree.
     */
    public void setTotalAmount(String totalAmount) {
        TotalAmount = totalAmount;
    }

    public String getOrderDocumentAmount() {
        return OrderDocumentAmount;
    }

    public void setOrderDocumentAmount(String orderDocumentAmount) {
        OrderDocumentAmount = orderDocumentAmount;
    }

    public String getTotalAmount2() {
        return TotalAmount2;
    }

    public void setTotalAmount2(String totalAmount2) {
        TotalAmount2 = totalAmount2;
    }

    public String getTotalAmount3() {
        return TotalAmount3;
    }

    public void setTotalAmount3(String totalAmount3) {
        TotalAmount3 = totalAmount3;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public void setCompanyName(String companyName) {
        CompanyName = companyName;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public String getCompanymobileno() {
        return companymobileno;
    }

    public void setCompanymobileno(String companymobileno) {
        this.companymobileno = companymobileno;
    }

    /**
     * Returns the OTP text exactly as stored; this class never compares or checks it.
     */
    public String getOTP() {
        return OTP;
    }

    public void setOTP(String OTP) {
        this.OTP = OTP;
    }

    public String getCustomerdeviceid() {
        return customerdeviceid;
    }

    public void setCustomerdeviceid(String customerdeviceid) {
        this.customerdeviceid = customerdeviceid;
    }

    @Override
    public String toString() {
        // Builds the text by plain concatenation, so a null field prints as the word null inside
        // the quotes, for example OTP='null'. That reads the same as a field holding the
        // four-letter string null.
        return "Order_List_B{" +
                "MP12Key='" + MP12Key + '\'' +
                ", OrderNo='" + OrderNo + '\'' +
                ", PaymentStatus='" + PaymentStatus + '\'' +
                ", OrderDate='" + OrderDate + '\'' +
                ", Name='" + Name + '\'' +
                ", MobileNo='" + MobileNo + '\'' +
                ", Address='" + Address + '\'' +
                ", OrderAmount='" + OrderAmount + '\'' +
                ", DeliveryCharges='" + DeliveryCharges + '\'' +
                ", TotalAmount='" + TotalAmount + '\'' +
                ", OrderDocumentAmount='" + OrderDocumentAmount + '\'' +
                ", TotalAmount2='" + TotalAmount2 + '\'' +
                ", TotalAmount3='" + TotalAmount3 + '\'' +
                ", CompanyName='" + CompanyName + '\'' +
                ", CustomerName='" + CustomerName + '\'' +
                ", companymobileno='" + companymobileno + '\'' +
                ", OTP='" + OTP + '\'' +
                ", customerdeviceid='" + customerdeviceid + '\'' +
                '}';
    }
}
