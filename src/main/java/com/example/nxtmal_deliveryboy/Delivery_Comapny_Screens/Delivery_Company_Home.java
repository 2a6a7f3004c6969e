/*
 * Home screen for a delivery-company user. onCreate fills the greeting and referral text from the
 * stored session, checks connectivity before starting wallet_Point_Async to fetch and show the
 * points balance, and wires two tiles that open Assign_Delivery_Boy and Delivery_Status with
 * session keys as extras. Once Firebase returns an instance-id token, the token is formatted into
 * device_token and DeviceId_Async posts it with the session's MP10Key. The bottom navigation
 * either switches to another top-level screen by finishing this one or shows a share popup.
 * session_nxtMal_d, isnetconnected and device_token are fields shared between onCreate and the two
 * background tasks, so the session must be set before either task runs.
 */
package com.example.nxtmal_deliveryboy.Delivery_Comapny_Screens;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.nxtmal_deliveryboy.Account_Screen.Account;
import com.example.nxtmal_deliveryboy.All_Api;
import com.example.nxtmal_deliveryboy.Home;
import com.example.nxtmal_deliveryboy.JSONParser;
import com.example.nxtmal_deliveryboy.Pick_Up_Order;
import com.example.nxtmal_deliveryboy.R;
import com.example.nxtmal_deliveryboy.Session_NxtMal_D;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Delivery_Company_Home extends AppCompatActivity {
    TextView referral_tv, version_tv;
    LinearLayout delivery_boy_oc;
    LinearLayout delivery_company_oc;
    TextView other_company_name;
    /**
     * Prefix and suffix placed around the user's MP02User value to build the referral sentence in
     * every share message.
     */
    String ref_one = "Hi, I find this app very useful. You may use my referral code ";
    String ref_two = " to earn more points";
    TextView tv;
    Toast toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delivery__company__home);
        // Created first because every later step, including both background tasks, reads from this
        // session.
        session_nxtMal_d = new Session_NxtMal_D(getApplicationContext());
        tv_trans_bal = findViewById(R.id.tv_trans_bal);
        referral_tv = findViewById(R.id.referral_tv);
        version_tv = findViewById(R.id.version_tv);
        other_company_name = findViewById(R.id.other_company_name);
        delivery_boy_oc = findViewById(R.id.delivery_boy_oc);
        delivery_company_oc = findViewById(R.id.delivery_company_oc);
        // Falls back to a generic greeting when the stored first name is null or empty.
        if (session_nxtMal_d.getFirstname() != null && !session_nxtMal_d.getFirstname().equals("")) {
            other_company_name.setText(session_nxtMal_d.getFirstname());
        } else {
            other_company_name.setText("Welcome User");
        }
        version_tv.setText("V 1.2.0");
        // Tapping the version label opens this app's store page through launchMarket.
        version_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchMarket();
            }
        });

        referral_tv.setText("Referral Code - " + session_nxtMal_d.getMP02User());

        // The wallet request starts only when a network is reported. Otherwise a dialog offers
        // Retry, which checks again and either re-shows the dialog or starts the request.
        isnetconnected = checkNetConnection();
        if (isnetconnected) {
            new wallet_Point_Async().execute("");
        } else {
            AlertDialog.Builder alert=new AlertDialog.Builder(Delivery_Company_Home.this);
            alert.setMessage("Connection Failed");
            alert.setPositiveButton("Retry",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    isnetconnected=checkNetConnection();
                    if (!isnetconnected){
                        // Shows a new dialog from the same builder, so Retry can be pressed any
                        // number of times until a network appears.
                        alert.show();
                    }else {
                        new wallet_Point_Async().execute("");
                    }
                }
            });
            alert.show();

        }

        delivery_boy_oc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent delivery_boy_oc = new Intent(Delivery_Company_Home.this,Assign_Delivery_Boy.class);
                // The extra names differ in case ("Mp10Key" versus "MP01Key"), and the receiving
                // screen must read them with exactly these spellings.
                delivery_boy_oc.putExtra("Mp10Key",session_nxtMal_d.getMP10Key());
                delivery_boy_oc.putExtra("MP01Key",session_nxtMal_d.getMP01Key());
                // With CLEAR_TOP and NEW_TASK, an existing instance of the target screen in the
                // task is brought forward and the screens above it are closed, instead of another
                // copy being stacked.
                delivery_boy_oc.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(delivery_boy_oc);
            }
        });
        delivery_company_oc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent delivery_company_oc=new Intent(Delivery_Company_Home.this,Delivery_Status.class);
                delivery_company_oc.putExtra("Mp10Key",session_nxtMal_d.getMP10Key());
                delivery_company_oc.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(delivery_company_oc);
            }
        });
        // Token retrieval is asynchronous, and DeviceId_Async is started only from the success
        // callback, so device_token is set before the task reads it. On failure the error is
        // logged and no registration is sent.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.d("vvvv", "getInstanceId failed", task.getException());
                            return;
                        }
                        String token = task.getResult().getToken();
                        // The raw token goes through a string-resource format, so the stored value
                        // is whatever that format produces, not necessarily the bare token.
                        device_token = getString(R.string.msg_token_fmt, token);
                        Log.d("tagff", device_token);
                        new DeviceId_Async().execute();
                    }
                });
        BottomNavigationView navView = findViewById(R.id.bottom_nav);
        // Home is selected before the listener is attached, so this initial selection does not
        // trigger any navigation.
        navView.setSelectedItemId(R.id.itemHome);
        navView.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
        navView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                // Order, Account and Pickup replace this screen: the target starts, this activity
                // finishes, and the transition animation is suppressed so the switch looks like a
                // tab change.
                switch (menuItem.getItemId()) {
                    case R.id.itemOrder:
                        startActivity(new Intent(getApplicationContext(), Home.class));
                        finish();
                        overridePendingTransition(0, 0);
                        return true;
                    case R.id.itemAccount:
                        startActivity(new Intent(getApplicationContext(), Account.class));
                        finish();
                        overridePendingTransition(0, 0);
                        return true;
                    // Already on Home, so the selection is accepted with no action.
                    case R.id.itemHome:
                        return true;
                    case R.id.itemPickup:
                        startActivity(new Intent(getApplicationContext(), Pick_Up_Order.class));
                        finish();
                        overridePendingTransition(0, 0);
                        return true;
                    // Share opens a non-cancelable popup with four options. Each option sends
                    // plain text, made of the referral message plus different store links, through
                    // a chooser. Only the close icon dismisses the popup.
                    case R.id.itemShare:
                        AlertDialog.Builder builder = new AlertDialog.Builder(Delivery_Company_Home.this);
                        View mView = getLayoutInflater().inflate(R.layout.share_popup, null);
                        builder.setView(mView);
                        builder.setCancelable(false);
                        final ImageView close = mView.findViewById(R.id.close);
                        final LinearLayout option_one=mView.findViewById(R.id.option_one);
                        final LinearLayout option_two=mView.findViewById(R.id.option_two);
                        final LinearLayout option_three=mView.findViewById(R.id.option_three);
                        final LinearLayout option_four=mView.findViewById(R.id.option_four);

                        final AlertDialog alertDialog = builder.create();

                        option_one.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    Intent intent = new Intent(Intent.ACTION_SEND);
                                    intent.setType("text/plain");
                                    intent.putExtra(Intent.EXTRA_SUBJECT, "NxtMal Delivery Company");
                                    // The message is rebuilt on each tap, so it uses the session's
                                    // current MP02User.
                                    String shareMessage = "\n Welcome to the world of Online ecommerce. Nxtmal provides a world's biggest platform for Traders and Delivery Companies.\n\n" + ref_one + session_nxtMal_d.getMP02User() + ref_two + "\n\n";
                                    intent.putExtra(Intent.EXTRA_TEXT, shareMessage+"https://play.google.com/store/apps/details?id=com.opus.nxtmal_customer&hl=en\n\n");
                                    // Any exception while building or launching the chooser is
                                    // caught with no message, and the popup stays open.
                                    startActivity(Intent.createChooser(intent, "choose one"));
                                } catch (Exception e) {
                                }
                            }
                        });
                        option_two.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    Intent intent = new Intent(Intent.ACTION_SEND);
                                    intent.setType("text/plain");
                                    intent.putExtra(Intent.EXTRA_SUBJECT, "NxtMal Delivery Company");
                                    String shareMessage = "\n Welcome to the world of Online ecommerce. Nxtmal provides a world's biggest platform for Traders and Delivery Companies.\n\n" + ref_one + session_nxtMal_d.getMP02User() + ref_two + "\n\n";
                                    intent.putExtra(Intent.EXTRA_TEXT,shareMessage+ "https://play.google.com/store/apps/details?id=com.opus.nxtmal_admin&hl=en\n\n");
                                    startActivity(Intent.createChooser(intent, "choose one"));
                                } catch (Exception e) {
                                }
                            }
                        });
                        option_three.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    Intent intent = new Intent(Intent.ACTION_SEND);
                                    intent.setType("text/plain");
                                    intent.putExtra(Intent.EXTRA_SUBJECT, "NxtMal Delivery Company");
                                    String shareMessage = "\n Welcome to the world of Online ecommerce. Nxtmal provides a world's biggest platform for Traders and Delivery Companies.\n\n" + ref_one + session_nxtMal_d.getMP02User() + ref_two + "\n\n";
                                    intent.putExtra(Intent.EXTRA_TEXT,shareMessage+ "https://play.google.com/store/apps/details?id=com.opus.nxtmal_deliveryboy&hl=en\n\n");
                                    startActivity(Intent.createChooser(intent, "choose one"));
                                } catch (Exception e) {
                                }
                            }
                        });
                        option_four.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    Intent intent = new Intent(Intent.ACTION_SEND);
                                    intent.setType("text/plain");
                                    intent.putExtra(Intent.EXTRA_SUBJECT, "NxtMal Delivery Company");
                                    String shareMessage = "\n Welcome to the world of Online ecommerce. Nxtmal provides a world's biggest platform for Traders and Delivery Companies.\n\n" + ref_one + session_nxtMal_d.getMP02User() + ref_two + "\n\n";
                                    // The fourth option appends all three store links instead of
                                    // one.
                                    intent.putExtra(Intent.EXTRA_TEXT,shareMessage+ "https://play.google.com/store/apps/details?id=com.opus.nxtmal_deliveryboy\n\nhttps://play.google.com/store/apps/details?id=com.opus.nxtmal_customer&hl=en\n\nhttps://play.google.com/store/apps/details?id=com.opus.nxtmal_admin&hl=en\n");
                                    startActivity(Intent.createChooser(intent, "choose one"));
                                } catch (Exception e) {
                                }
                            }
                        });
                        close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.dismiss();
                            }
                        });
                        alertDialog.show();

                        // Returning false leaves the Share item unselected, so Home stays
                        // highlighted while the popup is open.
                        return false;
                }
                return false;
            }
        });
    }

    /**
     * Opens the store page for the running package through the market scheme. If no app can handle
     * that URI, a long toast is shown and the exception goes no further.
     */
    private void launchMarket() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Set by the first Back press and cleared by a runnable posted for 2000 ms later. Only a
     * second press inside that window performs the normal back action.
     */
    boolean doubleBackToExitPressedOnce = false;
    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

        // A Handler created here uses the main thread's looper, because onBackPressed runs on the
        // UI thread, so the reset also runs there.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    Session_NxtMal_D session_nxtMal_d;
    TextView tv_trans_bal;
    boolean isnetconnected;
    /**
     * Returns true if the Wi-Fi, mobile or active network reports connected, checked in that
     * order. It returns false when none do, including when the getters return null.
     */
    private boolean checkNetConnection() {
        ConnectivityManager connManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected()) {
            return true;
        } else if (connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnected()) {
            return true;
        } else if (connManager.getActiveNetworkInfo() != null && connManager.getActiveNetworkInfo().isConnected()) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * Fetches the points balance for the session's MP02User with a GET request and shows it in
     * tv_trans_bal, while a blocking progress dialog covers the request.
     */
    private class wallet_Point_Async extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;
        /**
         * Filled in doInBackground and read in onPostExecute. They stay null when the request
         * returns null or parsing fails.
         */
        String iserror, Points, resultcode;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Non-cancelable, so the screen is blocked until onPostExecute dismisses the dialog.
            progressDialog= new ProgressDialog(Delivery_Company_Home.this);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @SuppressLint("WrongThread")
        @Override
        protected String doInBackground(String... strings) {
            JSONParser jsonParser = new JSONParser();
            List<NameValuePair> params = new ArrayList<NameValuePair>();

            params.add(new BasicNameValuePair("MP02User", session_nxtMal_d.getMP02User()));
            Log.d("place_OOY", params.toString());
            // Sends MP02User as a GET parameter. A null response skips parsing, which leads to the
            // retry toast.
            String json = jsonParser.makeHttpRequest(All_Api.NxtWal_Points_Api, "GET", params);
            Log.d("Place_dst", String.valueOf(json));

            if (json != null) {
                try {
                    JSONObject jObj = new JSONObject(json);
                    JSONArray jsonarray = jObj.getJSONArray("Table");


                    // Each row overwrites iserror and Points, so when Table has several rows the
                    // last one wins, and an empty Table leaves both null.
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject object = jsonarray.getJSONObject(i);
                        iserror =object.getString("iserror");
                        Points =object.getString("Points");


                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The result is passed through the fields, not through the return value.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Dismissed first, so the dialog closes on both success and failure.
            progressDialog.dismiss();
            // Any iserror other than "false", including null after a failed request, shows the
            // retry toast. A Points value equal to the literal text "null" is shown as 0.00.
            if ("false".equals(iserror) ){
                if (Points.equals("null")){
                    tv_trans_bal.setText("nxtWAL Balance - 0.00");
                }else {
                    tv_trans_bal.setText("nxtWAL Balance - "+Points);
                }
            }else{
                Toast.makeText(getApplicationContext(),"Please try again",Toast.LENGTH_SHORT).show();
            }
        }
    }
    String device_token;
    /**
     * Registers the device token with the server by POST, sending the session's MP10Key as userid,
     * device_token as deviceid and "A" as devicetype. The task shows no UI.
     */
    class DeviceId_Async extends AsyncTask<String,String,String>{
        String is_error, messg;
        ProgressDialog p_dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... strings) {
            JSONParser jsonParser=new JSONParser();
            List<NameValuePair> params=new ArrayList<>();
            params.add(new BasicNameValuePair("userid",session_nxtMal_d.getMP10Key()));
            params.add(new BasicNameValuePair("deviceid",device_token));
            params.add(new BasicNameValuePair("devicetype","A"));
            String json=jsonParser.makeHttpRequest(All_Api.deviceid_Api,"POST",params);
            Log.d("device_s: ",String.valueOf(json));
            Log.d("deviceid_t: ",params.toString());

            if (json!=null){
                try {
                    JSONObject jsonObject=new JSONObject(json);
                    // The response's resultcode is kept in is_error. A missing key throws inside
                    // the try and leaves is_error null.
                    is_error=jsonObject.getString("resultcode");
                    Log.d("device_sds",is_error);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (is_error!=null && !is_error.isEmpty()){
                if (is_error.equals("200")){

                }else {
                }
            }
        }
    }

}
