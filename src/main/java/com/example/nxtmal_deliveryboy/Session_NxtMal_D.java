/*
 * Stores session values (login identity, OTP details, shop details and a few status strings) in
 * one private SharedPreferences file and reads them back as strings. The constructor opens the
 * file and keeps a single editor. Every write method puts its values through that editor and ends
 * with a synchronous commit, so the values are on disk when the call returns. Each getter reads
 * one key and returns null until some write method has stored it, while getKeyDetails gathers
 * thirteen of those keys into a map. logoutUser erases the whole file, so shop and referral values
 * go along with the login data.
 */
package com.example.nxtmal_deliveryboy;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * Two instances built from any Context read and write the same file, because the file name and
 * mode are fixed constants and do not depend on the Context.
 */
public class Session_NxtMal_D {
    Context context;
    SharedPreferences preferences;
    /**
     * Created once in the constructor and reused by every write method. Pending puts stay in it
     * until the next commit, and every write method ends with one, so no change carries over into
     * the next call.
     */
    SharedPreferences.Editor editor;
    int private_mode = Context.MODE_PRIVATE;

    /**
     * These three flag keys are written as booleans by the create methods, but no getter here
     * reads them.
     */
    private static final String is_login = "Is_Logged_In";
    private static final String is_otp = "Is_OTP";
    private static final String log_chk = "login_chk";

/**
 * Public so callers can look up getKeyDetails entries by the same names used for storage. Each
 * value is the key string in the file, so renaming a value orphans data already stored under the
 * old key.
 */
public static final String staffid="StaffID";
    public static final String firstname="FirstName";
    public static final String emailid="EmailID";
    public static final String empaddress="EmpAddress";
    public static final String mobileno="MobileNo";
    public static final String loginStatus="LoginStatus";
    public static final String MP01Company="MP01Company";
    public static final String MP01Key="MP01Key";
    public static final String MP10Key="MP10Key";
    public static final String MP01Role="MP01Role";
    public static final String MP02User="MP02User";
    public static final String MP10Status="MP10Status";
    public static final String email="Email";
    public static final String password="Password";
    public static final String chkstatus="Checkstatus";
    public static final String MP12Key="MP12Key";
    public static final String OrderNo="OrderNo";
    public static final String OTP="OTP";
    public static final String CompanyType ="CompanyType";
    public static final String role_id="role_id";
    private static final String pref_Name="NxtMalSession";
    public static final String RegisterType="RegisterType";

//    BasicInformation
    public static final String shop_Name="shop_Name";
    /**
     * Written by createBasicSession and read by the shop getters below.
     */
    public static final String shop_Desc="shop_Desc";
    public static final String shop_Email="shop_Email";
    public static final String shop_Mobile="shop_Mobile";
    public static final String shop_Password="shop_Password";
    public static final String shop_Confirm_Password="shop_Confirm_Password";

//    CommunicationInformation
    public static final String  shop_Address="shop_Address";
    /**
     * Written together by createCommunicationSession. Latitude and the field named shop_Lang are
     * kept as strings, so callers must parse them themselves.
     */
    public static final String  shop_Lat="shop_Lat";
    public static final String  shop_Lang="shop_Lang";
    public static final String  shop_CountryID="shop_CountryID";
    public static final String  shop_CountryName="shop_CountryName";
    public static final String  shop_StateID="shop_StateID";
    public static final String  shop_StateName="shop_StateName";
    public static final String  shop_CityID="shop_CityID";
    public static final String  shop_CityName="shop_CityName";
    public static final String  shop_AreaID="shop_AreaID";
    public static final String  shop_AreaName="shop_AreaName";
    public static final String  Check_REFERRAL="Check_REFERRAL";


    /**
     * Opening the file here means every later getter and writer works on the same preferences
     * object. The editor is taken once rather than per call.
     */
    public Session_NxtMal_D(Context context) {

        this.context=context;
        preferences = context.getSharedPreferences(pref_Name,private_mode);
        editor=preferences.edit();

    }

    /**
     * clear() removes every key in this file, not only the login keys, and commit() writes the
     * empty state before returning.
     */
    public void logoutUser() {
        editor.clear();
        editor.commit();
    }

