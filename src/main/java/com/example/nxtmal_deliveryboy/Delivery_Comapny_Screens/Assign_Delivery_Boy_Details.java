/*
 * Shows one order's details and lets a shop assign a delivery driver to it, then notifies that
 * driver. onCreate copies the order fields from the launching Intent into static fields and the
 * driver fields into instance fields, fills the labels, and shows the confirm button only when a
 * driver name arrived. Confirming checks connectivity, then runs Assign_Delivery_Boy_Update_Async.
 * Only a "200" result code from it starts Push_Notification_Async, which sends the driver a push
 * message built from the same static order fields. The back button and the end of the notification
 * step both return to Assign_Delivery_Boy and finish this screen.
 */
package com.example.nxtmal_deliveryboy.Delivery_Comapny_Screens;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.nxtmal_deliveryboy.All_Api;
import com.example.nxtmal_deliveryboy.JSONParser;
import com.example.nxtmal_deliveryboy.R;
import com.example.nxtmal_deliveryboy.Session_NxtMal_D;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Assign_Delivery_Boy_Details extends AppCompatActivity {
    TextView order_no_as, cus_name_as, order_date_as, pay_stat_as, mobile_no_as, dali_date_as, address_as, driver_name_as, driver_mobile_as;
    Button bt_delivery_boy_as, bt_confirm_as;
    /**
     * These fields are static, so their values outlive a single instance of this screen. An extra
     * that is missing or empty in a later launch leaves the previous order's value in place rather
     * than clearing it.
     */
    static String order_id, order_no, orderdate, paymentStatus, Customername, mobileNo, deliveryDate, address, companyname;
    Session_NxtMal_D session_nxtMal_d;
    /**
     * Read from the session in onCreate and sent as shopid in the assignment request.
     */
    public static String MP01Key;
    public static String companytype;
    /**
     * Set only from Intent extras in onCreate, where each becomes null if its extra is absent.
     * driver_key is sent as staffid in the assignment request, and driver_dev_ID is the push
     * target.
     */
    String driver_key = "", driver_name = "", driver_mob = "", driver_dev_ID = "";
    /**
     * Holds the last connectivity result and is rewritten on every confirm tap and every retry
     * tap.
     */
    boolean isnetconnected;
    Toast toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.assign__delivery__boy__details);

        session_nxtMal_d = new Session_NxtMal_D(getApplicationContext());

        order_no_as = findViewById(R.id.order_no_as);
        cus_name_as = findViewById(R.id.cus_name_as);
        order_date_as = findViewById(R.id.order_date_as);
        pay_stat_as = findViewById(R.id.pay_stat_as);
        mobile_no_as = findViewById(R.id.mobile_no_as);
        dali_date_as = findViewById(R.id.dali_date_as);

        driver_name_as = findViewById(R.id.driver_name_as);
        driver_mobile_as = findViewById(R.id.driver_mobile_as);
        address_as = findViewById(R.id.address_as);

        bt_delivery_boy_as = findViewById(R.id.bt_delivery_boy_as);
        bt_confirm_as = findViewById(R.id.bt_confirm_as);
        MP01Key = session_nxtMal_d.getMP01Key();

        // Each order extra is copied only when it is present and non-empty; otherwise the static
        // field keeps whatever it held before.
        if (getIntent().getStringExtra("MP12Key") != null && !getIntent().getStringExtra("MP12Key").isEmpty() && !getIntent().getStringExtra("MP12Key").equals("")) {
            order_id = getIntent().getStringExtra("MP12Key");
            Log.d("order_id", order_id);
        }
        if (getIntent().getStringExtra("OrderNo") != null && !getIntent().getStringExtra("OrderNo").isEmpty() && !getIntent().getStringExtra("OrderNo").equals("")) {
            order_no = getIntent().getStringExtra("OrderNo");
            Log.d("order_no", order_no);
        }
        if (getIntent().getStringExtra("OrderDate") != null && !getIntent().getStringExtra("OrderDate").isEmpty() && !getIntent().getStringExtra("OrderDate").equals("")) {
            orderdate = getIntent().getStringExtra("OrderDate");
            Log.d("orderdate", orderdate);
        }
        if (getIntent().getStringExtra("PaymentStatus") != null && !getIntent().getStringExtra("PaymentStatus").isEmpty() && !getIntent().getStringExtra("PaymentStatus").equals("")) {
            paymentStatus = getIntent().getStringExtra("PaymentStatus");
            Log.d("paymentStatus", paymentStatus);
        }
        if (getIntent().getStringExtra("customername") != null && !getIntent().getStringExtra("customername").isEmpty() && !getIntent().getStringExtra("customername").equals("")) {
            Customername = getIntent().getStringExtra("customername");
            Log.d("Customername", Customername);
        }
        if (getIntent().getStringExtra("DeliveryDate") != null && !getIntent().getStringExtra("DeliveryDate").isEmpty() && !getIntent().getStringExtra("DeliveryDate").equals("")) {
            deliveryDate = getIntent().getStringExtra("DeliveryDate");
            Log.d("deliveryDate", deliveryDate);
        }
        if (getIntent().getStringExtra("MobileNo") != null && !getIntent().getStringExtra("MobileNo").isEmpty() && !getIntent().getStringExtra("MobileNo").equals("")) {
            mobileNo = getIntent().getStringExtra("MobileNo");
            Log.d("mobileNo", mobileNo);
        }
        if (getIntent().getStringExtra("Address") != null && !getIntent().getStringExtra("Address").isEmpty() && !getIntent().getStringExtra("Address").equals("")) {
            address = getIntent().getStringExtra("Address");
            Log.d("Address", address);
        }
        if (getIntent().getStringExtra("CompanyName") != null && !getIntent().getStringExtra("CompanyName").isEmpty() && !getIntent().getStringExtra("CompanyName").equals("")) {
            companyname = getIntent().getStringExtra("CompanyName");
            Log.d("companyname", companyname);
        }


        // Unlike the order extras, these are read with no check, so a missing extra gives null and
        // the matching label shows empty text.
        driver_name = getIntent().getStringExtra("driver_name");
        driver_mob = getIntent().getStringExtra("Mobile_No");
        driver_key = getIntent().getStringExtra("Driver_id");
        driver_dev_ID = getIntent().getStringExtra("driver_device");

        driver_name_as.setText(driver_name);
        driver_mobile_as.setText(driver_mob);

        // The confirm button is shown only when a driver name arrived, so the assignment can be
        // confirmed only on a screen launched with driver extras.
        if (driver_name_as.getText().toString() != null && !driver_name_as.getText().toString().equalsIgnoreCase("")) {
            bt_confirm_as.setVisibility(View.VISIBLE);
        } else {
            bt_confirm_as.setVisibility(View.INVISIBLE);
        }

        order_no_as.setText(order_no);
        cus_name_as.setText(Customername);
        order_date_as.setText(orderdate);
        pay_stat_as.setText(paymentStatus);
        mobile_no_as.setText(mobileNo);
        dali_date_as.setText(deliveryDate);
        address_as.setText(address);

        bt_delivery_boy_as.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the driver list with request code 100. onActivityResult only calls super,
                // so the driver fields here are set only in onCreate from Intent extras.
                Intent intent = new Intent(Assign_Delivery_Boy_Details.this, Delivery_Boy_Details.class);
                startActivityForResult(intent, 100);
            }
        });

        bt_confirm_as.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The label is checked again at tap time; an empty driver name shows a "Select
                // Driver" toast instead of sending a request.
                if (driver_name_as.getText().toString() != null && !driver_name_as.getText().toString().equalsIgnoreCase("")) {
                    isnetconnected = checkNetConnection();

                    if (isnetconnected) {

                        new Assign_Delivery_Boy_Update_Async().execute();

                    } else {
                        // When offline, the dialog's retry button tests the network again and
                        // either reopens the same dialog or starts the assignment, so the user
                        // stays in this loop until a network connects.
                        final AlertDialog.Builder alert = new AlertDialog.Builder(Assign_Delivery_Boy_Details.this);
                        alert.setMessage("No Internet Connection");
                        alert.setPositiveButton("Tap to retry", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                isnetconnected = checkNetConnection();
                                if (!isnetconnected) {
                                    alert.show();
                                } else {
                                    new Assign_Delivery_Boy_Update_Async().execute();
                                }
                            }

                        });
                        alert.show();
                    }


                } else {
                    Toast.makeText(Assign_Delivery_Boy_Details.this, "Select Driver", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows a long toast with its message text recoloured white and keeps it in the toast field.
     */
    private void myCustomtoastM(String message) {
        toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG);
        TextView text = toast.getView().findViewById(android.R.id.message);
        text.setTextColor(Color.WHITE);
        toast.show();
    }

    /**
     * Returns true as soon as Wi-Fi, then mobile data, then the active network reports connected.
     * It returns false only when all three are absent or disconnected.
     */
    private boolean checkNetConnection() {
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // CLEAR_TOP brings back an existing Assign_Delivery_Boy from the back stack and removes
        // the screens above it, instead of plain back navigation.
        Intent intent = new Intent(this, Assign_Delivery_Boy.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }


    /**
     * Sends the assigned driver a push notification through the push API and then leaves this
     * screen. It is started only from the assignment task's success path.
     */
    private class Push_Notification_Async extends AsyncTask<String, String, String> {

        ProgressDialog progressDialog;
        /**
         * iserror holds the push API's resultcode. It stays null when the request returns nothing
         * or the body cannot be parsed.
         */
        String resultcode, iserror, MP12Key;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog is non-cancelable, so the user cannot leave mid-request; onPostExecute
            // dismisses it.
            progressDialog = new ProgressDialog(Assign_Delivery_Boy_Details.this);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();


        }

        @Override
        @SuppressLint("WrongThread")
        protected String doInBackground(String... params) {
            JSONParser jsonParser = new JSONParser();
            List<NameValuePair> parameter = new ArrayList<NameValuePair>();
            parameter.add(new BasicNameValuePair("task", "Pushandroid"));
            parameter.add(new BasicNameValuePair("key", All_Api.Server_Key));
            parameter.add(new BasicNameValuePair("Senderid", All_Api.sender_id));
            parameter.add(new BasicNameValuePair("device_id", driver_dev_ID));
            // The message text is built from the static order fields, so it reflects whatever
            // onCreate last stored. For example, an order_no of "1001" gives "...for Order no.
            // 1001 date ...".
            parameter.add(new BasicNameValuePair("Subject", "Hi, You have been assigned a delivery for Order no. " + order_no + " date " + orderdate + " for customer " + Customername + ". Collect customer order package from shop " + companyname + " Confirm your delivery and payments by asking for the OTP from the customer."));
            parameter.add(new BasicNameValuePair("title", "Delivery Assigned"));

            // A blocking GET on the AsyncTask's background thread; the returned body, or null,
            // decides iserror.
            String json = jsonParser.makeHttpRequest(All_Api.push_notifi_api, "GET", parameter);
            Log.d("Place_dst", String.valueOf(json));

            try {
                if (json != null) {
                    JSONObject jsonObject = new JSONObject(json);
                    iserror = jsonObject.getString("resultcode");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();

            // Putting the literal first makes a null iserror fall to the else branch instead of
            // throwing.
            if ("200".equals(iserror)) {
                Intent home = new Intent(Assign_Delivery_Boy_Details.this, Assign_Delivery_Boy.class);
                home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                Assign_Delivery_Boy_Details.this.startActivity(home);
                finish();
            } else {
                Intent i = new Intent(Assign_Delivery_Boy_Details.this, Assign_Delivery_Boy.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                finish();
            }

        }
    }


    /**
     * Posts the driver assignment for this order to the server and, on result code "200", chains
     * the push notification.
     */
    private class Assign_Delivery_Boy_Update_Async extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog1;

        /**
         * These fields are written in doInBackground and read in onPostExecute. AsyncTask runs
         * those two steps one after the other, so no extra synchronisation is used.
         */
        String iserror1, message1, deviceid, Table;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog1 = new ProgressDialog(Assign_Delivery_Boy_Details.this);
            progressDialog1.setMessage("Please Wait...");
            progressDialog1.setIndeterminate(false);
            progressDialog1.setCancelable(false);
            progressDialog1.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Creating service handler class instance
            JSONParser jsonParser = new JSONParser();
            // Building parameters
            List<NameValuePair> parameters = new ArrayList<NameValuePair>();
            // The request sends the order from the Intent, the driver from the driver extras, the
            // shop from the session key and the company type read fresh from the session.
            parameters.add(new BasicNameValuePair("orderid", order_id));
            parameters.add(new BasicNameValuePair("staffid", driver_key));
            parameters.add(new BasicNameValuePair("shopid", MP01Key));
            parameters.add(new BasicNameValuePair("companytype", session_nxtMal_d.getCompanyType()));

            Log.d("driv_confirm_trip", parameters.toString());
            String result = jsonParser.makeHttpRequest(All_Api.assign_deliveryboy_update, "GET", parameters);
            Log.d("drive_confirm_link11 : ", String.valueOf(result));
            // A failed request leaves iserror1 null, which onPostExecute shows as a failure.
            if (result == null) return null;

            // try parse the string to a JSON object
            try {
                // A body that is not JSON throws here, which leaves iserror1 null so the retry
                // toast is shown.
                JSONObject jsonObject = new JSONObject(result);

                iserror1 = jsonObject.getString("resultcode");
                message1 = jsonObject.getString("resultmessage");
                // The result field is a string that is parsed again as a JSON array. If that parse
                // fails, iserror1 has already been set, so onPostExecute still acts on the result
                // code.
                Table = jsonObject.getString("result");

                JSONArray result_array = new JSONArray(Table);
                for (int i = 0; i < result_array.length(); i++) {
                    JSONObject customer_response = result_array.getJSONObject(i);

                    if (iserror1 != null && !iserror1.isEmpty()) {
                        iserror1.equals("200");
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog1.dismiss();
            // Only the exact code "200" counts as success; any other code, an empty code or null
            // shows "Pls try again later!.".
            if (iserror1 != null && !iserror1.isEmpty()) {
                if (iserror1.equals("200")) {
                    // The notification task shows its own dialog and closes this screen when it is
                    // done. The toast below appears at once, while the notification request is
                    // still running.
                    new Push_Notification_Async().execute();

                    Toast.makeText(Assign_Delivery_Boy_Details.this, "Captain Assigned successfully!.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(Assign_Delivery_Boy_Details.this, "Pls try again later!.", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(Assign_Delivery_Boy_Details.this, "Pls try again later!.", Toast.LENGTH_SHORT).show();
            }

        }


    }

}
