/*
 * Lists the company's orders with their delivery state. The user key comes from the "Mp10Key"
 * extra, and the orders are fetched from All_Api.DeliveryCompany_DeliveryStatus. Each row shows
 * the order number, customer, delivery date or "Not delivered yet", and payment status. The fetch
 * is gated by a connectivity check with a repeating Retry dialog, and a shimmer runs while it
 * loads. A "200" reply with rows fills the list, "401" shows the empty layout, and anything else
 * shows a toast. Back returns to Delivery_Company_Home.
 */
package com.example.nxtmal_deliveryboy.Delivery_Comapny_Screens;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.nxtmal_deliveryboy.All_Api;
import com.example.nxtmal_deliveryboy.JSONParser;
import com.example.nxtmal_deliveryboy.R;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Delivery_Status extends AppCompatActivity {
    ArrayList<Delivery_Company_Od_List_B> status_order_list;
    ListView status_list;
    ShimmerFrameLayout mShimmerViewContainer;
    LinearLayout emmty_layout, status_list_layout;
    String Mp10Key;
    boolean isnetconnected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delivery__status);
        // Read once here; the task later sends it as "userid".
        Mp10Key = getIntent().getStringExtra("Mp10Key");
        emmty_layout = findViewById(R.id.emmty_layout);
        status_list_layout = findViewById(R.id.status_list_layout);
        mShimmerViewContainer = findViewById(R.id.shimmer_view_container);
        status_list = findViewById(R.id.status_list);

        isnetconnected = checkNetConnection();
        if (isnetconnected) {
            new Delivery_Status_Async().execute("");
        } else {
            // The builder is reused: each failed Retry shows a new dialog from it, until a network
            // is found.
            final AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setMessage("Connection Failed");
            alert.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    isnetconnected = checkNetConnection();
                    if (!isnetconnected) {
                        alert.show();
                    } else {
                        new Delivery_Status_Async().execute("");
                    }
                }
            });
            alert.show();
        }
    }

    @Override
    public void onBackPressed() {
        // setFlags replaces any existing flags with CLEAR_TOP alone. An existing
        // Delivery_Company_Home is brought back with the screens above it cleared, and finish()
        // removes this one.
        startActivity(new Intent(Delivery_Status.this, Delivery_Company_Home.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }

    private class Delivery_Status_Async extends AsyncTask<String, String, String> {
        String resultcode;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mShimmerViewContainer.startShimmerAnimation();
            mShimmerViewContainer.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {
            // The list is replaced before each request, so the adapter never mixes rows from two
            // loads.
            status_order_list = new ArrayList<>();
            JSONParser jsonParser = new JSONParser();
            List<NameValuePair> pairList = new ArrayList<NameValuePair>();
            pairList.add(new BasicNameValuePair("userid", Mp10Key));
            Log.d("Json_pairlist", pairList.toString());
            String jsonStr = jsonParser.makeHttpRequest(All_Api.DeliveryCompany_DeliveryStatus, "GET", pairList);
            Log.d("Json_jsonstr", String.valueOf(jsonStr));

            if (jsonStr != null) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    resultcode = jsonObject.getString("resultcode");
                    JSONArray jsonArray = jsonObject.getJSONArray("result");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        // The code is tested per row: any code other than "200" adds nothing, even
                        // if "result" holds rows.
                        if (resultcode != null && !resultcode.isEmpty() && resultcode.equals("200")) {
                            String OrderNo = jsonObject1.getString("OrderNo");
                            String MP12Key = jsonObject1.getString("MP12Key");
                            String OrderDate = jsonObject1.getString("OrderDate");
                            String DeliveryDate = jsonObject1.getString("DeliveryDate");
                            String PaymentStatus = jsonObject1.getString("PaymentStatus");
                            String customername = jsonObject1.getString("customername");
                            // The reply uses lower-case "email" and "mobile_no" keys. The values
                            // must reach the constructor in its order (OrderNo, MP12Key,
                            // OrderDate, DeliveryDate, PaymentStatus, customername, Email,
                            // MobileNo), because every argument is a String and a swap would still
                            // compile.
                            String Email = jsonObject1.getString("email");
                            String MobileNo = jsonObject1.getString("mobile_no");
                            status_order_list.add(new Delivery_Company_Od_List_B(OrderNo, MP12Key, OrderDate, DeliveryDate, PaymentStatus, customername, Email, MobileNo));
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
            mShimmerViewContainer.stopShimmerAnimation();
            mShimmerViewContainer.setVisibility(View.GONE);
            // The adapter is cleared before branching, so the toast path leaves an empty list
            // rather than stale rows.
            status_list.setAdapter(null);
            if (resultcode != null && resultcode.equals("200") && status_order_list.size() > 0) {
                status_list.setAdapter(new Adapter_Status_list(getApplicationContext(), status_order_list));
                emmty_layout.setVisibility(View.GONE);
                status_list_layout.setVisibility(View.VISIBLE);
            } else if ("401".equals(resultcode)) {
                emmty_layout.setVisibility(View.VISIBLE);
                status_list_layout.setVisibility(View.GONE);
            } else {
                // This also covers a null reply or an unparsable one, where resultcode is still
                // null.
                Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_SHORT).show();
            }
        }
    }

    class Adapter_Status_list extends BaseAdapter {
        Context ctx;
        ArrayList<Delivery_Company_Od_List_B> mylist;

        public Adapter_Status_list(Context ctx, ArrayList<Delivery_Company_Od_List_B> mylist) {
            this.ctx = ctx;
            this.mylist = mylist;
        }

        @Override
        public int getCount() {
            return mylist.size();
        }

        @Override
        public Object getItem(int i) {
            return mylist.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A recycled row is reused; a new one is inflated only when none is passed in.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.delivery_status_adapter, null);
            }
            TextView st_order_no = view.findViewById(R.id.st_order_no);
            TextView st_customer = view.findViewById(R.id.st_customer);
            TextView st_delivery_date = view.findViewById(R.id.st_delivery_date);
            TextView st_pay_status = view.findViewById(R.id.st_pay_status);
            st_order_no.setText("Order No : " + mylist.get(i).getOrderNo());
            st_customer.setText(mylist.get(i).getCustomername());
            // The server sends "null" while the order is not delivered yet.
            if (mylist.get(i).getDeliveryDate().equals("null")) {
                st_delivery_date.setText("Not delivered yet");
            } else {
                st_delivery_date.setText(mylist.get(i).getDeliveryDate());
            }
            st_pay_status.setText(mylist.get(i).getPaymentStatus());
            return view;
        }
    }

    /**
     * Returns true at the first connected network among Wi-Fi, mobile and the active network, and
     * false when none is connected.
     */
    private boolean checkNetConnection() {
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo Wificheck = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (Wificheck != null && Wificheck.isConnected()) {
            return true;
        }
        NetworkInfo Mobilecheck = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (Mobilecheck != null && Mobilecheck.isConnected()) {
            return true;
        }
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
