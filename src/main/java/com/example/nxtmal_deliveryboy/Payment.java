/*
 * Shows the payment summary for one order and passes the order on to the OTP screen. onCreate
 * binds the summary views and copies each intent extra that is present and non-empty into a field.
 * It then writes those fields into the views and overrides two displays: the amount paid becomes
 * 00.0 when the status is Paid, and the delivery charge becomes 00.0 when it arrives as the text
 * null. Tapping proceed forwards only the key, order number, OTP and customer device id to
 * OTP_Screen, then closes this screen.
 */
package com.example.nxtmal_deliveryboy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class Payment extends AppCompatActivity {

    String pay_amt;
    TextView pay_order_no,pay_order_amt,pay_pay_type,pay_delivery_amt,pay_total_amt,pay_amt_paid,pay_cus_name,company_tv;
    /**
     * These are filled only in onCreate from the matching intent extras; an extra that is missing
     * or empty leaves its field null.
     */
    String order_no,order_no1, totalAmount,totalAmount1,orderAmount,orderAmount1,deliveryCharges,deliveryCharges1,name, paymentStatus, order_id,order_id1,otp,otp1,Customer_deviceid;
    Session_NxtMal_D session_nxtMal_d;
    Button bt_proceed;
    String company_Name;

    boolean isnetconnected;
    Toast toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment);

        session_nxtMal_d = new Session_NxtMal_D(getApplicationContext());



        pay_order_no=findViewById(R.id.pay_order_no);
        pay_order_amt=findViewById(R.id.pay_order_amt);
        pay_pay_type=findViewById(R.id.pay_pay_type);
        pay_delivery_amt=findViewById(R.id.pay_delivery_amt);
        pay_total_amt=findViewById(R.id.pay_total_amt);
        pay_amt_paid=findViewById(R.id.pay_amt_paid);
        pay_cus_name=findViewById(R.id.pay_cus_name);
        company_tv=findViewById(R.id.company_tv);
        bt_proceed=findViewById(R.id.bt_proceed);

        // Each extra is kept only if it is non-null and non-empty; the isEmpty and equals("")
        // tests check the same thing. The null test must run first because the other two call
        // methods on the value.
        if (getIntent().getStringExtra("MP12Key") != null && !(getIntent().getStringExtra("MP12Key").isEmpty()) && !(getIntent().getStringExtra("MP12Key").equals(""))) {
            order_id = getIntent().getStringExtra("MP12Key");
            Log.d("order_id",order_id);
        }
        if (getIntent().getStringExtra("OrderNo") != null && !(getIntent().getStringExtra("OrderNo").isEmpty()) && !(getIntent().getStringExtra("OrderNo").equals(""))) {
            order_no = getIntent().getStringExtra("OrderNo");
            Log.d("order_no",order_no);
        }

        if (getIntent().getStringExtra("TotalAmount") != null && !(getIntent().getStringExtra("TotalAmount").isEmpty()) && !(getIntent().getStringExtra("TotalAmount").equals(""))) {
            totalAmount = getIntent().getStringExtra("TotalAmount");
            Log.d("totalAmount",totalAmount);
        }
        if (getIntent().getStringExtra("OrderAmount") != null && !(getIntent().getStringExtra("OrderAmount").isEmpty()) && !(getIntent().getStringExtra("OrderAmount").equals(""))) {
            orderAmount = getIntent().getStringExtra("OrderAmount");
            Log.d("orderAmount",orderAmount);
        }
        if (getIntent().getStringExtra("DeliveryCharges") != null && !(getIntent().getStringExtra("DeliveryCharges").isEmpty()) && !(getIntent().getStringExtra("DeliveryCharges").equals(""))) {
            deliveryCharges = getIntent().getStringExtra("DeliveryCharges");
            Log.d("deliveryCharges",deliveryCharges);
        }
        if (getIntent().getStringExtra("Name") != null && !(getIntent().getStringExtra("Name").isEmpty()) && !(getIntent().getStringExtra("Name").equals(""))) {
            name = getIntent().getStringExtra("Name");
            Log.d("name",name);
        }
        if (getIntent().getStringExtra("PaymentStatus") != null && !(getIntent().getStringExtra("PaymentStatus").isEmpty()) && !(getIntent().getStringExtra("PaymentStatus").equals(""))) {
            paymentStatus = getIntent().getStringExtra("PaymentStatus");
            Log.d("paymentStatus",paymentStatus);
        }
        // The OTP, company name and device id are stored without being logged, unlike the extras
        // above.
        if (getIntent().getStringExtra("OTP") != null && !(getIntent().getStringExtra("OTP").isEmpty()) && !(getIntent().getStringExtra("OTP").equals(""))) {
            otp = getIntent().getStringExtra("OTP");
        }
        if (getIntent().getStringExtra("CompanyName") != null && !(getIntent().getStringExtra("CompanyName").isEmpty()) && !(getIntent().getStringExtra("CompanyName").equals(""))) {
            company_Name = getIntent().getStringExtra("CompanyName");
        }
        if (getIntent().getStringExtra("Customerdeviceid") != null && !(getIntent().getStringExtra("Customerdeviceid").isEmpty()) && !(getIntent().getStringExtra("Customerdeviceid").equals(""))) {
            Customer_deviceid = getIntent().getStringExtra("Customerdeviceid");
        }
        // A field left null by the checks above reaches setText as null, which a TextView shows as
        // empty text.
        pay_order_no.setText(order_no);
        pay_total_amt.setText(totalAmount);
        pay_order_amt.setText(orderAmount);
        pay_delivery_amt.setText(deliveryCharges);
        pay_cus_name.setText(name);
        pay_pay_type.setText(paymentStatus);
        // The amount-paid view starts out showing the same total as pay_total_amt; the Paid check
        // below may replace it.
        pay_amt_paid.setText(totalAmount);
        company_tv.setText(company_Name);


        // Reads the static Home.order_list, so that reference must already be set when this screen
        // starts, or this line throws.
        Log.d("aasdb", String.valueOf(Home.order_list.getSelectedItem()));

        bt_proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The listener runs only on a tap, so by then every field above has already been
                // filled from the intent.
                Intent intent = new Intent(Payment.this, OTP_Screen.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("MP12Key",order_id);
                intent.putExtra("OrderNo",order_no);
                intent.putExtra("OTP",otp);
                // The key is spelled CustomerDeviceid, with a capital D, while the incoming extra
                // is Customerdeviceid, so OTP_Screen must read this exact spelling. A null field
                // is still put into the intent as an extra.
                intent.putExtra("CustomerDeviceid",Customer_deviceid);
                startActivity(intent);
                // Finishing here removes this screen from the back stack, so pressing back on
                // OTP_Screen does not return to the summary.
                finish();
            }
        });
        // Reads the raw extra rather than the checked paymentStatus field, so the intent must
        // carry PaymentStatus or trim() throws. For example, " paid " trims to paid, matches, and
        // the view shows 00.0 instead of the total.
        if (getIntent().getStringExtra("PaymentStatus").trim().equalsIgnoreCase("Paid")){
            pay_amt_paid.setVisibility(View.VISIBLE);
            pay_amt_paid.setText("00.0");
        }

        // Replaces a delivery charge that arrives as the literal text null, in any letter case.
        // Like the check above, this requires the extra to be present in the intent.
        if (getIntent().getStringExtra("DeliveryCharges").trim().equalsIgnoreCase("null")){
            pay_delivery_amt.setText("00.0");
        }


    }
    /**
     * Returns true as soon as Wi-Fi, then mobile data, then whatever network is active reports
     * itself connected. It returns false only when all three are absent or disconnected, so the
     * last check covers any other transport.
     */
    private boolean checkNetConnection() {
        ConnectivityManager connManager = (ConnectivityManager) getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (mWifi != null && mWifi.isConnected()) {
            return true;
        }

        NetworkInfo mMob = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mMob != null && mMob.isConnected()) {
            return true;
        }

        NetworkInfo activeNetwork = connManager.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            return true;
        }

        return false;
    }
    /**
     * Shows a long toast with its message text recoloured white and keeps it in the toast field.
     * It relies on the toast's default view containing a TextView with id android.R.id.message.
     */
    private void myCustomtoastM(String data) {
        toast = Toast.makeText(getApplicationContext(), data, Toast.LENGTH_LONG);
        View view = toast.getView();
        TextView text = view.findViewById(android.R.id.message);
        text.setTextColor(Color.WHITE);
        toast.show();
    }
}
