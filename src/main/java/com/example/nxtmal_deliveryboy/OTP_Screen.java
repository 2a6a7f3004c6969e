/*
 * Lets a delivery user confirm an order handover by entering the customer's OTP. onCreate copies
 * the order details from the launching Intent, shows the order number and arms the verify button,
 * which checks connectivity and input before starting otp_Async. otp_Async sends the order key,
 * the typed OTP, a fixed "Paid" status and the session's company type to the verify endpoint. A
 * resultcode of "200" shows a success popup whose OK button starts
 * Push_Notification_for_Customer_Async, which asks the push endpoint to notify the customer's
 * device and then returns to Home. Back asks for confirmation before leaving.
 */
package com.example.nxtmal_deliveryboy;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OTP_Screen extends AppCompatActivity {
    Button bt_verify;
    EditText otp_verify;
    TextView test_or;
    boolean isnetconnected;
    AlertDialog.Builder alert;
    /**
     * order_id holds the Intent's "MP12Key" extra. otp starts as the Intent's "OTP" extra but is
     * replaced by the typed value on every verify tap.
     */
    String otp,order_no,order_id,totalAmount,Customer_Deviceid,orderAmount,deliveryCharges,MP12Key;
    Session_NxtMal_D session_nxtMal_d;
    Toast toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.otp_screen);
        otp_verify= findViewById(R.id.otp_verify);
        bt_verify= findViewById(R.id.bt_verify);
        test_or=findViewById(R.id.test_or);

        // Each extra is copied only when it is non-null and non-empty, so a missing extra leaves
        // its field null and sends null to the server.
        if(getIntent().getStringExtra("MP12Key") != null && !getIntent().getStringExtra("MP12Key").isEmpty() && !getIntent().getStringExtra("MP12Key").equals("")){
            order_id = getIntent().getStringExtra("MP12Key");
            Log.d("order_id", order_id);
        }

        if(getIntent().getStringExtra("OrderNo") != null && !getIntent().getStringExtra("OrderNo").isEmpty() && !getIntent().getStringExtra("OrderNo").equals("")){
            order_no = getIntent().getStringExtra("OrderNo");
            Log.d("order_no", order_no);
        }

        if(getIntent().getStringExtra("OTP") != null && !getIntent().getStringExtra("OTP").isEmpty() && !getIntent().getStringExtra("OTP").equals("")){
            otp = getIntent().getStringExtra("OTP");
            Log.d("otp1", otp);
        }


        if (getIntent().getStringExtra("TotalAmount") != null && !getIntent().getStringExtra("TotalAmount").isEmpty() && !getIntent().getStringExtra("TotalAmount").equals("")){
            totalAmount = getIntent().getStringExtra("TotalAmount");
            Log.d("totalAmount1", totalAmount);
        }

        if (getIntent().getStringExtra("OrderAmount") != null && !getIntent().getStringExtra("OrderAmount").isEmpty() && !getIntent().getStringExtra("OrderAmount").equals("")){
            orderAmount = getIntent().getStringExtra("OrderAmount");
            Log.d("orderAmount", orderAmount);
        }

        if (getIntent().getStringExtra("DeliveryCharges") != null && !getIntent().getStringExtra("DeliveryCharges").isEmpty() && !getIntent().getStringExtra("DeliveryCharges").equals("")){
            deliveryCharges = getIntent().getStringExtra("DeliveryCharges");
            Log.d("deliveryCharges", deliveryCharges);
        }

        // The customer device id is copied without any check and becomes the push notification's
        // device_id.
        Customer_Deviceid = getIntent().getStringExtra("CustomerDeviceid");

        test_or.setText(order_no);
        // The session is created after the listener code is defined, but only otp_Async reads it,
        // and that task cannot start before onCreate returns.
        session_nxtMal_d = new Session_NxtMal_D(getApplicationContext());
        bt_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed value replaces the OTP extra, so the server verifies what the user
                // entered.
                otp = otp_verify.getText().toString();
                isnetconnected = checkNetConnection();
                // Connectivity is checked first and then an empty OTP. Connectivity is checked
                // once more right before the request is sent.
                if (isnetconnected == false) {
                    myCustomtoastM("No Internet Connection Available...");

                } else if (otp == null || otp.equals("")) {
                    Toast.makeText(getApplicationContext()," Enter Customer OTP  ",Toast.LENGTH_SHORT).show();
                }else {
                    isnetconnected = checkNetConnection();
                    if (isnetconnected == false) {
                        myCustomtoastM("No Internet Connection Available...");

                    } else {
                        new otp_Async().execute();
                    }
                }
            }
        });
    }

    /**
     * super.onBackPressed is not called, so Back never closes the screen by itself. Only "Yes"
     * leaves, going to Home with CLEAR_TOP, and "No" just closes the dialog.
     */
    @Override
    public void onBackPressed() {
        checkNetConnection();
        //checking internet connection //
        AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(OTP_Screen.this, R.style.Animation_AppCompat_Dialog));
        alert.setTitle("Warning!!!");
        alert.setMessage("Are you sure! you want to leave OTP Verification?");
        alert.setInverseBackgroundForced(false);
        alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {}
        });
        alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent i= new Intent(OTP_Screen.this,Home.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }
        });
        alert.show();

    }

    class otp_Async extends AsyncTask<String, String, String> {
        ProgressDialog p_dialog;
        /**
         * is_error holds the server's resultcode and stays null when there is no response.
         */
        String is_error, messg;



        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            p_dialog = ProgressDialog.show(OTP_Screen.this, "", "");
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
            // The parameters sent are the order key, the typed OTP, the fixed payment status
            // "Paid" and the company type saved at login.
            params.add(new BasicNameValuePair("orderid", order_id));
            params.add(new BasicNameValuePair("otp", otp));
            params.add(new BasicNameValuePair("paymentstatus", "Paid"));
            params.add(new BasicNameValuePair("companytype", session_nxtMal_d.getCompanyType()));

            // The request is sent as GET with these parameters.
            String json = jparser.makeHttpRequest(All_Api.otp_verify_api, "GET", params);
            Log.d("pending_link_res: ", String.valueOf(json));
            Log.d("pending_link_res1: ", params.toString());

            if (json != null) {
                try {
                    JSONObject jobj = new JSONObject(json);
                    // resultcode is read as a string, and onPostExecute compares it with "200".
                    is_error = jobj.getString("resultcode");
                    messg = jobj.getString("resultmessage");
                    JSONArray jarry = new JSONArray("200");

                    for (int i = 0; i < jarry.length(); i++) {
                        JSONObject c = jarry.getJSONObject(i);
                    }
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

            // Only a resultcode of "200" counts as a match. Any other code, or no response at all,
            // clears the input and asks for the correct OTP.
            if (is_error != null && is_error.equals("200")) {
                if (isnetconnected == false) {
                    myCustomtoastM("No Internet Connection Available...");

                } else {

                    // The success popup is an AlertDialog, which is cancelable by default. Closing
                    // it any way other than OK skips the customer notification and leaves the user
                    // on this screen.
                    alert = new AlertDialog.Builder(OTP_Screen.this);
                    View view = getLayoutInflater().inflate(R.layout.sucessfully_popup, null);
                    alert.setView(view);
                    Button ok = view.findViewById(R.id.ok);
                    final AlertDialog popup = alert.create();

                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popup.dismiss();
                            new Push_Notification_for_Customer_Async().execute();
                        }
                    });
                    // now display it to user interface
                    popup.show();

                }

            } else {
                otp_verify.setText("");
                Toast.makeText(getApplication(), "Please enter correct OTP", Toast.LENGTH_LONG).show();
            }
        }
    }

    class Push_Notification_for_Customer_Async extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;
        String resultcode, iserror, MP12Key;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // An indeterminate, non-cancelable dialog covers the screen until onPostExecute
            // dismisses it.
            progressDialog = new ProgressDialog(OTP_Screen.this);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        @SuppressLint("WrongThread")
        protected String doInBackground(String... arg0) {
            JSONParser jparser = new JSONParser();
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // The request carries the server key and sender id from All_Api, the customer device
            // id from the Intent, and a message built from the order number. For example, order
            // "A12" gives "Your Order No. A12 is delivered to you. Thanks for your support."
            params.add(new BasicNameValuePair("task", "Pushandroid"));
            params.add(new BasicNameValuePair("key", All_Api.Server_Key));
            params.add(new BasicNameValuePair("Senderid", All_Api.sender_id));
            params.add(new BasicNameValuePair("device_id", Customer_Deviceid));
            params.add(new BasicNameValuePair("Subject", "Your Order No. " + order_no + " is delivered to you. Thanks for your support."));
            params.add(new BasicNameValuePair("title", "Order Delivered"));

            String json = jparser.makeHttpRequest(All_Api.push_notifi_api, "GET", params);
            Log.d("Place_dst", String.valueOf(json));

            if (json != null) {
                try {
                    JSONObject jobj = new JSONObject(json);
                    // Only resultcode is read, and it is stored in iserror. A missing key leaves
                    // iserror null.
                    iserror = jobj.getString("resultcode");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            progressDialog.dismiss();

            // Both branches open Home with CLEAR_TOP and finish this screen, so the notification
            // result does not change what the user sees next.
            if ("200".equals(iserror)){
                Intent i=new Intent(OTP_Screen.this,Home.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();

            } else {
                Intent i=new Intent(OTP_Screen.this,Home.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }


        }
    }

    //MyCustomtoast Function Init Here //
    private void myCustomtoastM(String text) {
        // Shows a long toast whose message text is recolored white by finding the standard message
        // view inside the toast's view.
        toast = Toast.makeText(getApplicationContext(),
                text, Toast.LENGTH_LONG);
        TextView text1 = toast.getView().findViewById(
                android.R.id.message);
        text1.setTextColor(Color.WHITE);
        toast.show();
    }

    //MyCustomtoast Function End Here //
    //Check Net Connection Init Here //
    private boolean checkNetConnection() {
        // Tries Wi-Fi, then mobile, then the active network, and returns true as soon as any one
        // of them is connected.
        ConnectivityManager connec = (ConnectivityManager) getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        networkInfo = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        networkInfo = connec.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        return false;
    }
    //Check Net Connection End Here //
}
