/*
 * Lets a company user pick a delivery boy for an order. The staff list is fetched for the
 * session's user key from All_Api.deliveryboy_load, and each boy is shown by name and mobile
 * number. A connectivity check gates the fetch, with a Retry dialog that repeats until a network
 * is found. The background task rebuilds delivery_boy_list, and onPostExecute either binds it to
 * the adapter or shows the empty layout. The item click handler indexes the same list, then
 * restarts Assign_Delivery_Boy_Details with the chosen boy's fields and finishes this picker.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.nxtmal_deliveryboy.All_Api;
import com.example.nxtmal_deliveryboy.JSONParser;
import com.example.nxtmal_deliveryboy.R;
import com.example.nxtmal_deliveryboy.Session_NxtMal_D;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Delivery_Boy_Details extends AppCompatActivity {
    /**
     * Written by the background task and read by the adapter and the click handler on the main
     * thread. A tap indexes this list, so it must be the same list the adapter holds.
     */
    ArrayList<Delivery_Boy_B> delivery_boy_list;
    ListView boy_list;
    Session_NxtMal_D session_nxtMal_d;
    ShimmerFrameLayout mShimmerViewContainer;
    LinearLayout emmty_layout, boy_list_layout;
    /**
     * Holds the last result of checkNetConnection; the Retry handler updates it.
     */
    boolean isnetconnected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delivery__boy__details);
        session_nxtMal_d = new Session_NxtMal_D(getApplicationContext());
        emmty_layout = findViewById(R.id.emmty_layout);
        boy_list_layout = findViewById(R.id.boy_list_layout);
        mShimmerViewContainer = findViewById(R.id.shimmer_view_container);
        boy_list = findViewById(R.id.boy_list);

        isnetconnected = checkNetConnection();
        if (isnetconnected) {
            new Delivery_Boy_List_Async().execute("");
        } else {
            // One builder is reused: each failed Retry calls show() again, which makes a new
            // dialog from the same settings. This repeats until a network appears.
            final AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setMessage("Connection Failed");
            alert.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    isnetconnected = checkNetConnection();
                    if (!isnetconnected) {
                        alert.show();
                    } else {
                        new Delivery_Boy_List_Async().execute("");
                    }
                }
            });
            alert.show();
        }

        // A pick opens the order details again with the chosen boy; the order itself stays in
        // Assign_Delivery_Boy_Details' static fields.
        boy_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row position i is a valid index here, because the adapter's rows come
                // one-to-one from this list in order, with no header rows.
                Delivery_Boy_B boy = delivery_boy_list.get(i);
                Intent intent = new Intent(Delivery_Boy_Details.this, Assign_Delivery_Boy_Details.class);
                intent.putExtra("driver_name", boy.getFirstName());
                intent.putExtra("Mobile_No", boy.getMobileNo());
                intent.putExtra("Driver_id", boy.getStaffID());
                intent.putExtra("driver_device", boy.getDeliveryboydeviceid());
                startActivity(intent);
                // Finishing drops the picker, so back from the restarted details screen does not
                // return to it.
                finish();
            }
        });
    }

    private class Delivery_Boy_List_Async extends AsyncTask<String, String, String> {
        /**
         * Stays null when the request returns null or the reply cannot be parsed, and a null code
         * leads to the empty layout.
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
            delivery_boy_list = new ArrayList<>();
            JSONParser jsonParser = new JSONParser();
            List<NameValuePair> pairList = new ArrayList<NameValuePair>();
            // The session's key is sent as "userid" in the GET parameters.
            pairList.add(new BasicNameValuePair("userid", session_nxtMal_d.getMP01Key()));
            Log.d("Json_pairlist", pairList.toString());
            String jsonStr = jsonParser.makeHttpRequest(All_Api.deliveryboy_load, "GET", pairList);
            Log.d("Json_jsonstr", String.valueOf(jsonStr));

            if (jsonStr != null) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    resultcode = jsonObject.getString("resultcode");
                    JSONArray jsonArray = jsonObject.getJSONArray("result");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        // The code is tested inside the loop, so any code other than "200" skips
                        // every row. For example, "401" with three rows leaves an empty list and
                        // shows the empty layout.
                        if (resultcode != null && !resultcode.isEmpty() && resultcode.equals("200")) {
                            String StaffID = jsonObject1.getString("StaffID");
                            String FirstName = jsonObject1.getString("FirstName");
                            String MobileNo = jsonObject1.getString("MobileNo");
                            // A missing key throws JSONException; boys parsed before it stay in
                            // the list.
                            String deliveryboydeviceid = jsonObject1.getString("deliveryboydeviceid");
                            delivery_boy_list.add(new Delivery_Boy_B(StaffID, FirstName, MobileNo, deliveryboydeviceid));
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
            // The old adapter is cleared before choosing a layout, so rows from an earlier load
            // are never shown beside the empty layout.
            boy_list.setAdapter(null);
            // Any code other than "200", or "200" with zero boys, shows the empty layout. Unlike
            // Delivery_Status, there is no toast here.
            if (resultcode != null && resultcode.equals("200") && delivery_boy_list.size() > 0) {
                boy_list.setAdapter(new Adapter_Delivery_Boy_list(getApplicationContext(), delivery_boy_list));
                emmty_layout.setVisibility(View.GONE);
                boy_list_layout.setVisibility(View.VISIBLE);
            } else {
                emmty_layout.setVisibility(View.VISIBLE);
                boy_list_layout.setVisibility(View.GONE);
            }
        }
    }

    class Adapter_Delivery_Boy_list extends BaseAdapter {
        Context ctx;
        ArrayList<Delivery_Boy_B> mylist;

        public Adapter_Delivery_Boy_list(Context ctx, ArrayList<Delivery_Boy_B> mylist) {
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
            // A recycled row arrives as view and is reused. Inflating with a null parent ignores
            // the root's layout_ attributes.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.delivery_boy_details_adapter, null);
            }
            // Both fields are set on every call, because a recycled row still shows the previous
            // boy's text.
            TextView boy_name = view.findViewById(R.id.boy_name);
            TextView boy_mobile = view.findViewById(R.id.boy_mobile);
            boy_name.setText(mylist.get(i).getFirstName());
            boy_mobile.setText(mylist.get(i).getMobileNo());
            return view;
        }
    }

    /**
     * Checks Wi-Fi, then mobile, then the active network, and returns true at the first one that
     * is connected. For example, a device on Ethernet only fails the first two checks and passes
     * the third. It returns false when all three are null or disconnected.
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
