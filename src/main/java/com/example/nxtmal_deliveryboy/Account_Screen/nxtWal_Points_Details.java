/*
 * Lists the signed-in user's nxtWal point entries (date, points, description) from
 * All_Api.Nxtwal_Points_List_Api. Account finished itself when it opened this screen, so back
 * starts Account again.
 */
package com.example.nxtmal_deliveryboy.Account_Screen;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.example.nxtmal_deliveryboy.All_Api;
import com.example.nxtmal_deliveryboy.JSONParser;
import com.example.nxtmal_deliveryboy.R;
import com.example.nxtmal_deliveryboy.Session_NxtMal_D;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class nxtWal_Points_Details extends AppCompatActivity {
    Session_NxtMal_D session_nxtMal_d;
    ListView points_list;
    TextView points_empty;
    ArrayList<HashMap<String, String>> points_entries;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nxtwal_points_details);
        session_nxtMal_d = new Session_NxtMal_D(getApplicationContext());
        points_list = findViewById(R.id.points_list);
        points_empty = findViewById(R.id.points_empty);
        // The load starts as soon as the screen is created, with no connectivity check, and the
        // progress dialog blocks the screen until onPostExecute dismisses it.
        new Points_List_Async().execute("");
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(nxtWal_Points_Details.this, Account.class);
        // CLEAR_TOP removes any activities above an Account already in the task; otherwise a new
        // Account is started. Calling finish() then drops this screen, so back cannot return to
        // it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private class Points_List_Async extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;
        /**
         * Stays null when the request returns null or the JSON cannot be parsed up to the
         * "resultcode" key, and a null code falls through to the "Please try again" toast.
         */
        String resultcode;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(nxtWal_Points_Details.this);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // The list is replaced before each request, so onPostExecute never sees entries from
            // an earlier run.
            points_entries = new ArrayList<>();
            JSONParser jParser = new JSONParser();
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("userid", session_nxtMal_d.getMP10Key()));
            String json = jParser.makeHttpRequest(All_Api.Nxtwal_Points_List_Api, "GET", params);
            Log.d("points_list", String.valueOf(json));
            if (json != null) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // The code is read before the array. A reply of {"resultcode":"401"} with no
                    // "result" key throws at the next line, but resultcode is already "401", so
                    // the empty view still appears.
                    resultcode = jsonObject.getString("resultcode");
                    JSONArray result_array = jsonObject.getJSONArray("result");
                    for (int i = 0; i < result_array.length(); i++) {
                        JSONObject c = result_array.getJSONObject(i);
                        HashMap<String, String> entry = new HashMap<String, String>();
                        // getString throws when a key is missing. Entries parsed before the bad
                        // one stay in the list, and the rest are dropped.
                        entry.put("Date", c.getString("Date"));
                        entry.put("Points", c.getString("Points"));
                        entry.put("Description", c.getString("Description"));
                        points_entries.add(entry);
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
            progressDialog.dismiss();
            // A "200" reply with an empty array fails the size check and shows the toast, not the
            // empty view.
            if ("200".equals(resultcode) && points_entries.size() > 0) {
                // The from-keys and to-ids are paired by index: "Date" goes to points_date,
                // "Points" to points_value and "Description" to points_desc. The map keys must
                // match the ones put in doInBackground.
                points_list.setAdapter(new SimpleAdapter(getApplicationContext(), points_entries, R.layout.nxtwal_points_item,
                        new String[]{"Date", "Points", "Description"}, new int[]{R.id.points_date, R.id.points_value, R.id.points_desc}));
                points_empty.setVisibility(View.GONE);
            } else if ("401".equals(resultcode)) {
                // No adapter is set on this path, so the list stays blank behind the empty text.
                points_empty.setVisibility(View.VISIBLE);
            } else {
                Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