    /**
     * Sets the is_login flag and writes ten strings. Several keys (staffid, firstname, mobileno,
     * email, MP10Key, MP02User) are shared with createSession, so whichever of the two runs last
     * decides their values. Here companytype goes to CompanyType, not MP01Company.
     */
    public void createLoginSession(String mp10Key,String staffId,String firstName,String mobileNo,String Email,String Password,String companytype,String mp02user,String roleId,String mp01key) {
        editor.putBoolean(is_login, true);
        editor.putString(MP10Key,mp10Key);
        editor.putString(staffid, staffId);
        editor.putString(firstname, firstName);
        editor.putString(mobileno, mobileNo);
        editor.putString(email, Email);
        editor.putString(password, Password);
        editor.putString(CompanyType, companytype);
        editor.putString(MP02User, mp02user);
        editor.putString(role_id, roleId);
        editor.putString(MP01Key, mp01key);
        editor.commit();

    }
    /**
     * Stores the three OTP-related strings and sets is_otp. They are read back through getMP12Key,
     * getOrderNo and getOtp.
     */
    public void otpVerification(String mp12key,String orderno,String otp) {
        editor.putBoolean(is_otp, true);
        editor.putString(MP12Key, mp12key);
        editor.putString(OrderNo,orderno);
        editor.putString(OTP,otp);
        editor.commit();

    }
    /**
     * Sets log_chk and writes thirteen strings, the same keys that getKeyDetails reads. The
     * argument named companyKey is stored under MP10Key, and companyType under MP01Company.
     */
    public void createSession(String staffiD,String firstName, String emailId,
                              String empAddress, String mobileNo, String loginStatus,
                              String companyType,String companyKey,String role,String mpUser,
                              String mp10Status,String Emailid, String password) {
        editor.putBoolean(log_chk, true);
        editor.putString(staffid, staffiD);
        editor.putString(firstname, firstName);
        editor.putString(emailid, emailId);
        editor.putString(empaddress, empAddress);
        editor.putString(mobileno, mobileNo);
        // The parameter shadows the static key constant, so this.loginStatus picks the key
        // "LoginStatus" while the bare name is the value. Swapping them would use the value as a
        // key. this.password below follows the same rule.
        editor.putString(this.loginStatus, loginStatus);
        editor.putString(MP01Company, companyType);
        editor.putString(MP10Key, companyKey);
        editor.putString(MP01Role, role);
        editor.putString(MP02User, mpUser);
        editor.putString(MP10Status, mp10Status);
        editor.putString(email, Emailid);
        editor.putString(this.password, password);
        editor.commit();

    }

//  Get
    public HashMap<String, String> getKeyDetails() {
        // A key that was never written maps to null rather than being absent, so the map always
        // holds all thirteen entries. For example, after only createLoginSession, emailid,
        // empaddress and loginStatus map to null.
        HashMap<String, String> details = new HashMap<String, String>();
        details.put(staffid, preferences.getString(staffid, null));
        details.put(firstname, preferences.getString(firstname, null));
        details.put(emailid, preferences.getString(emailid, null));
        details.put(empaddress, preferences.getString(empaddress, null));
        details.put(mobileno, preferences.getString(mobileno, null));
        details.put(loginStatus, preferences.getString(loginStatus, null));
        details.put(MP01Company, preferences.getString(MP01Company, null));
        details.put(MP10Key, preferences.getString(MP10Key, null));
        details.put(MP01Role, preferences.getString(MP01Role, null));
        details.put(MP02User, preferences.getString(MP02User, null));
        details.put(MP10Status, preferences.getString(MP10Status, null));
        details.put(email, preferences.getString(email, null));
        details.put(password, preferences.getString(password, null));
        return details;
    }
//    BasicInformation
    public void createBasicSession(String shop_Name,String shop_Desc,
                              String shop_Email, String shop_Mobile, String shop_Password,
                              String shop_Confirm_Password) {
        // Writes is_login as false along with the shop fields, which overrides a true value set
        // earlier by createLoginSession. createCommunicationSession does the same.
        editor.putBoolean(is_login, false);
        editor.putString(this.shop_Name, shop_Name);
        editor.putString(this.shop_Desc, shop_Desc);
        editor.putString(this.shop_Email, shop_Email);
        editor.putString(this.shop_Mobile, shop_Mobile);
        editor.putString(this.shop_Password, shop_Password);
        editor.putString(this.shop_Confirm_Password, shop_Confirm_Password);
        editor.commit();
    }
//    CommunicationInformation
    public void createCommunicationSession(String shop_Address,String shop_Lat,String shop_Lang,String shop_CountryID,
                                           String shop_CountryName, String shop_StateID,
                                           String shop_StateName, String shop_CityID, String shop_CityName,
                                           String shop_AreaID,String shop_AreaName) {
        // All eleven values are stored as given. A null argument makes putString remove that key,
        // so the matching getter returns null afterward.
        editor.putBoolean(is_login, false);
        editor.putString(this.shop_Address, shop_Address);
        editor.putString(this.shop_Lat, shop_Lat);
        editor.putString(this.shop_Lang, shop_Lang);
        editor.putString(this.shop_CountryID, shop_CountryID);
        editor.putString(this.shop_CountryName, shop_CountryName);
        editor.putString(this.shop_StateID, shop_StateID);
        editor.putString(this.shop_StateName, shop_StateName);
        editor.putString(this.shop_CityID, shop_CityID);
        editor.putString(this.shop_CityName, shop_CityName);
        editor.putString(this.shop_AreaID, shop_AreaID);
        editor.putString(this.shop_AreaName, shop_AreaName);
        editor.commit();
    }
    /**
     * Unlike the other create methods, this one sets no boolean flag and writes only one key.
     */
    public void createReferralSession(String Check_REFERRAL) {

        editor.putString(this.Check_REFERRAL, Check_REFERRAL);
        editor.commit();
    }






