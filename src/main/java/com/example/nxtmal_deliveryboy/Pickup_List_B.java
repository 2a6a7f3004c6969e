/*
 * Holds one pickup record as thirteen String fields, set together by the constructor and then read
 * or replaced singly through getters and setters. Like the order record, it stores amounts, dates
 * and the pickup OTP as unparsed text and validates nothing. toString prints every field.
 */
package com.example.nxtmal_deliveryboy;

public class Pickup_List_B {
    /**
     * Fields have package access, so code in this package can read and write them directly, and
     * any of them can be null.
     */
    String OrderNo,pickup_otp,CompanyName,MP12Key,PaymentStatus,OrderDate,CustomerBillingAddress,companymobileno,OrderAmount,DeliveryCharges,CustomerMobileNo,CustomerName,TotalAmount3;

    /**
     * The parameter order differs from Order_List_B: the order number comes first, the pickup OTP
     * second and MP12Key fourth. Every argument is a String, so a misplaced one still compiles and
     * is stored in the wrong field.
     */
    public Pickup_List_B(String orderNo, String pickup_otp, String companyName, String MP12Key, String paymentStatus, String orderDate, String customerBillingAddress, String companymobileno, String orderAmount, String deliveryCharges, String customerMobileNo, String customerName, String totalAmount3) {
        this.OrderNo = orderNo;
        this.pickup_otp = pickup_otp;
        this.CompanyName = companyName;
        // The this. prefix is required here because the parameter name matches the field exactly.
        this.MP12Key = MP12Key;
        this.PaymentStatus = paymentStatus;
        this.OrderDate = orderDate;
        this.CustomerBillingAddress = customerBillingAddress;
        this.companymobileno = companymobileno;
        this.OrderAmount = orderAmount;
        this.DeliveryCharges = deliveryCharges;
        this.CustomerMobileNo = customerMobileNo;
        this.CustomerName = customerName;
        this.TotalAmount3 = totalAmount3;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public void setOrderNo(String orderNo) {
        // The parameter differs from the field only in letter case, so this bare assignment still
        // reaches the field.
        OrderNo = orderNo;
    }

    public String getPickup_otp() {
        return pickup_otp;
    }

    public void setPickup_otp(String pickup_otp) {
        this.pickup_otp = pickup_otp;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public void setCompanyName(String companyName) {
        CompanyName = companyName;
    }

    public String getMP12Key() {
        return MP12Key;
    }

    public void setMP12Key(String MP12Key) {
        this.MP12Key = MP12Key;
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

    public String getCustomerBillingAddress() {
        return CustomerBillingAddress;
    }

    public void setCustomerBillingAddress(String customerBillingAddress) {
        CustomerBillingAddress = customerBillingAddress;
    }

    public String getCompanymobileno() {
        return companymobileno;
    }

    public void setCompanymobileno(String companymobileno) {
        this.companymobileno = companymobileno;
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

    public String getCustomerMobileNo() {
        return CustomerMobileNo;
    }

    public void setCustomerMobileNo(String customerMobileNo) {
        CustomerMobileNo = customerMobileNo;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    /**
     * TotalAmount3 is stored as given; nothing here derives it from OrderAmount and
     * DeliveryCharges, so the three values can disagree.
     */
    public String getTotalAmount3() {
        return TotalAmount3;
    }

    public void setTotalAmount3(String totalAmount3) {
        TotalAmount3 = totalAmount3;
    }

    @Override
    public String toString() {
        // Concatenates the fields in declaration order. A null field shows as 'null', so the
        // output cannot tell a null apart from the text null.
        return "Pickup_List_B{" +
                "OrderNo='" + OrderNo + '\'' +
                ", pickup_otp='" + pickup_otp + '\'' +
                ", CompanyName='" + CompanyName + '\'' +
                ", MP12Key='" + MP12Key + '\'' +
                ", PaymentStatus='" + PaymentStatus + '\'' +
                ", OrderDate='" + OrderDate + '\'' +
                ", CustomerBillingAddress='" + CustomerBillingAddress + '\'' +
                ", companymobileno='" + companymobileno + '\'' +
                ", OrderAmount='" + OrderAmount + '\'' +
                ", DeliveryCharges='" + DeliveryCharges + '\'' +
                ", CustomerMobileNo='" + CustomerMobileNo + '\'' +
                ", CustomerName='" + CustomerName + '\'' +
                ", TotalAmount3='" + TotalAmount3 + '\'' +
                '}';
    }
}
