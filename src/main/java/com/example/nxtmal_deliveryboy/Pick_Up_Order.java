/*
 * Shows the signed-in user's pending pickup orders in a list loaded from a server endpoint, and
 * surrounds it with a bottom navigation bar, a share dialog and a one-time GPS lookup. onCreate
 * builds the views and starts Pickup_List_Async, which fills its own pickup_list_bs off the main
 * thread; onPostExecute then binds that list through Adapter_Pickup_list and writes the
 * row count into the tab badge. Every load path (first open, the Retry dialog, the refresh button,
 * a swipe) creates a new task instance, because an AsyncTask can execute only once. Each row
 * offers a confirmed phone call and a navigation intent built from that row's data.
 */
package com.example.nxtmal_deliveryboy;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.nxtmal_deliveryboy.Account_Screen.Account;
import com.example.nxtmal_deliveryboy.Delivery_Comapny_Screens.Delivery_Company_Home;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Pick_Up_Order extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    ListView pickup_list;
    LinearLayout pickup_list_layout;
    Adapter_Pickup_list adapter_pickup_list;
    Button refresh;
    /**
     * Made visible only when the server answers with resultcode "401"; no other outcome changes
     * its visibility.
     */
    LinearLayout emmty_layout;
    TextView tv;
    Toast toast;
    Session_NxtMal_D session_nxtMal_d;
    /**
     * ref_one and ref_two wrap the session's getMP02User value in every share message body.
     */
    String ref_one = "Hi, I find this app very useful. You may use my referral code ";
    String ref_two = " to earn more points";
    private GpsTracker gpsTracker;
    /**
     * Written only by getLocation_Forward, and only when the tracker reports that a location can
     * be read.
     */
    double latitude, longitude;
    /**
     * Holds the result of the latest checkNetConnection call; each retry or click overwrites it.
     */
    boolean isnetconnected;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Placeholder animation shown while a fetch runs, started in onPreExecute and hidden in
     * onPostExecute.
     */
    ShimmerFrameLayout mShimmerViewContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they would all return
        // null.
        setContentView(R.layout.pick__up__order);
        // The session supplies the role id that decides navigation, the user key sent with the
        // fetch, and the value used in share text.
        session_nxtMal_d = new Session_NxtMal_D(getApplicationContext());
        pickup_list = findViewById(R.id.pickup_list);
        emmty_layout = findViewById(R.id.emmty_layout);
        pickup_list_layout = findViewById(R.id.pickup_list_layout);
        refresh = findViewById(R.id.refresh);
        mShimmerViewContainer = findViewById(R.id.shimmer_view_container);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh);

        /*START ->BOTTOM NAVIGATION */
        BottomNavigationView bottomNavigationView = findViewById(R.id.bottom_nav);
        // Setting the selected tab before the listener is attached means the selection cannot
        // trigger any navigation.
        bottomNavigationView.setSelectedItemId(R.id.itemPickup);
        bottomNavigationView.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
        // Relies on the support library's internal structure: the menu view is the first child,
        // and getChildAt(2) is the third tab, which receives the count badge.
        BottomNavigationMenuView bottomNavigationMenuView = (BottomNavigationMenuView) bottomNavigationView.getChildAt(0);
        BottomNavigationItemView bottomNavigationItemView = (BottomNavigationItemView) bottomNavigationMenuView.getChildAt(2);
        // Inflated with attachToRoot false so it can be added to the tab item view on the next
        // lines instead of to the menu view.
        View badge = LayoutInflater.from(this).inflate(R.layout.homescreen_count, bottomNavigationMenuView, false);
        tv = badge.findViewById(R.id.notification_badge);
        bottomNavigationItemView.addView(badge);
        // The null check prevents a NullPointerException on the calls after it; for role id "5"
        // the Home tab is hidden. The empty and "null" checks are already implied by the final
        // comparison with "5".
        if (session_nxtMal_d.getRole_id() != null && !session_nxtMal_d.getRole_id().equals("") && !session_nxtMal_d.getRole_id().equalsIgnoreCase("null") && session_nxtMal_d.getRole_id().equalsIgnoreCase("5")){
            View home_nav = bottomNavigationView.findViewById(R.id.itemHome);
            home_nav.setVisibility(View.GONE);
        }


        // Returning true marks the tapped tab as selected; returning false leaves the current
        // selection unchanged.
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()){
                    case R.id.itemOrder:

                        // Each tab switch finishes this activity, and overridePendingTransition(0,
                        // 0) removes the animation, so moving between tabs looks like an in-place
                        // swap rather than a stack of screens.
                        Intent i = new Intent(getApplicationContext(), Home.class);
                        startActivity(i);
                        finish();
                        Pick_Up_Order.this.overridePendingTransition(0, 0);
                        return true;
                    case R.id.itemHome:
                        Intent in=new Intent(getApplicationContext(),Delivery_Company_Home.class);
                        startActivity(in);
                        finish();
                        Pick_Up_Order.this.overridePendingTransition(0,0);
                        return true;

                    // Share opens a dialog instead of a screen and returns false, so the pickup
                    // tab stays highlighted.
                    case R.id.itemShare:
                        AlertDialog.Builder builder = new AlertDialog.Builder(Pick_Up_Order.this);
                        View alert_dialog_share = getLayoutInflater().inflate(R.layout.share_popup, null);
                        builder.setView(alert_dialog_share);
                        // Not cancelable, so tapping outside or pressing back leaves it open; only
                        // the close icon dismisses it.
                        builder.setCancelable(false);
                        ImageView close_share = alert_dialog_share.findViewById(R.id.close);
                        LinearLayout option_one = alert_dialog_share.findViewById(R.id.option_one);
                        LinearLayout option_two = alert_dialog_share.findViewById(R.id.option_two);
                        LinearLayout option_three = alert_dialog_share.findViewById(R.id.option_three);
                        LinearLayout option_four = alert_dialog_share.findViewById(R.id.option_four);

                        // The dialog is created before the listeners so that the close listener
                        // can capture it as a final variable.
                        final AlertDialog alertDialog = builder.create();

                        // The four options build the same message body and differ only in which
                        // store-listing link is appended; option four appends all three links. Any
                        // exception from starting the chooser is ignored.
                        option_one.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    Intent share = new Intent(Intent.ACTION_SEND);
                                    share.setType("text/plain");
                                    share.putExtra(Intent.EXTRA_SUBJECT, "NxtMal DeliveryCaptain");
                                    // The body places the session's getMP02User value between
                                    // ref_one and ref_two.
                                    String shareBody = "\n Welcome to the world of Online ecommerce. Nxtmal provides a world's biggest platform for Traders and Delivery Companies.\n\n" + ref_one +  session_nxtMal_d.getMP02User() + ref_two + "\n\n";
                                    share.putExtra(Intent.EXTRA_TEXT, shareBody + "https://play.google.com/store/apps/details?id=com.opus.nxtmal_customer&hl=en\n\n");
                                    // createChooser shows the app picker every time instead of
                                    // reusing a remembered default.
                                    startActivity(Intent.createChooser(share, "choose one"));
                                } catch (Exception e) {

                                }
                            }
                        });
                        option_two.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    Intent share = new Intent(Intent.ACTION_SEND);
                                    share.setType("text/plain");
                                    share.putExtra(Intent.EXTRA_SUBJECT, "NxtMal DeliveryCaptain");
                                    String shareBody = "\n Welcome to the world of Online ecommerce. Nxtmal provides a world's biggest platform for Traders and Delivery Companies.\n\n" + ref_one + session_nxtMal_d.getMP02User() + ref_two + "\n\n";
                                    share.putExtra(Intent.EXTRA_TEXT, shareBody + "https://play.google.com/store/apps/details?id=com.opus.nxtmal_admin&hl=en\n\n");
                                    startActivity(Intent.createChooser(share, "choose one"));
                                } catch (Exception e) {

                                }
                            }
                        });
                        option_three.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    Intent share = new Intent(Intent.ACTION_SEND);
                                    share.setType("text/plain");
                                    share.putExtra(Intent.EXTRA_SUBJECT, "NxtMal DeliveryCaptain");
                                    String shareBody = "\n Welcome to the world of Online ecommerce. Nxtmal provides a world's biggest platform for Traders and Delivery Companies.\n\n" + ref_one + session_nxtMal_d.getMP02User() + ref_two + "\n\n";
                                    share.putExtra(Intent.EXTRA_TEXT, shareBody + "https://play.google.com/store/apps/details?id=com.opus.nxtmal_deliveryboy&hl=en\n\n");
                                    startActivity(Intent.createChooser(share, "choose one"));
                                } catch (Exception e) {

                                }
                            }
                        });
                        option_four.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    Intent share = new Intent(Intent.ACTION_SEND);
                                    share.setType("text/plain");
                                    share.putExtra(Intent.EXTRA_SUBJECT, "NxtMal DeliveryCaptain");
                                    String shareBody = "\n Welcome to the world of Online ecommerce. Nxtmal provides a world's biggest platform for Traders and Delivery Companies.\n\n" + ref_one + session_nxtMal_d.getMP02User() + ref_two + "\n\n";
                                    // The links are joined with blank lines so that each one sits
                                    // on its own line in the shared text.
                                    share.putExtra(Intent.EXTRA_TEXT, shareBody + "https://play.google.com/store/apps/details?id=com.opus.nxtmal_deliveryboy" + "\n\n" + "https://play.google.com/store/apps/details?id=com.opus.nxtmal_customer&hl=en" + "\n\n" + "https://play.google.com/store/apps/details?id=com.opus.nxtmal_admin&hl=en" + "\n");
                                    startActivity(Intent.createChooser(share, "choose one"));
                                } catch (Exception e) {

                                }
                            }
                        });
                        close_share.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.dismiss();
                            }
                        });
                        // Showing the dialog does not dismiss it after a share option is used; it
                        // stays open until close is tapped.
                        alertDialog.show();
                        return false;

                    // This screen is already showing, so the tab stays selected without being
                    // restarted.
                    case R.id.itemPickup:
                        return true;

                    case R.id.itemAccount:
                        Intent myIntent1 = new Intent(getApplicationContext(), Account.class);
                        startActivity(myIntent1);
                        finish();
                        Pick_Up_Order.this.overridePendingTransition(0, 0);
                        return true;

                }
                // Any menu id not handled above leaves the selection unchanged.
                return false;
            }

        });
        /*END -> BOTTOM NAVIGATION */

        isnetconnected = checkNetConnection();
        // Loads immediately when a network is present; otherwise a dialog waits for the user to
        // retry.
        if (isnetconnected) {
            new Pickup_List_Async().execute("");
        } else {
            final AlertDialog.Builder alert = new AlertDialog.Builder(Pick_Up_Order.this);
            alert.setMessage("Connection Failed");
            // Retry checks the network again and, if it is still down, shows the same builder
            // again, which creates a new dialog. The prompt therefore keeps reappearing until a
            // connection exists, and the fetch starts then.
            alert.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, int whichButton) {
                    isnetconnected = checkNetConnection();
                    if (!isnetconnected) {
                        alert.show();
                    } else {
                         new Pickup_List_Async().execute("");
                    }
                }
            });
            alert.show();
        }
        // Repeats the same connectivity-gated load for manual refreshes, each time with a new task
        // instance.
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isnetconnected = checkNetConnection();
                if (isnetconnected) {
                    new Pickup_List_Async().execute("");
                } else {
                    final AlertDialog.Builder alert = new AlertDialog.Builder(Pick_Up_Order.this);
                    alert.setMessage("Connection Failed");
                    alert.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, int whichButton) {
                            isnetconnected = checkNetConnection();
                            if (!isnetconnected) {
                                alert.show();
                            } else {
                                new Pickup_List_Async().execute("");
                            }
                        }
                    });
                    alert.show();
                }

            }
        });

        // The activity is its own swipe listener; see onRefresh.
        swipeRefreshLayout.setOnRefreshListener(this);

        // Posting defers the work until the layout has been attached, so the spinner can actually
        // appear. This path starts a fetch without checking the network, so when a connection
        // exists on first open, two tasks run. Each fills its own pickup_list_bs and rebinds the list.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {

                swipeRefreshLayout.setRefreshing(true);

                new Pickup_List_Async().execute();
            }
        });

        //ACCESS FINE LOCATION
        try {

            // Reads the location now if fine location is already granted; otherwise it only
            // requests the permission.
            if (ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 101);
            } else {
                getLocation_Forward();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens this app's own store page through the market scheme; when no installed app handles
     * that scheme, a toast is shown instead of crashing.
     */
    private void launchMarket() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onRefresh() {
        swipeRefreshLayout.setRefreshing(true);
        new Pickup_List_Async().execute();
    }

    /**
     * Takes a single reading. If the tracker cannot supply a location, it shows its settings
     * prompt and leaves latitude and longitude unchanged.
     */
    public void getLocation_Forward() {
        gpsTracker = new GpsTracker(Pick_Up_Order.this);
        if (gpsTracker.canGetLocation()) {
            latitude = gpsTracker.getLatitude();
            longitude = gpsTracker.getLongitude();
            Log.d("loggng", String.valueOf(latitude));
        } else {
            gpsTracker.showSettingsAlert();
        }
    }

    /**
     * Finds the toast's standard message view by android.R.id.message so that its text color can
     * be changed.
     */
    private void myCustomtoastM(String error) {
        toast = Toast.makeText(getApplicationContext(), error, Toast.LENGTH_LONG);
        TextView text = toast.getView().findViewById(android.R.id.message);
        //Sets the text color of toast to white
        text.setTextColor(Color.WHITE);
        toast.show();
    }

    @Override
    public void onBackPressed() {
        // Back from this screen follows the role id: "3" goes to Delivery_Company_Home and "5"
        // goes to Home. Both use CLEAR_TOP and finish this activity. For any other role, nothing
        // happens and the press is consumed, because super is not called.
        if (session_nxtMal_d.getRole_id() != null && !session_nxtMal_d.getRole_id().equals("") && !session_nxtMal_d.getRole_id().equalsIgnoreCase("null") && session_nxtMal_d.getRole_id().equalsIgnoreCase("3")) {
            Intent intent = new Intent(Pick_Up_Order.this, Delivery_Company_Home.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }else if (session_nxtMal_d.getRole_id() != null && !session_nxtMal_d.getRole_id().equals("") && !session_nxtMal_d.getRole_id().equalsIgnoreCase("null") && session_nxtMal_d.getRole_id().equalsIgnoreCase("5")) {
            Intent intent = new Intent(Pick_Up_Order.this, Home.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Binds each Pickup_List_B to one pickup row and attaches the call and navigation actions for
     * that row. The list it shows is the same object the task filled, not a copy.
     */
    class Adapter_Pickup_list extends BaseAdapter {
        Context ctx;
        ArrayList<Pickup_List_B> pickup_list_bs = new ArrayList<Pickup_List_B>();
        DecimalFormat dcf = new DecimalFormat("0.00");
        /**
         * Holds the last navigation URI string built by a row's navigation action.
         */
        String map;
        android.support.v7.app.AlertDialog alert;

        /**
         * Only the context and the list are kept; the layout id argument is not stored.
         */
        public Adapter_Pickup_list(Context applicationContext, int pickup_list_adapter, ArrayList<Pickup_List_B> orderlistBS) {
            this.ctx = applicationContext;
            this.pickup_list_bs = orderlistBS;
        }


        @Override
        public int getCount() {
            return pickup_list_bs.size();
        }

        @Override
        public Object getItem(int position) {
            return pickup_list_bs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is given. Child views are still looked up and every
            // text is rewritten on each call, so a reused row never keeps stale data.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.pickup_list_adapter, null);
            }
            TextView order_no = convertView.findViewById(R.id.order_no);
            TextView order_date = convertView.findViewById(R.id.order_date);
            TextView shop_name = convertView.findViewById(R.id.shop_name);
            TextView order_amt = convertView.findViewById(R.id.order_amt);
            TextView pickup_otp = convertView.findViewById(R.id.pickup_otp);
            TextView shop_loc = convertView.findViewById(R.id.shop_locc);
            TextView pay_status = convertView.findViewById(R.id.pay_status);
            LinearLayout shop_call = convertView.findViewById(R.id.shop_call);
            LinearLayout shop_locnav = convertView.findViewById(R.id.shop_locnav);

            pickup_otp.setText(pickup_list_bs.get(position).getPickup_otp());
            // The text shown here is the value the task read from the JSON field "mobile_no".
            shop_loc.setText(pickup_list_bs.get(position).getCustomerBillingAddress());
            order_no.setText("Order No : " + pickup_list_bs.get(position).getOrderNo());
            order_date.setText(pickup_list_bs.get(position).getOrderDate());
            shop_name.setText(pickup_list_bs.get(position).getCompanyName());
            order_amt.setText(pickup_list_bs.get(position).getTotalAmount3());
            pay_status.setText(pickup_list_bs.get(position).getPaymentStatus());

            // A confirmation dialog comes first. On Yes, the network is checked, and then the
            // CALL_PHONE permission. If that permission is missing, the handler returns silently
            // without asking for it.
            shop_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(
                            Pick_Up_Order.this);
                    builder.setTitle("Warning");
                    // Position is captured as final, so each row's dialog names that row's
                    // company.
                    builder.setMessage("      Do you want to call " + pickup_list_bs.get(position).getCompanyName());



                    builder.setCancelable(false);
                    //already disable, now create event if users select "No" option
                    builder.setNegativeButton("No",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });

                    builder.setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    isnetconnected = checkNetConnection();
                                    if (isnetconnected) {
                                        // user doesn't have permission to call phone


                                        if (ActivityCompat.checkSelfPermission(Pick_Up_Order.this,
                                                Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                                            return;
                                        }
                                        Intent phoneIntent = new Intent(Intent.ACTION_CALL);
                                        // ACTION_CALL starts the call directly with the company
                                        // mobile number, without opening the dialer first.
                                        phoneIntent.setData(Uri.parse("tel:" + pickup_list_bs.get(position).getCompanymobileno()));
                                        startActivity(phoneIntent);
                                    } else {
                                        Toast.makeText(getApplicationContext(), "Sorry! \n" + "Please Check Your Internet Connection..,", Toast.LENGTH_LONG).show();
                                    }
                                }
                            });


                    builder.show();
                }
            });

            // Navigation requires fine location permission; if it is missing, the permission is
            // requested and nothing else happens on that tap.
            shop_locnav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {

                        if (ContextCompat.checkSelfPermission(getApplicationContext(),
                                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(Pick_Up_Order.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 101);
                        } else {
                            // Builds a navigation query from the same value shown in shop_loc.
                            map = "google.navigation:q=" + pickup_list_bs.get(position).getCustomerBillingAddress();
                            Log.d("hhhsg",map);
                            Uri gmmIntentUri = Uri.parse(map);
                            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                            // Restricting the intent to the Google Maps package makes
                            // startActivity throw when Maps is absent; the catch below only prints
                            // that error.
                            mapIntent.setPackage("com.google.android.apps.maps");
                            startActivity(mapIntent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }



                }
            });

            return convertView;
        }
    }

    /**
     * resultcode and cnt are instance fields, so each new task starts with cnt at 0 and carries
     * its results from the background step into onPostExecute.
     */
    private class Pickup_List_Async extends AsyncTask<String, String, String> {
        String resultcode, final_otp;
        ProgressDialog progressDialog;
        int cnt = 0;
        String dt, ctx;
        /**
         * This task's own list: a task that runs after it can never change the list that this one
         * binds.
         */
        ArrayList<Pickup_List_B> pickup_list_bs;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Runs on the main thread before the request, so the placeholder is visible while the
            // background step works.
            mShimmerViewContainer.startShimmerAnimation();
            mShimmerViewContainer.setVisibility(View.VISIBLE);

        }

        @SuppressLint("WrongThread")
        @Override
        protected String doInBackground(String... strings) {
            // A new, empty list from this moment, while any adapter already bound keeps the
            // previous list.
            pickup_list_bs = new ArrayList<>();
            JSONParser jsonParser = new JSONParser();
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            // The only request parameter is userid, taken from the session's getMP10Key value.
            nameValuePairs.add(new BasicNameValuePair("userid", session_nxtMal_d.getMP10Key()));
            Log.d("Json_pairlist", nameValuePairs.toString());
            // A GET to All_Api.Pickup_list. A null response skips all parsing, leaving the list
            // empty and resultcode null.
            String Json_jsonstr = jsonParser.makeHttpRequest(All_Api.Pickup_list, "GET", nameValuePairs);
            Log.d("Json_jsonstr", String.valueOf(Json_jsonstr));
            if (Json_jsonstr != null) {
                try {
                    JSONObject jsonObject = new JSONObject(Json_jsonstr);
                    // getString throws JSONException when a key is missing. The catch below then
                    // stops parsing, and rows added before the failure remain in the list.
                    resultcode = jsonObject.getString("resultcode");

                    JSONArray result_array = jsonObject.getJSONArray("result");
                    for (int i = 0; i < result_array.length(); i++) {
                        JSONObject jsonObject1 = result_array.getJSONObject(i);
                        // Rows are added only when resultcode is "200". For any other code the
                        // loop still runs, but it adds nothing.
                        if (resultcode != null && !resultcode.isEmpty() && resultcode.equals("200")) {
                            String OrderNo = jsonObject1.getString("OrderNo");
                            String pickupotp = jsonObject1.getString("pickup_otp");
                            String companyName = jsonObject1.getString("CompanyName");
                            String mp12key = jsonObject1.getString("MP12Key");
                            String paymentStatus = jsonObject1.getString("PaymentStatus");
                            String orderDate = jsonObject1.getString("OrderDate");
                            String companyAddress = jsonObject1.getString("companyaddress");
                            String companyMobileNo = jsonObject1.getString("companymobileno");
                            String orderAmount = jsonObject1.getString("OrderAmount");
                            String deliveryCharges = jsonObject1.getString("DeliveryCharges");
                            // customerBillingAddress is filled from the "mobile_no" field, and the
                            // adapter shows it as the location and uses it as the navigation
                            // query.
                            String customerBillingAddress = jsonObject1.getString("mobile_no");
                            String customerName = jsonObject1.getString("CustomerName");
                            String TotalAmount3 = jsonObject1.getString("TotalAmount3");

                            final_otp = pickupotp;
                            // cnt counts the added rows, so it always equals the list size. For
                            // example, a "200" response with three result items gives cnt 3 and a
                            // badge of "3".
                            cnt = cnt + 1;
                            // The argument order must match the Pickup_List_B constructor exactly,
                            // because every argument is a String and a swap would not fail to
                            // compile.
                            pickup_list_bs.add(new Pickup_List_B(OrderNo,pickupotp,companyName,mp12key,paymentStatus,orderDate,companyAddress,companyMobileNo,orderAmount,deliveryCharges,customerBillingAddress,customerName,TotalAmount3));
                            Log.d("pickup_list_bs", pickup_list_bs.toString());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Results travel through the task's fields and pickup_list_bs, not through the return
            // value.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Clears the swipe spinner for every outcome, including failed requests.
            swipeRefreshLayout.setRefreshing(false);

            mShimmerViewContainer.stopShimmerAnimation();
            mShimmerViewContainer.setVisibility(View.GONE);

            // The old adapter is detached first, so a previous result never stays on screen when
            // this run produces nothing to bind.
            pickup_list.setAdapter(null);
            Log.d("pickup_list_bs1000", pickup_list_bs.toString());
            // The list is bound only for code "200" with at least one row; both must hold.
            if (resultcode != null && !resultcode.isEmpty() && resultcode.equals("200") && pickup_list_bs.size() > 0) {
                adapter_pickup_list = new Adapter_Pickup_list(getApplicationContext(), R.layout.pickup_list_adapter, pickup_list_bs);
                pickup_list.setAdapter(adapter_pickup_list);
                emmty_layout.setVisibility(View.GONE);
                pickup_list_layout.setVisibility(View.VISIBLE);
                // badge on the pickup tab shows the number of pickups
                if (String.valueOf(cnt).equals("")) {
                    tv.setText("0");
                } else {
                    tv.setText(String.valueOf(cnt));
                }
            } else {
                // Only "401" shows the empty layout and resets the badge. A null response, another
                // code, or "200" with no rows leaves the list blank while the badge and layout
                // visibility stay as they were.
                if ("401".equals(resultcode)) {
                    tv.setText("0");
                    emmty_layout.setVisibility(View.VISIBLE);
                    pickup_list_layout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Checks Wi-Fi first, then mobile, then falls back to the active network for other transports.
     * It returns true as soon as any of them reports connected, and false when all are null or
     * disconnected.
     */
    private boolean checkNetConnection() {
        final ConnectivityManager connMgr = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        final NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (wifi != null && wifi.isConnected()) {
            return true;
        } else if (mobile != null && mobile.isConnected()) {
            return true;
        } else {
            NetworkInfo activeNetworkInfo = connMgr.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        }
    }
}
