/*
 * Screen that asks for an email address and requests a password reset for it, then returns to the
 * login screen when the server accepts. A click on the send button copies the typed address into
 * the email field, checks connectivity and starts Forgot_Async. The task sends the address as a
 * GET parameter through JSONParser and keeps the server's resultcode and resultmessage in its own
 * fields. onPostExecute then reads them on the UI thread to pick the next step. The link back to
 * sign-in opens Login without ending this screen.
 */
package com.example.nxtmal_deliveryboy;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Forgot_Password extends AppCompatActivity {
    EditText ft_mail;
    Button ft_send;
    String email;
    boolean isnetconnected;
    TextView back_signin;
    Toast toast;
    static AlertDialog alert;
    Session_NxtMal_D session_nxtMal_d;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.forgot__password);
        ft_mail = findViewById(R.id.ft_mail);
        ft_send = findViewById(R.id.ft_send);
        back_signin = findViewById(R.id.back_signin);
        session_nxtMal_d = new Session_NxtMal_D(getApplicationContext());
        back_signin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Forgot_Password.this,Login.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        ft_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address is copied into this field because the background task reads email,
                // not the text box.
                email = ft_mail.getText().toString();
                isnetconnected = checkNetConnection();
                if (!isnetconnected) {
                    myCustomtoastM("No Internet Connection Available...");
                } else {
                    // Only an exactly empty box is rejected; an address made of spaces goes on to
                    // the server.
                    if (!ft_mail.getText().toString().equals("")) {
                        isnetconnected = checkNetConnection();
                        if (!isnetconnected) {
                            myCustomtoastM("No Internet Connection Available...");
                        } else {
                            new Forgot_Async().execute();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Enter your EmailId ", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }

    /**
     * Shows a long toast with white message text, and keeps it in the toast field so the latest
     * one stays reachable.
     */
    private void myCustomtoastM(String message) {
        toast = Toast.makeText(getApplicationContext(),
                message,
                Toast.LENGTH_LONG);
        TextView text = toast.getView().findViewById(android.R.id.message);
        text.setTextColor(Color.WHITE);
        toast.show();
    }

    /**
     * Returns true if Wi-Fi is connected, else if mobile data is connected, else if whatever
     * network is active is connected; it returns false when none of the three is.
     */
    private boolean checkNetConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo wifiNwInfo = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNwInfo != null && wifiNwInfo.isConnected()) {
            return true;
        } else {
            NetworkInfo mobNwInfo = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobNwInfo != null && mobNwInfo.isConnected()) {
                return true;
            } else {
                NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                return activeNetwork != null && activeNetwork.isConnected();
            }
        }

    }

    /**
     * Runs the reset request off the UI thread. doInBackground always returns null, so the outcome
     * reaches onPostExecute only through is_error and messg.
     */
    class Forgot_Async extends AsyncTask<String, String, String> {
        String is_error, messg;
        ProgressDialog p_dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            p_dialog = ProgressDialog.show(Forgot_Password.this, "", "");
            p_dialog.setContentView(R.layout.addprogressdialog);
            // The user cannot dismiss the dialog, so it stays until onPostExecute closes it.
            p_dialog.setCancelable(false);
            p_dialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));

            p_dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            p_dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            JSONParser jparser = new JSONParser();
            List<NameValuePair> prm = new ArrayList<NameValuePair>();
            prm.add(new BasicNameValuePair("emailid", email));
            String jsn_response = jparser.makeHttpRequest(All_Api.forgot_password, "GET", prm);
            Log.d("pending_link_res: ", String.valueOf(jsn_response));
            Log.d("pending_link_res1: ", prm.toString());
            // A null response, or JSON without resultcode, leaves is_error null, which
            // onPostExecute treats as failure. getString throws on a missing key, so a missing
            // resultmessage leaves messg null even when resultcode was read.
            if (jsn_response != null) {
                try {
                    JSONObject json_msg = new JSONObject(jsn_response);
                    is_error = json_msg.getString("resultcode");
                    messg = json_msg.getString("resultmessage");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            p_dialog.dismiss();
            // Only the exact resultcode "200" counts as success. For example, "200" opens Login,
            // clears the activities above it and finishes this screen, while "201" or no code
            // clears the email box and shows the server message.
            if (is_error != null && !is_error.isEmpty() && is_error.equals("200")) {
                Intent intent = new Intent(Forgot_Password.this, Login.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                Forgot_Password.this.finish();
                Toast.makeText(getApplicationContext(), messg, Toast.LENGTH_SHORT).show();
            } else {
                ft_mail.setText("");
                Toast.makeText(getApplicationContext(), messg, Toast.LENGTH_SHORT).show();
            }
        }


    }


}