    /**
     * This getter and the ones after it return null when the key is missing. They never throw for
     * an unwritten key, so callers must null-check.
     */
    public String getStaffid() {
        return preferences.getString(staffid, null);
    }

    public String getFirstname() {
        return preferences.getString(firstname, null);
    }

    public String getEmailid() {
        return preferences.getString(emailid, null);
    }

    public String getEmpaddress() {
        return preferences.getString(empaddress, null);
    }

    public String getMobileno() {

        return preferences.getString(mobileno, null);
    }

    public String getLoginStatus() {
        return preferences.getString(loginStatus, null);
    }

    public String getMP01Company() {
        return preferences.getString(MP01Company, null);
    }

    public String getMP10Key() {
        return preferences.getString(MP10Key, null);
    }

    public String getMP01Role() {
        return preferences.getString(MP01Role, null);
    }

    public String getMP02User() {
        return preferences.getString(MP02User, null);
    }

    public String getMP10Status() {
        return preferences.getString(MP10Status, null);
    }

    public String getEmail() {
        return preferences.getString(email, null);
    }

    public String getPassword() {
        return preferences.getString(password, null);
    }

    /**
     * Reads the value that checkStatus(String) writes under "Checkstatus". It stays null until
     * that method has run.
     */
    public String getcheckStatus() {
        return preferences.getString(chkstatus, null);
    }
    public String getMP12Key() {
        return preferences.getString(MP12Key, null);
    }
    public String getOrderNo() {

        return preferences.getString(OrderNo, null);
    }
    public String getOtp() {
        return preferences.getString(OTP, null);
    }
    public String getCompanyType() {
        return preferences.getString(CompanyType, null);
    }

    public String getRole_id() {
        return preferences.getString(role_id, null);
    }
    public String getMP01Key() {
        return preferences.getString(MP01Key, null);
    }
    /**
     * Only CheckRegister_Type writes this key.
     */
    public String getRegisterType() {
        return preferences.getString(RegisterType, null);
    }

    /**
     * The shop getters return whatever createBasicSession last stored. After logoutUser they
     * return null again.
     */
    public String getShop_Name() {
        return preferences.getString(shop_Name, null);
    }  public String getShop_Desc() {
        return preferences.getString(shop_Desc, null);
    }  public String getShop_Email() {
        return preferences.getString(shop_Email, null);
    }  public String getShop_Mobile() {
        return preferences.getString(shop_Mobile, null);
    }  public String getShop_Password() {
        return preferences.getString(shop_Password, null);
    }  public String getShop_Confirm_Password() {
        return preferences.getString(shop_Confirm_Password, null);
    }

//    CommunicationInformation
    public String getShop_Address() {
        return preferences.getString(shop_Address, null);
    }
    public String getShop_Lat() {
        return preferences.getString(shop_Lat, null);
    }
    public String getShop_Lang() {
        return preferences.getString(shop_Lang, null);
    }
    public String getShop_CountryID() {
        return preferences.getString(shop_CountryID, null);
    }
    public String getShop_CountryName() {
        return preferences.getString(shop_CountryName, null);
    }
    public String getShop_StateID() {
        return preferences.getString(shop_StateID, null);
    }
    public String getShop_StateName() {
        return preferences.getString(shop_StateName, null);
    }
    public String getShop_CityID() {
        return preferences.getString(shop_CityID, null);
    }
    public String getShop_CityName() {
        return preferences.getString(shop_CityName, null);
    }
    public String getShop_AreaID() {
        return preferences.getString(shop_AreaID, null);
    }
    public String getShop_AreaName() {
        return preferences.getString(shop_AreaName, null);
    }
    public String getCheck_REFERRAL() {
        return preferences.getString(Check_REFERRAL, null);
    }


    /**
     * Overwrites any earlier status with a single commit. The parameter shadows the key constant,
     * so this.chkstatus is the key.
     */
    public void checkStatus(String chkstatus) {
        editor.putString(this.chkstatus, chkstatus);
        editor.commit();
    }
    /**
     * Stores the value read back by getRegisterType. this.RegisterType selects the static key, not
     * the parameter.
     */
    public void CheckRegister_Type(String registerType) {
        editor.putString(this.RegisterType, registerType);
        editor.commit();
    }
}
