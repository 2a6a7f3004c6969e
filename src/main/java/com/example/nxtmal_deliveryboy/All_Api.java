/*
 * Holds the endpoint addresses and messaging identifiers that the app's screens read as shared
 * static strings, one field per remote service. Forgot_Password passes forgot_password to
 * JSONParser.makeHttpRequest. That method may swap the host for the api.base system property while
 * keeping each address's path, so the path is the part that picks the service. No field is final,
 * so any code can reassign one at runtime and every later reader sees the new value.
 */
package com.example.nxtmal_deliveryboy;

public class All_Api {

    public static String Server_Key ="YOUR_FCM_SERVER_KEY";
    public static String sender_id = "YOUR_SENDER_ID";
    /**
     * Login and password-reset addresses sit on one host, while registration, location and wallet
     * addresses sit on others. With api.base set, any of these sent through JSONParser lands on
     * that single host.
     */
    public static String login_url = "https://mobile.vendor.example/shop/deliveryboylogin.php";
    public static String forgot_password = "https://mobile.vendor.example/shop/forgotpassword.php";

    /**
     * Register_Trading_Shop and Register_Delivery_Shop hold the same address, so both registration
     * kinds reach one service, and changing one field leaves the other as it was.
     */
    public static String Register_Trading_Shop = "https://market.example/api/NewShopRegistration";
    public static String Register_Delivery_Shop = "https://market.example/api/NewShopRegistration";
    public static String DeliveryCompany_DeliveryStatus = "http://mobile.vendor.example/shop/othercompanyorderlist.php";
    public static String assign_delivery_boy_load = "http://mobile.vendor.example/shop/assigndeliveryboyload.php";
    public static String product_list = "http://mobile.vendor.example/shop/productlist.php";
    public static String search = "http://mobile.vendor.example/shop/orderview.php";
    public static String deviceid_Api = "http://mobile.vendor.example/shop/deliveryboyidupdate.php";
    public static String assign_deliveryboy_update = "http://mobile.vendor.example/shop/assigndeliveryboyupdate.php";
    public static String deliveryboy_load = "http://mobile.vendor.example/shop/deliveryboyload.php";
    public static String Pickup_list = "http://mobile.vendor.example/shop/pickuplist.php";
    /**
     * The country, state, city and area lookups share one path prefix and differ only in the last
     * segment.
     */
    public static String country = "https://www.market.example/api/mobilecart/country";
    public static String state_APi = "https://www.market.example/api/mobilecart/state";
    public static String city_API = "https://www.market.example/api/mobilecart/city";
    public static String ch_area = "https://www.market.example/api/mobilecart/area";
    public static String Show_Catgory_Api = "https://market.example/androidapp/ShowCatgory.aspx";
    public static String otp_verify_api = "http://mobile.vendor.example/shop/checkotp.php";
    public static String payment_process = "http://mobile.vendor.example/shop/deliveryupdate.php";
    public static String push_notifi_api = "https://vendor.example/gateway/Action.aspx";
    public static String Ezipay_Balance_Api = "https://wallet.vendor.example/api/Ezipay.aspx";
    public static String Mobile_Validation_Api = "https://market.example/api/CheckMobile";
    public static String Email_Validation_Api = "https://www.market.example/api/CheckEmail";
    public static String Referral_Validation_Api = "https://market.example/api/CheckReferral";
    public static String NxtWal_Points_Api = "https://market.example//androidapp/UserPoints.aspx";
    public static String Nxtwal_Transfer_Api = "https://market.example/api/NxtwalToEzipay";
    public static String Nxtwal_Points_List_Api = "https://market.example/api/NxtwalPointsList";
    public static String Add_Area_Api = "https://market.example/androidapp/AddArea.aspx";
    public static String Add_City_Api = "https://market.example/androidapp/AddCity.aspx";
    public static String Add_State_Api = "https://market.example/androidapp/AddState.aspx";
}
