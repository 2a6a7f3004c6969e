/*
 * The delivery boy's Order tab: lists the orders assigned to the signed-in user that are not yet
 * delivered, loaded from All_Api.search the way Pick_Up_Order loads pickups (shimmer while loading,
 * empty layout on "401", refresh button and swipe, Retry dialog when offline). A tap on an order
 * opens Payment with that order's fields. The bottom navigation and share popup work as on the
 * other tabs.
 */
package com.example.nxtmal_deliveryboy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Home extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Static, because Payment reads the selected item of this list.
     */
    static ListView order_list;
    LinearLayout order_list_layout, emmty_layout;
    /**
     * Replaced by each load on the background thread; the adapter built in onPostExecute holds
     * this list.
     */
    ArrayList<Order_List_B> order_list_bs;
    Adapter_Order_list adapter_order_list;
    Button refresh;
    Session_NxtMal_D session_nxtMal_d;
    /**
     * The share text wraps the session user's code between these two parts.
     */
    String ref_one = "Hi, I find this app very useful. You may use my referral code ";
    String ref_two = " to earn more points";
    boolean isnetconnected;
    /**
     * Set by the first back press and cleared by a delayed task 2000 ms later.
     */
    boolean doubleBackToExitPressedOnce = false;
    SwipeRefreshLayout swipeRefreshLayout;
    ShimmerFrameLayout mShimmerViewContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
        session_nxtMal_d = new Session_NxtMal_D(getApplicationContext());
        order_list = findViewById(R.id.order_list);
        order_list_layout = findViewById(R.id.order_list_layout);
        emmty_layout = findViewById(R.id.emmty_layout);
        refresh = findViewById(R.id.refresh);
        mShimmerViewContainer = findViewById(R.id.shimmer_view_container);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh);

        /*START ->BOTTOM NAVIGATION */
        BottomNavigationView bottomNavigationView = findViewById(R.id.bottom_nav);
        // Set before the listener is attached, so selecting Order here fires no callback.
        bottomNavigationView.setSelectedItemId(R.id.itemOrder);
        bottomNavigationView.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
        // Only role "5" loses the Home item. A null role keeps it, because the null check runs
        // before equalsIgnoreCase.
        if (session_nxtMal_d.getRole_id() != null && session_nxtMal_d.getRole_id().equalsIgnoreCase("5")) {
            View home_nav = bottomNavigationView.findViewById(R.id.itemHome);
            home_nav.setVisibility(View.GONE);
        }
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.itemOrder:
                        // Re-selecting the current tab does nothing and does not reload.
                        return true;
                    case R.id.itemHome:
                        startActivity(new Intent(getApplicationContext(), Delivery_Company_Home.class));
                        // Each tab switch finishes this screen and turns off the transition
                        // animation, so tabs replace one another instead of stacking.
                        finish();
                        Home.this.overridePendingTransition(0, 0);
                        return true;
                    case R.id.itemPickup:
                        startActivity(new Intent(getApplicationContext(), Pick_Up_Order.class));
                        finish();
                        Home.this.overridePendingTransition(0, 0);
                        return true;
                    case R.id.itemAccount:
                        startActivity(new Intent(getApplicationContext(), Account.class));
                        finish();
                        Home.this.overridePendingTransition(0, 0);
                        return true;
                    case R.id.itemShare:
                        AlertDialog.Builder builder = new AlertDialog.Builder(Home.this);
                        View alert_dialog_share = getLayoutInflater().inflate(R.layout.share_popup, null);
                        builder.setView(alert_dialog_share);
                        builder.setCancelable(false);
                        ImageView close_share = alert_dialog_share.findViewById(R.id.close);
                        final AlertDialog alertDialog = builder.create();
                        // Options one to three append one store link each; option four appends
                        // all three.
                        shareOption(alert_dialog_share.findViewById(R.id.option_one), "https://play.google.com/store/apps/details?id=com.opus.nxtmal_customer&hl=en\n\n");
                        shareOption(alert_dialog_share.findViewById(R.id.option_two), "https://play.google.com/store/apps/details?id=com.opus.nxtmal_admin&hl=en\n\n");
                        shareOption(alert_dialog_share.findViewById(R.id.option_three), "https://play.google.com/store/apps/details?id=com.opus.nxtmal_deliveryboy&hl=en\n\n");
                        shareOption(alert_dialog_share.findViewById(R.id.option_four), "https://play.google.com/store/apps/details?id=com.opus.nxtmal_deliveryboy" + "\n\n" + "https://play.google.com/store/apps/details?id=com.opus.nxtmal_customer&hl=en" + "\n\n" + "https://play.google.com/store/apps/details?id=com.opus.nxtmal_admin&hl=en" + "\n");
                        close_share.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.dismiss();
                            }
                        });
                        alertDialog.show();
                        // Returning false keeps Share from being drawn as selected, so Order stays
                        // highlighted behind the popup.
                        return false;
                }
                return false;
            }
        });
        /*END -> BOTTOM NAVIGATION */

        order_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition goes through the adapter's getItem, so the order is the one
                // shown in the tapped row.
                Order_List_B order = (Order_List_B) parent.getItemAtPosition(position);
                Intent intent = new Intent(Home.this, Payment.class);
                intent.putExtra("MP12Key", order.getMP12Key());
                intent.putExtra("OrderNo", order.getOrderNo());
                intent.putExtra("TotalAmount", order.getTotalAmount());
                intent.putExtra("OrderAmount", order.getOrderAmount());
                intent.putExtra("DeliveryCharges", order.getDeliveryCharges());
                intent.putExtra("Name", order.getName());
                intent.putExtra("PaymentStatus", order.getPaymentStatus());
                intent.putExtra("OTP", order.getOTP());
                intent.putExtra("CompanyName", order.getCompanyName());
                intent.putExtra("Customerdeviceid", order.getCustomerdeviceid());
                // Home is not finished, so back from Payment returns to this list.
                startActivity(intent);
            }
        });

        // The first load and the refresh button share one path, including the offline Retry
        // dialog.
        load_Orders();
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load_Orders();
            }
        });
        // A swipe goes to onRefresh, which starts the task directly.
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * Starts a fetch when a network is present; otherwise a Retry dialog reappears until one is.
     */
    private void load_Orders() {
        isnetconnected = checkNetConnection();
        if (isnetconnected) {
            new Order_List_Async().execute("");
        } else {
            final AlertDialog.Builder alert = new AlertDialog.Builder(Home.this);
            alert.setMessage("Connection Failed");
            alert.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Each failed Retry shows the same builder again, until a network appears.
                    isnetconnected = checkNetConnection();
                    if (!isnetconnected) {
                        alert.show();
                    } else {
                        new Order_List_Async().execute("");
                    }
                }
            });
            alert.show();
        }
    }

    /**
     * Gives one share option its click handler. The message is built at click time, so the session
     * user's code is read then, and the option's links are appended after it. Any exception is
     * swallowed, so a failing share simply does nothing.
     */
    private void shareOption(View option, final String links) {
        option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    share.putExtra(Intent.EXTRA_SUBJECT, "NxtMal DeliveryCaptain");
                    String shareBody = "\n Welcome to the world of Online ecommerce. Nxtmal provides a world's biggest platform for Traders and Delivery Companies.\n\n" + ref_one + session_nxtMal_d.getMP02User() + ref_two + "\n\n";
                    share.putExtra(Intent.EXTRA_TEXT, shareBody + links);
                    startActivity(Intent.createChooser(share, "choose one"));
                } catch (Exception e) {

                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // The task is started without the connectivity check. The spinner is stopped in
        // onPostExecute whatever the result.
        swipeRefreshLayout.setRefreshing(true);
        // No argument is passed, which is fine because doInBackground ignores its strings.
        new Order_List_Async().execute();
    }

    @Override
    public void onBackPressed() {
        // A company user (role "3") came here from its own home tab and goes back there; for the
        // delivery boy this is the first screen, so back twice leaves the app.
        if (session_nxtMal_d.getRole_id() != null && session_nxtMal_d.getRole_id().equalsIgnoreCase("3")) {
            Intent intent = new Intent(Home.this, Delivery_Company_Home.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return;
        }
        // A second press within 2000 ms of the first reaches the default back handling, which
        // finishes the activity. For example, presses at 0 ms and 1500 ms exit; presses at 0 ms
        // and 2500 ms show the toast again.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
        // The Handler posts on the main thread, so the flag is reset there. A press after the
        // reset starts the two-second window over.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    class Adapter_Order_list extends BaseAdapter {
        Context ctx;
        ArrayList<Order_List_B> order_list_bs;

        public Adapter_Order_list(Context applicationContext, ArrayList<Order_List_B> orderlistBS) {
            this.ctx = applicationContext;
            this.order_list_bs = orderlistBS;
        }

        @Override
        public int getCount() {
            return order_list_bs.size();
        }

        @Override
        public Object getItem(int position) {
            return order_list_bs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused; a new one is inflated only when none is passed in.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.order_list_item, null);
            }
            TextView order_no = convertView.findViewById(R.id.order_no);
            TextView order_date = convertView.findViewById(R.id.order_date);
            TextView cus_name = convertView.findViewById(R.id.cus_name);
            TextView cus_address = convertView.findViewById(R.id.cus_address);
            TextView order_amt = convertView.findViewById(R.id.order_amt);
            TextView pay_status = convertView.findViewById(R.id.pay_status);

            order_no.setText("Order No : " + order_list_bs.get(position).getOrderNo());
            order_date.setText(order_list_bs.get(position).getOrderDate());
            // The customer name and mobile number share one line, joined by " - ".
            cus_name.setText(order_list_bs.get(position).getCustomerName() + " - " + order_list_bs.get(position).getMobileNo());
            cus_address.setText(order_list_bs.get(position).getAddress());
            // The list shows TotalAmount, not OrderAmount or the other amount fields.
            order_amt.setText(order_list_bs.get(position).getTotalAmount());
            pay_status.setText(order_list_bs.get(position).getPaymentStatus());
            return convertView;
        }
    }

    private class Order_List_Async extends AsyncTask<String, String, String> {
        /**
         * Stays null when the request or parse fails, and onPostExecute then changes neither
         * layout.
         */
        String resultcode;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mShimmerViewContainer.startShimmerAnimation();
            mShimmerViewContainer.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {
            // The list is replaced before each request, so a refresh never appends to the previous
            // rows.
            order_list_bs = new ArrayList<>();
            JSONParser jsonParser = new JSONParser();
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            // The session's key is sent as "userid".
            nameValuePairs.add(new BasicNameValuePair("userid", session_nxtMal_d.getMP10Key()));
            String Json_jsonstr = jsonParser.makeHttpRequest(All_Api.search, "GET", nameValuePairs);
            Log.d("Order_jsonstr", String.valueOf(Json_jsonstr));
            if (Json_jsonstr != null) {
                try {
                    JSONObject jsonObject = new JSONObject(Json_jsonstr);
                    resultcode = jsonObject.getString("resultcode");
                    JSONArray result_array = jsonObject.getJSONArray("result");
                    for (int i = 0; i < result_array.length(); i++) {
                        JSONObject c = result_array.getJSONObject(i);
                        // The code is tested per row: any code other than "200" adds nothing.
                        if ("200".equals(resultcode)) {
                            // The 18 values are passed positionally, in the constructor's order. A
                            // missing key throws JSONException and stops parsing at that row;
                            // earlier orders stay in the list.
                            order_list_bs.add(new Order_List_B(c.getString("MP12Key"), c.getString("OrderNo"), c.getString("PaymentStatus"),
                                    c.getString("OrderDate"), c.getString("Name"), c.getString("MobileNo"), c.getString("Address"),
                                    c.getString("OrderAmount"), c.getString("DeliveryCharges"), c.getString("TotalAmount"),
                                    c.getString("OrderDocumentAmount"), c.getString("TotalAmount2"), c.getString("TotalAmount3"),
                                    c.getString("CompanyName"), c.getString("CustomerName"), c.getString("companymobileno"),
                                    c.getString("OTP"), c.getString("Customerdeviceid")));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // This runs for swipe, button and first loads alike; on loads not started by a swipe
            // it only confirms the indicator is off.
            swipeRefreshLayout.setRefreshing(false);
            mShimmerViewContainer.stopShimmerAnimation();
            mShimmerViewContainer.setVisibility(View.GONE);
            // The adapter is cleared first, so a failed reload leaves the list blank, not stale.
            order_list.setAdapter(null);
            if ("200".equals(resultcode) && order_list_bs.size() > 0) {
                adapter_order_list = new Adapter_Order_list(getApplicationContext(), order_list_bs);
                order_list.setAdapter(adapter_order_list);
                emmty_layout.setVisibility(View.GONE);
                order_list_layout.setVisibility(View.VISIBLE);
            } else if ("401".equals(resultcode)) {
                emmty_layout.setVisibility(View.VISIBLE);
                order_list_layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns true at the first connected network among Wi-Fi, mobile and the active network, and
     * false otherwise.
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
