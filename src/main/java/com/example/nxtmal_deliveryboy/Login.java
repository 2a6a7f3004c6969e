/*
 * Shows the sign-in screen, skips it when the saved session already marks the user as logged in,
 * and otherwise posts the entered email and password to the login endpoint. onCreate wires the
 * forgot-password and sign-up links, requests runtime permissions, checks the stored status and
 * role, and then arms the sign-in button. That button checks input and connectivity before
 * starting Login_Async. Login_Async parses the response on a background thread and writes each
 * returned user record into the shared session object. On success it routes by role_id: "3" goes
 * to Delivery_Company_Home and "5" goes to Home. Helper methods read the SIM or network country,
 * map it to a dialing code, find a non-loopback IP, hide the keyboard and test connectivity.
 */
package com.example.nxtmal_deliveryboy;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.nxtmal_deliveryboy.Delivery_Comapny_Screens.Delivery_Company_Home;
import com.example.nxtmal_deliveryboy.Register_Screen.Register_Trading_Company;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Login extends AppCompatActivity {
    EditText login_mail,login_pass;
    Button login_signin;
    Toast toast;
     TextView frgt_pass,new_signup;
     boolean isnetconnected;
    AlertDialog.Builder alert;
    String[] countryCodes;
    /**
     * Login_Async fills the user fields from the server record, and the button handler fills
     * st_email and st_pass before each request starts.
     */
    String st_email,st_pass,role_id,MP10Key,StaffID,FirstName,Mobile,Email,CompanyType,MP02User,MP01Key, locale_country;
    String ip;
    Session_NxtMal_D session_nxtMal_d;

    private static int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        login_mail= findViewById(R.id.login_mail);
        login_pass= findViewById(R.id.login_pass);
        login_signin= findViewById(R.id.login_signin);
        frgt_pass= findViewById(R.id.frgt_pass);
        new_signup= findViewById(R.id.new_signup);

        // The auto-login check below reads this session object and Login_Async writes it, so it
        // must be created before either of them runs.
        session_nxtMal_d = new Session_NxtMal_D(getApplicationContext());
        frgt_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(Login.this,Forgot_Password.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        new_signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sign-up sets the registration type to "Delivery" and overwrites the basic and
                // referral session values with the literal string "null" before it opens the
                // registration flow.
                session_nxtMal_d.CheckRegister_Type("Delivery");
                session_nxtMal_d.createBasicSession("null","null","null","null","null","null");
                session_nxtMal_d.createReferralSession("null");
                Intent i= new Intent(Login.this,Register_Trading_Company.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                // Finishing here takes the login screen off the back stack, so Back from
                // registration does not return to it.
                finish();
            }
        });

        // The permission request is asynchronous, so the auto-login check below runs without
        // waiting for the user's answer.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
        // Status "1" is written only after a successful login in onPostExecute. A stored role of
        // "3" opens the delivery company home and "5" opens Home. With any other role or status,
        // the user stays on this screen.
        if (session_nxtMal_d.getcheckStatus() != null && !session_nxtMal_d.getcheckStatus().isEmpty() && session_nxtMal_d.getcheckStatus().equals("1") && session_nxtMal_d.getRole_id().equals("3")){
            Intent i = new Intent(Login.this, Delivery_Company_Home.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        } else if (session_nxtMal_d.getcheckStatus() != null && !session_nxtMal_d.getcheckStatus().isEmpty() && session_nxtMal_d.getcheckStatus().equals("1") && session_nxtMal_d.getRole_id().equals("5")){
            Intent i = new Intent(Login.this, Home.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        }

        login_signin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                st_email = login_mail.getText().toString();
                st_pass = login_pass.getText().toString();
                isnetconnected = checkNetConnection();
                // The checks run in order: connectivity, then an empty email, then an empty
                // password. Each tap shows at most one message and starts nothing until all three
                // pass.
                if (isnetconnected == false) {
                    myCustomtoastM("No Internet Connection Available...");

                } else if (st_email == null || st_email.equals("")) {
                    Toast.makeText(getApplicationContext()," Enter your EmailId ",Toast.LENGTH_SHORT).show();
                }else if (st_pass == null || st_pass.equals("")) {
                    Toast.makeText(getApplicationContext()," Enter your Password ",Toast.LENGTH_SHORT).show();

                }else {
                    // Connectivity is checked again just before the task starts. onPostExecute
                    // reads this stored flag later.
                    isnetconnected = checkNetConnection();
                    if (isnetconnected == false) {
                        myCustomtoastM("No Internet Connection Available...");

                    } else {
                        // An AsyncTask instance can execute only once, so each tap creates a new
                        // task.
                        new Login_Async().execute();
                        closekeyboard();
                    }
                }
            }
        });

    }

    class Login_Async extends AsyncTask<String, String, String> {
        ProgressDialog p_dialog;
        /**
         * is_error stays null when there is no response or the JSON cannot be parsed, and
         * onPostExecute treats that as a failed login.
         */
        String is_error, messg, data1;



        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The non-cancelable dialog with a transparent background blocks the screen until
            // onPostExecute dismisses it.
            p_dialog = ProgressDialog.show(Login.this, "", "");
            p_dialog.setContentView(R.layout.addprogressdialog);
            p_dialog.setCancelable(false);
            p_dialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            p_dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            p_dialog.show();

        }

        @Override
        protected String doInBackground(String... arg0) {
            JSONParser jparser = new JSONParser();
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("username", st_email));
            params.add(new BasicNameValuePair("password", st_pass));

            // The credentials go as POST form fields "username" and "password". A null result
            // skips parsing completely.
            String json = jparser.makeHttpRequest(All_Api.login_url, "POST", params);
            Log.d("pending_link_res: ", String.valueOf(json));

            if (json != null) {
                try {
                    JSONObject jobj = new JSONObject(json);
                    // getString throws when a key is missing. Control then jumps to the catch
                    // block and keeps any fields already assigned, so "iserror" can be set even
                    // when "result" is absent.
                    is_error = jobj.getString("iserror");
                    messg = jobj.getString("message");
                    data1 = jobj.getString("result");
                    // For org.json, getString returns the text of an array value, so "result" can
                    // be either a real JSON array or a string holding one.
                    JSONArray jarry = new JSONArray(data1);

                    // Every record overwrites the same fields and session values, so when several
                    // records come back, the last one is kept.
                    for (int i = 0; i < jarry.length(); i++) {
                        JSONObject c = jarry.getJSONObject(i);
                        // The "MP02Key" value is kept in MP10Key and passed as the first
                        // login-session value.
                        MP10Key = c.getString("MP02Key");
                        StaffID = c.getString("StaffID");
                        FirstName = c.getString("FirstName");
                        Mobile = c.getString("mobile_no");
                        Email = c.getString("email");
                        CompanyType = c.getString("CompanyType");
                        MP02User = c.getString("MP02User");
                        role_id = c.getString("role_id");
                        MP01Key = c.getString("MP01Key");


                        // The sixth session value is always passed as an empty string.
                        session_nxtMal_d.createLoginSession(MP10Key, StaffID, FirstName, Mobile ,Email,"",CompanyType,MP02User,role_id,MP01Key);

                    }
                    Log.d("session_nxtMal_d",session_nxtMal_d.getMP10Key());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            p_dialog.dismiss();

            // Only an "iserror" of exactly "false" counts as success. The role comes from the
            // session, which this task just wrote when records were returned.
            if (is_error != null && is_error.equals("false")) {
                // This is the connectivity flag captured when the button was tapped, not a fresh
                // check.
                if (isnetconnected == false) {
                    myCustomtoastM("No Internet Connection Available...");

                }else if (session_nxtMal_d.getRole_id() != null && !session_nxtMal_d.getRole_id().equals("") && !session_nxtMal_d.getRole_id().equalsIgnoreCase("null") && session_nxtMal_d.getRole_id().equalsIgnoreCase("3")){
                    // After the login data is stored, the basic and referral values are reset to
                    // "null" and status "1" is set, so the next launch of this screen auto-logs
                    // in.
                    session_nxtMal_d.createBasicSession("null","null","null","null","null","null");
                    session_nxtMal_d.createReferralSession("null");
                    session_nxtMal_d.checkStatus("1");
                    Intent i= new Intent(Login.this,Delivery_Company_Home.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    finish();
                }else if (session_nxtMal_d.getRole_id() != null && !session_nxtMal_d.getRole_id().equals("") && !session_nxtMal_d.getRole_id().equalsIgnoreCase("null") && session_nxtMal_d.getRole_id().equalsIgnoreCase("5")){
                    session_nxtMal_d.createBasicSession("null","null","null","null","null","null");
                    session_nxtMal_d.createReferralSession("null");
                    session_nxtMal_d.checkStatus("1");
                    Intent i= new Intent(Login.this,Home.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    finish();
                }

            } else {
                // Any other outcome (a non-"false" iserror, no response or a parse failure) clears
                // both fields and shows the same credentials message.
                login_mail.setText("");
                login_pass.setText("");

                Toast.makeText(getApplication(), "Username or Password is incorrect", Toast.LENGTH_LONG).show();

            }
        }
    }

    /**
     * Prefers the SIM's two-letter ISO country code and falls back to the network's code on
     * non-CDMA phones. It returns null when neither is two letters long or when any exception is
     * thrown.
     */
    public String getUserCountry() {
        try {
            final TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            final String simCountry = tm.getSimCountryIso().toUpperCase();
            if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
                return simCountry.toUpperCase(Locale.US);
            } else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // not a CDMA phone
                String networkCountry = tm.getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
                    return networkCountry.toUpperCase(Locale.US);
                }
            }
        }
        catch (Exception e) { }
        return null;
    }

    /**
     * Each entry in R.array.CountryCodes is split on commas: part 0 is the dialing code and part 1
     * is the ISO code. For example, the entry "91,IN" with SIM code "IN" returns "91". When
     * nothing matches, the result is an empty string.
     */
    public String GetCountryZipCode(){
        String CountryZipCode="";
        TelephonyManager manager = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
        String CountryID = manager.getSimCountryIso().toUpperCase();
        countryCodes = this.getResources().getStringArray(R.array.CountryCodes);
        for(int i=0;i<countryCodes.length;i++){
            String[] parts = countryCodes[i].split(",");
            if(parts[1].trim().equals(CountryID.trim())){
                CountryZipCode=parts[0];
                break;
            }
        }
        return CountryZipCode;
    }

    /**
     * Walks the network interfaces in enumeration order and returns the first non-loopback address
     * it finds, which may be IPv4 or IPv6. It also stores that address in ip. It returns null when
     * no such address exists or when a SocketException is thrown.
     */
    public String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        ip = inetAddress.getHostAddress();

                        Log.i("TAGIP", "***** IP="+ ip);
                        return ip;
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("TAG", ex.toString());
        }
        return null;
    }

    /**
     * Hides the soft keyboard using the focused view's window token. Nothing happens when no view
     * has focus.
     */
    private void closekeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
    /**
     * Shows a long toast whose message text is recolored white by finding the standard message
     * view inside the toast's view.
     */
    private void myCustomtoastM(String text) {
        toast = Toast.makeText(getApplicationContext(),
                text, Toast.LENGTH_LONG);
        TextView text1 = toast.getView().findViewById(
                android.R.id.message);
        text1.setTextColor(Color.WHITE);

        toast.show();
    }
    /**
     * Tries Wi-Fi, then mobile, then whichever network is active, and returns true as soon as any
     * one of them is connected.
     */
    private boolean checkNetConnection() {
        ConnectivityManager connec = (ConnectivityManager) getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (networkInfo != null && networkInfo.isConnected()) {

            return true;
        }
        networkInfo = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (networkInfo != null && networkInfo.isConnected()) {
            // if connected with mobile
            return true;
        }
        networkInfo = connec
                .getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        return false;
    }

}
