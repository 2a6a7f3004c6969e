/*
 * Plain holder for one order row: order number, MP12Key, order and delivery dates, payment status,
 * customer name, email and mobile number, all kept as strings. The constructor sets every field at
 * once, and the setters change them one at a time.
 */
package com.example.nxtmal_deliveryboy.Delivery_Comapny_Screens;

public class Delivery_Company_Od_List_B {
    /**
     * The fields are package-private, so classes in this package can read or change them without
     * the accessors.
     */
    String OrderNo, MP12Key, OrderDate, DeliveryDate, PaymentStatus, customername, Email, MobileNo;

    /**
     * Each argument is stored under the field matching its position with no checks, so null or
     * empty values are kept as given.
     */
    public Delivery_Company_Od_List_B(String orderNo, String mP12Key, String orderDate, String deliveryDate, String paymentStatus, String customername, String email, String mobileNo) {
        OrderNo = orderNo;
        MP12Key = mP12Key;
        OrderDate = orderDate;
        DeliveryDate = deliveryDate;
        PaymentStatus = paymentStatus;
        this.customername = customername;
        Email = email;
        MobileNo = mobileNo;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public void setOrderNo(String orderNo) {
        OrderNo = orderNo;
    }

    public String getMP12Key() {
        return MP12Key;
    }

    public void setMP12Key(String mP12Key) {
        MP12Key = mP12Key;
    }

    public String getOrderDate() {
        return OrderDate;
    }

    public void setOrderDate(String orderDate) {
        OrderDate = orderDate;
    }

    public String getDeliveryDate() {
        return DeliveryDate;
    }

    public void setDeliveryDate(String deliveryDate) {
        DeliveryDate = deliveryDate;
    }

    public String getPaymentStatus() {
        return PaymentStatus;
    }

    public void setPaymentStatus(String paymentStatus) {
        PaymentStatus = paymentStatus;
    }

    public String getCustomername() {
        return customername;
    }

    public void setCustomername(String customername) {
        this.customername = customername;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getMobileNo() {
        return MobileNo;
    }

    public void setMobileNo(String mobileNo) {
        MobileNo = mobileNo;
    }

    /**
     * Builds a single-line dump of every field for log output. Null fields appear as the text null
     * through string concatenation.
     */
    @Override
    public String toString() {
        return "Delivery_Company_Od_List_B{" +
                "OrderNo='" + OrderNo + '\'' +
                ", MP12Key='" + MP12Key + '\'' +
                ", OrderDate='" + OrderDate + '\'' +
                ", DDeliveryDate='" + DeliveryDate + '\'' +
                ", PaymentStatus='" + PaymentStatus + '\'' +
                ", customername='" + customername + '\'' +
                ", Email='" + Email + '\'' +
                ", MobileNo='" + MobileNo + '\'' +
                '}';
    }
}
