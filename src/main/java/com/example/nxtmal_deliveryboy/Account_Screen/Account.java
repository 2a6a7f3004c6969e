/*
 * Shows the signed-in user's account screen: profile details read from the session, a referral
 * code, and two balances fetched from the server when a network is available. onCreate wires the
 * controls: a rating link, a logout confirmation, a bottom navigation bar whose Home entry is
 * hidden for role "5", share dialogs that put the referral code into the shared text, and a link
 * to the points detail screen. After the views are set up, checkNetConnection decides whether the
 * two AsyncTasks start at once or only after a retry dialog; both run side by side and each fills
 * one label in its onPostExecute. The session object is created first in onCreate because the
 * listeners, both tasks and onBackPressed all read from it.
 */
package com.example.nxtmal_deliveryboy.Account_Screen;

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
import android.support.annotation.NonNull;
import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.nxtmal_deliveryboy.All_Api;
import com.example.nxtmal_deliveryboy.Delivery_Comapny_Screens.Delivery_Company_Home;
import com.example.nxtmal_deliveryboy.Home;
import com.example.nxtmal_deliveryboy.JSONParser;
import com.example.nxtmal_deliveryboy.Login;
import com.example.nxtmal_deliveryboy.Pick_Up_Order;
import com.example.nxtmal_deliveryboy.R;
import com.example.nxtmal_deliveryboy.Session_NxtMal_D;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Account extends AppCompatActivity {

    /**
     * Created in onCreate before any listener or task can run, so later reads of profile, role and
     * referral data never see it unset.
     */
    Session_NxtMal_D session_nxtMal_d;
    LinearLayout nxtwal_lay,rate,logout;
    TextView name,mobile_email,referral_tv,points_wal,ezipay_Bal_tv,version_tv;
    Toast toast;

    /**
     * ref_one and ref_two wrap the referral code in the share text, as ref_one + code + ref_two.
     */
    String ref_one="Hi, I find this app very useful. You may use my referral code ";
    String ref_two=" to earn more points";
    /**
     * Holds the result of the latest connectivity check; the retry button overwrites it before
     * deciding whether to start the tasks.
     */
    boolean isnetconnected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account);
        // The session must exist before the profile checks and listeners below, since all of them
        // read from it.
        session_nxtMal_d = new Session_NxtMal_D(getApplicationContext());
        name=findViewById(R.id.name);
        version_tv=findViewById(R.id.version_tv);
        points_wal=findViewById(R.id.points_wal);
        mobile_email=findViewById(R.id.mobile_email);
        referral_tv=findViewById(R.id.referral_tv);
        ezipay_Bal_tv=findViewById(R.id.ezipay_Bal_tv);
        nxtwal_lay=findViewById(R.id.nxtwal_lay);
        rate=findViewById(R.id.rate);
        logout=findViewById(R.id.logout);
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchMarket();
            }
        });
        // Logout asks for confirmation in a custom dialog; only the OK button touches the session,
        // while cancel just closes the dialog.
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Account.this);
                View view = getLayoutInflater().inflate(R.layout.logout, null);
                builder.setView(view);
                // Not cancelable, so the dialog closes only through one of its two buttons.
                builder.setCancelable(false);
                TextView tv_title = view.findViewById(R.id.tv_not_title);
                TextView tv_content = view.findViewById(R.id.tv_not_content);
                Button btn_ok = view.findViewById(R.id.btn_not_ok);
                Button btn_can = view.findViewById(R.id.btn_not_can);
                tv_title.setText("Log Out");
                tv_content.setText("Are you sure want to Logout?");
                final AlertDialog alert = builder.create();

                btn_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The status is set to "0" before logoutUser clears the session, so that
                        // call still has the session's data when it runs.
                        session_nxtMal_d.checkStatus("0");
                        session_nxtMal_d.logoutUser();
                        Intent intent = new Intent(Account.this, Login.class);
                        // NEW_TASK together with CLEAR_TOP starts Login, and finish removes this
                        // screen so back navigation does not return to the account page after
                        // logout.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                        alert.dismiss();
                    }
                });
                btn_can.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alert.dismiss();
                    }
                });

                alert.show();
            }
        });

        // A null or empty first name shows "Unavailable"; setting the key listener to null keeps
        // the shown value from taking typed input.
        if (session_nxtMal_d.getFirstname() != null && !session_nxtMal_d.getFirstname().equals("")) {
            name.setText(session_nxtMal_d.getFirstname());
            name.setKeyListener(null);
        } else {
            name.setText("Unavailable");
        }

        // Email and mobile are shown only when both are non-null and non-empty, joined as "email -
        // mobile"; if either is missing the label reads "Unavailable".
        if (session_nxtMal_d.getEmail() != null && session_nxtMal_d.getMobileno()!=null && !session_nxtMal_d.getMobileno().equals("") && !session_nxtMal_d.getEmail().equals("")) {
            mobile_email.setText(session_nxtMal_d.getEmail()+" - "+session_nxtMal_d.getMobileno());
            mobile_email.setKeyListener(null);
        } else {
            mobile_email.setText("Unavailable");
        }
        // The version label is a fixed string, so it does not follow the installed package
        // version.
        version_tv.setText("App Version : 1.2.0");
        // The referral code shown here is the same MP02User value that the share texts and the
        // points request use.
        referral_tv.setText("Referral Code - "+session_nxtMal_d.getMP02User());
        final BottomNavigationView navView = findViewById(R.id.bottom_nav);
        // Marks Account as the current tab so the bar matches this screen when it opens.
        navView.setSelectedItemId(R.id.itemAccount);
        navView.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
        // The role is used only when it is non-null, non-empty and not the literal text "null";
        // role "5" hides the Home tab, which is the same role that the back button sends to Home.
        if (session_nxtMal_d.getRole_id() != null && !session_nxtMal_d.getRole_id().equals("") && !session_nxtMal_d.getRole_id().equalsIgnoreCase("null")) {

            if (session_nxtMal_d.getRole_id().equalsIgnoreCase("5"))
            {
            navView.findViewById(R.id.itemHome).setVisibility(View.GONE);
            }


        }
        navView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {

                // Each navigation case starts its screen, finishes this one, and disables the
                // transition animation so switching tabs looks like an in-place change.
                switch (item.getItemId()) {
                    case R.id.itemHome:

                        startActivity(new Intent(getApplicationContext(), Delivery_Company_Home.class));
                        finish();
                        overridePendingTransition(0,0);
                        return true;
                    case R.id.itemOrder:

                        startActivity(new Intent(getApplicationContext(), Home.class));
                        finish();
                        overridePendingTransition(0,0);
                        return true;

                    case R.id.itemPickup:

                        startActivity(new Intent(getApplicationContext(), Pick_Up_Order.class));
                        finish();
                        overridePendingTransition(0,0);
                        return true;
                    // Share opens a dialog instead of a new screen, and its case breaks out to
                    // return false, so the bar keeps Account highlighted instead of selecting
                    // Share.
                    case R.id.itemShare:
                        AlertDialog.Builder builder = new AlertDialog.Builder(Account.this);
                        View view = getLayoutInflater().inflate(R.layout.share_popup, null);
                        builder.setView(view);
                        // The dialog is not cancelable, so only the close icon dismisses it;
                        // choosing a share option opens the chooser while the dialog stays open.
                        builder.setCancelable(false);
                        ImageView close=view.findViewById(R.id.close);
                        LinearLayout option_one=view.findViewById(R.id.option_one);
                        LinearLayout option_two=view.findViewById(R.id.option_two);
                        LinearLayout option_three=view.findViewById(R.id.option_three);
                        LinearLayout option_four=view.findViewById(R.id.option_four);
                        final AlertDialog alert = builder.create();
                        // The four share options build the same subject, welcome text and referral
                        // sentence and differ only in the store links they append; the fourth one
                        // lists three links together.
                        option_one.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try
                                {
                                    Intent s = new Intent(Intent.ACTION_SEND);
                                    s.setType("text/plain");
                                    s.putExtra(Intent.EXTRA_SUBJECT, "NxtMal Delivery Company");
                                    String sAux = "\n Welcome to the world of Online ecommerce. Nxtmal provides " +
                                            "a world's biggest platform for Traders and Delivery Companies." + "\n"+"\n";
                                    // With a referral code of, say, AB12, this line adds "...use
                                    // my referral code AB12 to earn more points" followed by a
                                    // blank line.
                                    sAux = sAux +ref_one+session_nxtMal_d.getMP02User()+ref_two+"\n"+"\n";
                                    s.putExtra(Intent.EXTRA_TEXT, sAux+"https://play.google.com/store/apps/details?id=com.opus.nxtmal_customer&hl=en"+"\n\n");
                                    // Any exception while building or launching the chooser is
                                    // caught and ignored, so a failed share leaves the dialog open
                                    // without a message.
                                    startActivity(Intent.createChooser(s, "choose one"));
                                } catch(Exception e) {
                                }
                            }
                        });
                        option_two.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try
                                {
                                    Intent s = new Intent(Intent.ACTION_SEND);
                                    s.setType("text/plain");
                                    s.putExtra(Intent.EXTRA_SUBJECT, "NxtMal Delivery Company");
                                    String sAux = "\n Welcome to the world of Online ecommerce. Nxtmal provides " +
                                            "a world's biggest platform for Traders and Delivery Companies." + "\n"+"\n";
                                    sAux = sAux + ref_one+session_nxtMal_d.getMP02User()+ref_two+"\n"+"\n";
                                    s.putExtra(Intent.EXTRA_TEXT, sAux+"https://play.google.com/store/apps/details?id=com.opus.nxtmal_admin&hl=en"+"\n\n");
                                    startActivity(Intent.createChooser(s, "choose one"));
                                } catch(Exception e) {
                                }
                            }
                        });
                        option_three.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try
                                {
                                    Intent s = new Intent(Intent.ACTION_SEND);
                                    s.setType("text/plain");
                                    s.putExtra(Intent.EXTRA_SUBJECT, "NxtMal Delivery Company");
                                    String sAux = "\n Welcome to the world of Online ecommerce. Nxtmal provides " +
                                            "a world's biggest platform for Traders and Delivery Companies." + "\n"+"\n";
                                    sAux = sAux + ref_one+session_nxtMal_d.getMP02User()+ref_two+"\n"+"\n";
                                    s.putExtra(Intent.EXTRA_TEXT, sAux+"https://play.google.com/store/apps/details?id=com.opus.nxtmal_deliveryboy&hl=en"+"\n\n");
                                    startActivity(Intent.createChooser(s, "choose one"));
                                } catch(Exception e) {
                                }
                            }
                        });
                        option_four.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try
                                {
                                    Intent s = new Intent(Intent.ACTION_SEND);
                                    s.setType("text/plain");
                                    s.putExtra(Intent.EXTRA_SUBJECT, "NxtMal Delivery Company");
                                    String sAux = "\n Welcome to the world of Online ecommerce. Nxtmal provides " +
                                            "a world's biggest platform for Traders and Delivery Companies." + "\n"+"\n";
                                    sAux = sAux + ref_one+session_nxtMal_d.getMP02User()+ref_two+"\n"+"\n";
                                    s.putExtra(Intent.EXTRA_TEXT, sAux+
                                            "https://play.google.com/store/apps/details?id=com.opus.nxtmal_deliveryboy"+"\n\n"
                                            +"https://play.google.com/store/apps/details?id=com.opus.nxtmal_customer&hl=en"+"\n\n"+
                                            "https://play.google.com/store/apps/details?id=com.opus.nxtmal_admin&hl=en"+"\n");
                                    startActivity(Intent.createChooser(s, "choose one"));
                                } catch(Exception e) {
                                }
                            }
                        });
                        close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alert.dismiss();
                            }
                        });
                        alert.show();
                        break;
                    // Reselecting the current tab returns true and does nothing else.
                    case R.id.itemAccount:
                        return true;
                }
                return false;
            }
        });
        // Opens the points detail screen and finishes this one; CLEAR_TOP reuses an existing
        // instance of that screen if one is already in the back stack.
        nxtwal_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Account.this, nxtWal_Points_Details.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        // Both balance tasks start only after a connectivity check; when offline, a dialog lets
        // the user retry instead.
        isnetconnected=checkNetConnection();
        if (isnetconnected)
        {
            new wallet_Point_Async().execute("");
            new Ezipay_Balance_Async().execute("");
        }else
        {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setMessage("Connection Failed");
            // Retry checks the network again: still offline shows the dialog again, while online
            // starts both tasks, which is the same pair started on the connected path above.
            alert.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    isnetconnected=checkNetConnection();
                    if(!isnetconnected)
                    {
                        alert.show();
                    }else
                    {
                        new wallet_Point_Async().execute("");
                        new Ezipay_Balance_Async().execute("");
                    }
                }
            });

            alert.show();


        }
    }



    /**
     * Opens this app's own store page through a market: URI built from the package name; when no
     * installed app handles that scheme the ActivityNotFoundException is caught and a toast is
     * shown.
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
    @Override
    public void onBackPressed() {
        if (session_nxtMal_d.getRole_id() != null && !session_nxtMal_d.getRole_id().equals("") && !session_nxtMal_d.getRole_id().equalsIgnoreCase("null")) {

            if (session_nxtMal_d.getRole_id().equalsIgnoreCase("3"))
            {
                Intent intent = new Intent(this, Delivery_Company_Home.class);

                // CLEAR_TOP brings an existing instance of the target screen forward, and finish
                // drops this screen from the stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }else if (session_nxtMal_d.getRole_id() != null && !session_nxtMal_d.getRole_id().equals("") && !session_nxtMal_d.getRole_id().equalsIgnoreCase("null"))
            {

                if (session_nxtMal_d.getRole_id().equalsIgnoreCase("5"))
                {
                    Intent intent = new Intent(this, Home.class);

                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
                }


        }
    }

    /**
     * Checks Wi-Fi, then mobile data, then the active network, and returns true as soon as any of
     * them reports connected; false means none of the three did.
     */
    private boolean checkNetConnection() {
        ConnectivityManager connManager = (ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        networkInfo = connManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Fetches the user's points for the MP02User code and writes them into points_wal; its Points
     * and iserror fields carry the parsed values from the background thread to onPostExecute.
     */
    private class wallet_Point_Async extends AsyncTask<String, String, String> {
        String Points, iserror;

        ProgressDialog progressDialog;
        String resultcode;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog is not cancelable and stays up until onPostExecute dismisses it, which
            // blocks input while the request runs.
            progressDialog = new ProgressDialog(Account.this);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @SuppressLint("WrongThread")
        @Override
        protected String doInBackground(String... strings) {

            JSONParser jParser = new JSONParser();

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("MP02User", session_nxtMal_d.getMP02User()));

            Log.d("place_OOY", params.toString());
            // makeHttpRequest runs on the background thread; a null result skips parsing, so
            // iserror stays null and onPostExecute shows the retry toast.
            String json = jParser.makeHttpRequest(All_Api.NxtWal_Points_Api, "GET", params);

            Log.d("Place_dst", String.valueOf(json));

            if (json != null) {
                try {

                    JSONObject jsonObj = new JSONObject(json);

                    // Each row of the "Table" array overwrites iserror and Points, so with several
                    // rows the last row decides what is shown.
                    JSONArray jsonTab=jsonObj.getJSONArray("Table");
                    for (int i=0;i<jsonTab.length();i++) {
                        JSONObject c = jsonTab.getJSONObject(i);
                        iserror = c.getString("iserror");
                        Points = c.getString("Points");

                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();

                }
            }

            // The return value is unused; results reach onPostExecute only through the fields set
            // above.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            // The string comparison handles a null iserror without throwing, which happens when
            // the request or the parse failed; only the exact value "false" counts as success.
            if ("false".equals(iserror))
            {
                // A Points value of the literal text "null" is shown as 0, so the label reads
                // "nxtWal - 0" instead of "nxtWal -null".
                if (Points.equals("null")) {
                    points_wal.setText("nxtWal - 0");
                } else {
                    points_wal.setText("nxtWal -"+Points);
                }

            } else {
                Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_SHORT).show();

            }
        }
    }



    /**
     * Fetches the balance for the session email and writes it into ezipay_Bal_tv; it runs
     * alongside wallet_Point_Async, so two progress dialogs can be shown at once.
     */
    class Ezipay_Balance_Async extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;
        /**
         * Starts empty, so a response with code 200 and an empty result array shows the label with
         * no number after the dash.
         */
        String ezipay_balance = "";
        String iserror;

        String msg;
        String table;

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            progressDialog = new ProgressDialog(Account.this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            final JSONParser jParser = new JSONParser();
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // The request sends a fixed type of "Selectusers" plus the email from the session as
            // the lookup key.
            params.add(new BasicNameValuePair("type","Selectusers"));
            params.add(new BasicNameValuePair("emailid",session_nxtMal_d.getEmail()));

            Log.d("balancelist ", params.toString());

            String json = jParser.makeHttpRequest(All_Api.Ezipay_Balance_Api, "GET", params);

            Log.d("bal_url",  String.valueOf(json));
            if (json != null)
            {

                try
                {
                    JSONObject jsonObject = new JSONObject(json);
                    // The field is named iserror but holds the response's resultcode;
                    // onPostExecute treats "200" as success.
                    iserror = jsonObject.getString("resultcode");
                    msg = jsonObject.getString("message");
                    table = jsonObject.getString("result");

                    // The result text is parsed again as an array, and each row overwrites
                    // ezipay_balance, so the last row's current_balance is the one shown.
                    JSONArray jsonArray=new JSONArray(table);
                    for (int i = 0; i < jsonArray.length(); i++) {

                        ezipay_balance = jsonArray.getJSONObject(i).getString("current_balance");
                        Log.d("balance23", ezipay_balance);

                    }



                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            progressDialog.dismiss();
            // A null or empty code (no response or a parse failure) and any code other than "200"
            // both show a balance of 0; only "200" shows the parsed value.
            if (iserror != null && !iserror.isEmpty()) {

                if (iserror.equals("200")) {
                    ezipay_Bal_tv.setText("Ezipay Balance  - "+ezipay_balance);
                } else {
                    ezipay_Bal_tv.setText("Ezipay Balance  - 0");
                }


            } else {
                ezipay_Bal_tv.setText("Ezipay Balance  - 0");
            }

        }
    }


}
