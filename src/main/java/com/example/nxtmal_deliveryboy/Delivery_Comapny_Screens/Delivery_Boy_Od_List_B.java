/*
 * An order row for delivery-boy lists: the eight order fields of Delivery_Company_Od_List_B plus a
 * company name and an address. The first eight arguments go to the super constructor in the same
 * order. toString wraps the parent's string and appends the two extra fields.
 */
package com.example.nxtmal_deliveryboy.Delivery_Comapny_Screens;

public class Delivery_Boy_Od_List_B extends Delivery_Company_Od_List_B {
    String CompanyName, Address;

    public Delivery_Boy_Od_List_B(String orderNo, String mP12Key, String orderDate, String deliveryDate, String paymentStatus, String customername, String email, String mobileNo, String companyName, String address) {
        // All the parameters are Strings, so callers must keep this exact order; a swapped pair
        // compiles but puts values in the wrong fields.
        super(orderNo, mP12Key, orderDate, deliveryDate, paymentStatus, customername, email, mobileNo);
        CompanyName = companyName;
        Address = address;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public String getAddress() {
        return Address;
    }

    @Override
    public String toString() {
        return "Delivery_Boy_Od_List_B{" + super.toString() +
                ", CompanyName='" + CompanyName + '\'' +
                ", Address='" + Address + '\'' +
                '}';
    }
}
