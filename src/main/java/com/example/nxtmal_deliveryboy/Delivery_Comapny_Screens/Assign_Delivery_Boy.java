/*
 * Lists a delivery company's orders that are waiting for a delivery boy. On start, on refresh, and
 * on retry after a failed connection check, it fetches the session user's orders in a background
 * task, then shows either the list or an empty view. The task writes its own del_order_list and
 * resultcode off the UI thread, and onPostExecute reads them afterwards, so each run rebuilds the
 * screen from scratch. Tapping a row's verify area opens Assign_Delivery_Boy_Details with that
 * order's fields and records the row in the static remove_pos.
 */
package com.example.nxtmal_deliveryboy.Delivery_Comapny_Screens;

import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.nxtmal_deliveryboy.All_Api;
import com.example.nxtmal_deliveryboy.JSONParser;
import com.example.nxtmal_deliveryboy.R;
import com.example.nxtmal_deliveryboy.Session_NxtMal_D;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Assign_Delivery_Boy extends AppCompatActivity {
    ListView deliver_boy_list;
    Toast toast;
    String sel_cus;
    Session_NxtMal_D session_nxtMal_d;
    ShimmerFrameLayout mShimmerViewContainer;
    LinearLayout emmty_layout,deliver_boy_list_layout;
    Button refresh;
    boolean isnetconnected;
    /**
     * Position of the last row whose verify area was tapped; it is written only by the adapter's
     * click handler.
     */
    static int remove_pos;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.assign__delivery__boy);
        session_nxtMal_d=new Session_NxtMal_D(getApplicationContext());
        emmty_layout=findViewById(R.id.emmty_layout);
        deliver_boy_list_layout=findViewById(R.id.deliver_boy_list_layout);
        refresh=findViewById(R.id.refresh);
        mShimmerViewContainer = findViewById(R.id.shimmer_view_container);
        deliver_boy_list=findViewById(R.id.deliver_boy_list);
        // The first fetch starts only when a network reports connected; otherwise a dialog offers
        // Retry.
        isnetconnected = checkNetConnection();
        if(isnetconnected) {
            new delivery_boy_od_list_Async().execute("");
        }
        else{
            final AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setMessage("Connection Failed");
            // Retry checks again, and if still offline it calls show() on the same builder, which
            // builds a new dialog each time, so the prompt repeats until a connection appears.
            alert.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    isnetconnected= checkNetConnection();
                    if(!isnetconnected){
                        alert.show();
                    }
                    else{
                        new delivery_boy_od_list_Async().execute("");
                    }
                }
            });
            alert.show();
        }
        // Refresh repeats the startup flow: check the connection, then either start a new fetch
        // task or show the same retry loop.
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isnetconnected= checkNetConnection();
                if(isnetconnected){
                    new delivery_boy_od_list_Async().execute("");
                }
                else{
                    final AlertDialog.Builder builder=new AlertDialog.Builder(Assign_Delivery_Boy.this);
                    builder.setMessage("Connection Failed");
                    builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            isnetconnected= checkNetConnection();
                            if(!isnetconnected){
                                builder.show();
                            }
                            else{
                                new delivery_boy_od_list_Async().execute("");
                            }
                        }
                    });
                    builder.show();
                }
            }
        });
        deliver_boy_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(Assign_Delivery_Boy.this, Assign_Delivery_Boy_Details.class);
                intent.putExtra("MP01Key", session_nxtMal_d.getMP01Key());
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back always goes to Delivery_Company_Home with FLAG_ACTIVITY_CLEAR_TOP, so if that
        // screen is already in the stack the activities above it close; this one then finishes.
        startActivity(new Intent(Assign_Delivery_Boy.this, Delivery_Company_Home.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();

    }



    /**
     * Runs on a new instance per fetch. onPreExecute starts the shimmer placeholder on the UI
     * thread, doInBackground requests and parses the orders, and onPostExecute hides the shimmer
     * and chooses between the list and the empty view.
     */
    private class delivery_boy_od_list_Async extends AsyncTask<String,String,String> {
        ProgressDialog progressDialog;
        String resultcode;
        String ctx;
        String final_otp;
        String dt;
        /**
         * This task's own list, new at the start of its fetch; the adapter built in onPostExecute
         * keeps it, and a task that runs after this one never changes it.
         */
        ArrayList<Delivery_Boy_Od_List_B> del_order_list;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mShimmerViewContainer .startShimmerAnimation();
            mShimmerViewContainer.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {
            // A fresh list each run, so rows from an earlier fetch never mix with the new ones.
            del_order_list=new ArrayList<>();

            JSONParser jsonParser=new JSONParser();
            List<BasicNameValuePair> pairList=new ArrayList<BasicNameValuePair>();
            // The only request parameter is the session's MP02User value, sent with a GET to the
            // load endpoint.
            pairList.add(new BasicNameValuePair("userid",session_nxtMal_d.getMP02User()));
            Log.d("Json_pairlist",pairList.toString());

            String jsonStr = jsonParser.makeHttpRequest(All_Api.assign_delivery_boy_load,"GET",pairList);
            Log.d("Json_jsonstr",String.valueOf(jsonStr));

            if(jsonStr!=null){
                try {
                    JSONObject jsonObject=new JSONObject(jsonStr);
                    // resultcode is read before "result", so if "result" is missing the catch
                    // leaves resultcode at, for example, "200" with an empty list, and the empty
                    // view is shown.
                    resultcode=jsonObject.getString("resultcode");
                    JSONArray jsonArray=jsonObject.getJSONArray("result");
                    for (int i=0;i<jsonArray.length();i++)
                    {
                        JSONObject jsonObject1=jsonArray.getJSONObject(i);
                        // The code does not change inside the loop, so either every item is kept
                        // or none is. For example, resultcode "404" with three items still yields
                        // an empty list.
                        if(resultcode!=null && !resultcode.isEmpty() && resultcode.equals("200")) {


                            // Every key is required. A missing key in item 3 of 5 throws, which
                            // ends the loop, so items 1 and 2 stay in the list and items 3 to 5
                            // are lost.
                            String OrderNo = jsonObject1.getString("OrderNo");
                            String MP12Key = jsonObject1.getString("MP12Key");
                            String OrderDate = jsonObject1.getString("OrderDate");
                            String PaymentStatus=jsonObject1.getString("PaymentStatus");
                            String customername = jsonObject1.getString("customername");
                            String Email = jsonObject1.getString("email");
                            String MobileNo = jsonObject1.getString("mobile_no");
                             String DeliveryDate = jsonObject1.getString("DeliveryDate");
                             String CompanyName=jsonObject1.getString("CompanyName");
                            String Address = jsonObject1.getString("Address");



                                    del_order_list.add(new Delivery_Boy_Od_List_B(OrderNo, MP12Key,OrderDate,DeliveryDate,PaymentStatus,customername,Email,MobileNo,CompanyName,Address));
                                Log.d("emp_order_list",del_order_list.toString());


                        }
                        }

                }
                catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // The return value is not read; onPostExecute relies on the fields set here instead.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            mShimmerViewContainer.stopShimmerAnimation();
            mShimmerViewContainer.setVisibility(View.GONE);
            // Clears the previous run's adapter before deciding what to show, so stale rows never
            // remain under a new result.
            deliver_boy_list.setAdapter(null);
            Log.d("emp_order_list1000",del_order_list.toString());
            // There are three outcomes. Code "200" with rows shows the list. Code "200" with zero
            // rows shows the empty view. Any other code, or no parsed response at all (resultcode
            // still null), also shows the empty view.
            if(resultcode!=null && !resultcode.isEmpty() && resultcode.equals("200")) {
                if(del_order_list.size()>0){
                    deliver_boy_list.setAdapter(new Adapter_Dyorders_list(getApplicationContext(), R.layout.delivery_boy_od_list_adapter,del_order_list));
                    emmty_layout.setVisibility(View.GONE);
                    deliver_boy_list_layout.setVisibility(View.VISIBLE);
                }
                else{
                    emmty_layout.setVisibility(View.VISIBLE);
                    deliver_boy_list_layout.setVisibility(View.GONE);
                }

            }
            else {
                emmty_layout.setVisibility(View.VISIBLE);
                deliver_boy_list_layout.setVisibility(View.GONE);
            }

        }
    }
    /**
     * One row per order showing order number, order date and company name. It uses the passed list
     * as is, so it reflects whatever that list holds.
     */
    class Adapter_Dyorders_list extends BaseAdapter {
        android.support.v7.app.AlertDialog alert;
        Context ctx;
        String final_otp;
        int posit;
        String  city,pincode,enqr_ky,fnlkey;
        ArrayList<Delivery_Boy_Od_List_B> mylist= new ArrayList<>();
        DecimalFormat dcf = new DecimalFormat("0.00");
        public Adapter_Dyorders_list(Context ctx,int resource, ArrayList<Delivery_Boy_Od_List_B> mylist) {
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
            // The position doubles as the id, so an id stays tied to an order only while the list
            // is unchanged.
            return i;

        }
        String phoneNumber="";

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // A new row is inflated only when no recycled view is passed in. A reused row has its
            // texts and click listener set again below, so nothing from its old position remains.
            if(view==null){
                LayoutInflater inflater= (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view=inflater.inflate(R.layout.delivery_boy_od_list_adapter,null);
            }

            TextView order_no = view.findViewById(R.id.dy_order_no); TextView order_date = view.findViewById(R.id.dy_order_date);
            TextView  shop_name = view.findViewById(R.id.dy_shop_name); LinearLayout verfiy = view.findViewById(R.id.dy_verfiy);
            order_no.setText("Order No : "+mylist.get(i).getOrderNo());
            order_date.setText(mylist.get(i).getOrderDate());
            shop_name.setText(mylist.get(i).getCompanyName());
            // The listener captures i, which is why it is replaced on every bind; otherwise a
            // recycled row would open the order of its former position.
            verfiy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(Assign_Delivery_Boy.this,Assign_Delivery_Boy_Details.class);
                    // Each order field travels as its own extra under the key names below, and the
                    // details screen reads them by these exact keys.
                    intent.putExtra("Order_key",sel_cus);
                     intent.putExtra("MP12Key",mylist.get(i).getMP12Key());
                     intent.putExtra("OrderNo",mylist.get(i).getOrderNo());
                     intent.putExtra("OrderDate",mylist.get(i).getOrderDate());
                     intent.putExtra("DeliveryDate",mylist.get(i).getDeliveryDate());
                     intent.putExtra("PaymentStatus",mylist.get(i).getPaymentStatus());
                     intent.putExtra("customername",mylist.get(i).getCustomername());
                     intent.putExtra("Email",mylist.get(i).getEmail());
                     intent.putExtra("MobileNo",mylist.get(i).getMobileNo());
                     intent.putExtra("Address",mylist.get(i).getAddress());
                     intent.putExtra("CompanyName",mylist.get(i).getCompanyName());
                     Log.d("cur_detail", session_nxtMal_d.getMP02User()+"=="+mylist.get(i).getMP12Key());
                    Assign_Delivery_Boy.this.startActivity(intent);
                    // Records which row was opened; because the field is static, the value stays
                    // readable after this adapter is gone.
                    remove_pos=i;

                }
            });
            return view;
        }
    }
    /**
     * Checks Wi‑Fi first, then mobile, then the active network, and any one that is connected
     * counts. It reports only a local link, not whether the server can be reached.
     */
    private boolean checkNetConnection() {
        ConnectivityManager cm =(ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo Wificheck = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (Wificheck != null && Wificheck.isConnected()) {
            return true;
        }
        NetworkInfo Mobilecheck = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (Mobilecheck != null && Mobilecheck.isConnected()) {
            return true;
        }
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo(); // if no network is available network could be null
        return activeNetwork  != null && activeNetwork.isConnected();
    }
}
