/*
 * Runs the last registration screen for a shop. It collects a logo picked from the gallery and an
 * optional four-character referral code, and when the session's register type is "Trading" also a
 * keyword and a category loaded from the category API. onCreate reads the session, fills
 * locale_code, locale_country and ip from the device, and shows either the trading or the delivery
 * fields and signup button. The logo reaches the StrImage field through select_Or_Take_Picture and
 * onActivityResult, and neither signup handler starts a request until it is set. Each signup
 * AsyncTask posts the session's stored shop details with these fields, stores the returned login
 * data in the session, and routes by role_id to Delivery_Company_Home or Home.
 */
package com.example.nxtmal_deliveryboy.Register_Screen;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.nxtmal_deliveryboy.All_Api;
import com.example.nxtmal_deliveryboy.Delivery_Comapny_Screens.Delivery_Company_Home;
import com.example.nxtmal_deliveryboy.Home;
import com.example.nxtmal_deliveryboy.Image_Setting.ImageConverter;
import com.example.nxtmal_deliveryboy.Image_Setting.ShrinkBitmapConverter;
import com.example.nxtmal_deliveryboy.JSONParser;
import com.example.nxtmal_deliveryboy.Login;
import com.example.nxtmal_deliveryboy.R;
import com.example.nxtmal_deliveryboy.Session_NxtMal_D;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields without modifiers are shared by onCreate's listeners and the inner AsyncTasks. Background
 * work reads ip, locale_code, StrImage, category_valkey and the EditTexts and writes the response
 * fields, so the inputs must be set on the UI thread before a task starts.
 */
public class Additonal_Details extends AppCompatActivity {
    SharedPreferences sharedPreferences;
    EditText shop_key_word_et,shop_refferal_et;
    LinearLayout spin_category_layout;
    Spinner spin_category;
    TextView shop_key_word_tv,category_tv,login_back,shop_refferal_tv;
    Button signup_trading,signup_delivery;
    Session_NxtMal_D session_nxtMal_d;
    /**
     * Spinner items: "Select Category" at index 0, then category names in response order.
     * Select_category replaces the whole list on each run.
     */
    ArrayList<String> arr_category;
    ArrayAdapter adp_category;
    /**
     * Maps each category's MP07key to its name. The spinner listener searches it by name to
     * recover the key. Nothing clears it, so a second load adds to the existing entries.
     */
    HashMap<String, String> hashcategory = new HashMap<String, String>();
    /**
     * The fields from MP10Key to MP01Key are overwritten from each registration response element
     * before being saved with createLoginSession. locale_code, locale_country and ip are device
     * values set in onCreate.
     */
    String category_name,category_key,MP02User,category_valkey,category_valName,MP10Key,CompanyName,Mobile,Email,CompanyType,role_id,MP01Key,locale_country,locale_code,
            ip,StaffID,image_name_send="";
    private ConnectivityManager cm;
    boolean isnetconnected;
    Toast toast;
    AlertDialog.Builder alert;
    Uri imageUri;
    /**
     * Holds the logo as the string produced in onActivityResult. The empty string means no usable
     * logo, and both signup buttons test for that.
     */
    String StrImage="";
    /**
     * Filled from R.array.CountryCodes each time GetCountryZipCode runs.
     */
    String[] countryCodes;
    ImageView shop_logo;

    /**
     * The device lookups run before the layout switch and the listeners, so locale_code and ip
     * already hold their final values before any registration task can read them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.additonal__details);
        session_nxtMal_d = new Session_NxtMal_D(getApplicationContext());
        shop_key_word_et=findViewById(R.id.shop_key_word_et);
        shop_refferal_et=findViewById(R.id.shop_refferal_et);
        spin_category=findViewById(R.id.spin_category);
        spin_category_layout=findViewById(R.id.spin_category_layout);
        shop_key_word_tv=findViewById(R.id.shop_key_word_tv);
        category_tv=findViewById(R.id.category_tv);
        shop_logo=findViewById(R.id.shop_logo);
        login_back=findViewById(R.id.login_back);
        shop_refferal_tv=findViewById(R.id.shop_refferal_tv);
        signup_trading=findViewById(R.id.signup_trading);
        signup_delivery=findViewById(R.id.signup_delivery);
        cm=(ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        sharedPreferences=getSharedPreferences("NxtMalSession",Context.MODE_PRIVATE);


         // GetCountryZipCode starts from a non-null default, so this log call always gets a
         // message.
         locale_code= GetCountryZipCode();
        Log.d("Countrycode", locale_code);

        // getUserCountry is called twice here, and each call queries TelephonyManager again. When
        // no country is found only the toast appears, and the screen carries on.
        if(getUserCountry()!=null && !getUserCountry().isEmpty()) {
             locale_country = getUserCountry();
            Log.d("Coun_code1", locale_country);
        }
        else{
            Toast.makeText(getApplicationContext(),"Please Insert SIM ",Toast.LENGTH_LONG).show();
        }

        // The return value is dropped. The registration tasks use the ip field this call sets, and
        // String.valueOf logs "null" when no address was found.
        getLocalIpAddress();
        Log.d("countip",String.valueOf(ip));

        // Only the exact session value "1" locks the referral box and shows shop_refferal_tv; any
        // other value leaves it editable. equals is called on the getter's result, so that result
        // must not be null.
        if(session_nxtMal_d.getCheck_REFERRAL().equals("1")){
            shop_refferal_et.setEnabled(false);
            shop_refferal_et.setClickable(false);
            shop_refferal_tv.setVisibility(View.VISIBLE);
        }else{
            shop_refferal_et.setEnabled(true);
            shop_refferal_et.setClickable(true);
            shop_refferal_tv.setVisibility(View.GONE);
        }

        // Only the exact register type "Trading" shows the keyword and category fields with
        // signup_trading; every other value gets the delivery layout. Categories load only on this
        // branch and only when online. Offline, the spinner never receives an adapter, so
        // signup_trading's null check on the selected item blocks registration.
        if(session_nxtMal_d.getRegisterType().equals("Trading")) {
            shop_key_word_et.setVisibility(View.VISIBLE);
            shop_key_word_tv.setVisibility(View.VISIBLE);
            spin_category_layout.setVisibility(View.VISIBLE);
            category_tv.setVisibility(View.VISIBLE);
            signup_delivery.setVisibility(View.GONE);
            signup_trading.setVisibility(View.VISIBLE);

            isnetconnected = checkNetConnection();
            if (isnetconnected == false) {
                myCustomtoastM("No Internet Connection Available...");
            } else {
                new Select_category().execute();
            }
        }else{
            shop_key_word_et.setVisibility(View.GONE);
            shop_key_word_tv.setVisibility(View.GONE);
            spin_category_layout.setVisibility(View.GONE);
            category_tv.setVisibility(View.GONE);
            signup_delivery.setVisibility(View.VISIBLE);
            signup_trading.setVisibility(View.GONE);
        }

        // Tapping the logo image is the only way the picker dialog opens.
        shop_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (ContextCompat.checkSelfPermission(Additonal_Details.this, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    // requestPermissions returns at once without waiting for the user, so the
                    // dialog below opens while the permission prompt may still be on screen.
                    ActivityCompat.requestPermissions(Additonal_Details.this, new String[]{Manifest.permission.CAMERA}, 0);
                    // The gallery needs no camera, so the picker opens whatever the answer.
                    select_Or_Take_Picture();

                } else {
                    select_Or_Take_Picture();

                }
            }
        });

        // Turns the chosen name back into its MP07key by scanning the hashcategory values, because
        // the spinner adapter holds only names.
        spin_category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                String selected_val = spin_category.getSelectedItem().toString();

                // Only a real category sets category_valkey. The placeholder or an empty item
                // leaves the previous selection in place.
                if (!(spin_category.getSelectedItem().toString().equals("Select Category"))&&
                        (!spin_category.getSelectedItem().toString().equals("")))
                {
                    // If two keys share one name, the key visited last wins, and HashMap iteration
                    // order is not defined.
                    for(Map.Entry<String,String> entry : hashcategory.entrySet()){
                        String key = entry.getKey();
                        Log.d("con_key222",key);
                        String value = entry.getValue();
                        Log.d("con_key233",value);
                        if (value.equals(selected_val))
                        {
                            category_valkey = key;
                            category_valName = value;

                            Log.d("con_valkey222", category_valkey);
                        }
                    }

                    // This connectivity check only decides whether the keyboard is hidden. No
                    // request is sent from this listener.
                    isnetconnected = checkNetConnection();
                    if (isnetconnected == false) {
                        myCustomtoastM("No Internet Connection Available...");
                    } else {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }

                }
                ((TextView) spin_category.getSelectedView()).setTextColor(Color.parseColor("#3C3C3C"));
                ((TextView) spin_category.getSelectedView()).setTextSize(15);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

         // Delivery signup needs only the logo. The referral text is sent as typed, even when the
         // field is empty.
         signup_delivery.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // Signup is blocked until StrImage is filled by onActivityResult with an image
                 // that is not too big.
                 if(StrImage!=null && !StrImage.equals("")) {
                     isnetconnected = checkNetConnection();
                     if (isnetconnected == false) {
                         myCustomtoastM("No Internet Connection Available...");
                     } else {
                         // Each accepted tap starts a new task. The task's non-cancelable progress
                         // dialog covers the screen while the request runs.
                         new Register_Deliver_Shop_Async().execute();
                     }
                 }
                 else{
                     Toast.makeText(getApplicationContext()," Please Upload company logo ",Toast.LENGTH_SHORT).show();
                 }

             }
         });

        // The checks run in the order logo, keyword, category, and only the first failing check
        // shows its toast.
        signup_trading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(StrImage!=null && !StrImage.equals("")) {
                if(!(shop_key_word_et.getText().toString().equals("")) && !(shop_key_word_et.getText().toString().isEmpty()))
                {
                    // getSelectedItem() returns null if the adapter has not loaded yet: no category.
                    if (spin_category.getSelectedItem() != null && !spin_category.getSelectedItem().equals("Select Category")) {
                        isnetconnected = checkNetConnection();
                        if (isnetconnected == false) {
                            myCustomtoastM("No Internet Connection Available...");
                        } else {
                            new Register_Trading_Shop_Async().execute();
                        }
                    }
                    else {
                        Toast.makeText(getApplicationContext(),"Choose Category",Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(getApplicationContext(),"Enter Shop Key word",Toast.LENGTH_SHORT).show();
                }
            }
                else{
                    Toast.makeText(getApplicationContext()," Please Upload company logo ",Toast.LENGTH_SHORT).show();
                }
        }
        });

        // Blanks the basic, communication and referral session entries before leaving, so the
        // values gathered for this registration do not carry into a new attempt.
        // FLAG_ACTIVITY_CLEAR_TOP drops any activities stacked above an existing Login.
        login_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Additonal_Details.this, Login.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                session_nxtMal_d.createBasicSession("","","","","","");
                session_nxtMal_d.createCommunicationSession("","","","","","","","","","","");
                session_nxtMal_d.createReferralSession("");
                startActivity(i);
                finish();
            }
        });


        // Only afterTextChanged does any work; the other two callbacks are empty.
        shop_refferal_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The length filter is reinstalled on every change and caps the field at 4
                // characters. Validation runs each time the length becomes exactly 4, so deleting
                // one character and typing another sends a second request.
                shop_refferal_et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
                if (shop_refferal_et.getText().length()==4) {
                    new Refferal_Validation_Async().execute();
                    // toggleSoftInput flips the keyboard's current state rather than forcing it
                    // shown or hidden.
                    InputMethodManager inputMethodManager = (InputMethodManager)getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
                    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                }

            }

        });




    }

    /**
     * Builds a non-cancelable list dialog, so Back or an outside tap cannot close it and "Cancel"
     * is the way out. Choosing the gallery starts ACTION_PICK with request code 2, which
     * onActivityResult handles.
     */
    public void select_Or_Take_Picture() {

        final CharSequence[] option = {"Choose Gallery", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(Additonal_Details.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);

        builder.setTitle("Choose Option");
        builder.setCancelable(false);
        builder.setItems(option, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (option[which].equals("Choose Gallery")) {
                    Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                    startActivityForResult(i, 2);
                } else if (option[which].equals("Take Snap")) {
                    Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(i, 7);

                } else if (option[which].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Acts only on RESULT_OK, then by request code: 2 is a gallery pick and 7 a camera thumbnail
     * taken from the "data" extra. A cancelled pick leaves StrImage and the preview unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {

            if (requestCode == 2) {
                try {
                    // If data is null, the exception is caught, the toast shows, and the method
                    // returns before StrImage or the preview change.
                    imageUri = data.getData();
                } catch (Exception e) {
                    myCustomtoastM("Image Not Found");
                    return;
                }

                Bitmap bitmap = null;
                ShrinkBitmapConverter sbc = new ShrinkBitmapConverter(getApplicationContext());
                try {
                    bitmap = sbc.shrinkBitmap(imageUri, 500, 500);
                    Log.d("gdsdg",imageUri.toString());
                } catch (Exception e) {
                    myCustomtoastM("Image Not Found");
                    }



                //converting image to string
                String selectedImage = ImageConverter.imageToStringConverter(bitmap);
                StrImage = selectedImage;
                Log.d("selectedImage", selectedImage);
                // The limit is on the encoded string length, 512000 characters, not on the byte
                // size. An oversized image is dropped, so the signup checks ask for another.
                if (selectedImage.length() > 512000) {
                    // This also discards any logo accepted earlier, while shop_logo keeps showing
                    // the old preview because it is only updated in the else branch.
                    StrImage = "";
                    myCustomtoastM("Image is too big");
                } else {

                    Log.d("jj","jj");
                    if (bitmap != null) {
                        Log.d("Ur Image NOT Null","Ur Image NOT Null");

                        shop_logo.setImageBitmap(bitmap);
                        // image_name_send records the picked URI in string form.
                        image_name_send =imageUri.toString();
                        Log.d("gfgfgviv",image_name_send);
                        StrImage = selectedImage;
                    }

                }
            }
            if (requestCode == 7)
            {
                Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
                // The camera thumbnail is scaled to exactly 100 by 100 pixels with filtering on,
                // whatever its original aspect ratio.
                final Bitmap b = Bitmap.createScaledBitmap(thumbnail, 100, 100, true);

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // PNG is lossless, so the quality argument of 100 has no effect on the output.
                b.compress(Bitmap.CompressFormat.PNG, 100, baos);

                Log.d("Urimg123", b.toString());
                image_name_send = b.toString();
                Log.d("jes",image_name_send);
                byte[] imageByte = baos.toByteArray();
                String str = Base64.encodeToString(imageByte, Base64.DEFAULT).replaceAll("\\\\n", "");
                StrImage=str;
                Log.d("Urimg", str);
                shop_logo.setImageBitmap(null);
                shop_logo.setImageBitmap(b);

            }
        }

    }

    /**
     * Tries the SIM's ISO country first and then, on phones that are not CDMA, the network's.
     * Either value must be exactly two letters. For example, a SIM reporting "in" returns "IN".
     */
    public String getUserCountry() {
        try {
            final TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // toUpperCase runs before the null check, so a null SIM value throws, is caught below,
            // and yields null without trying the network country.
            final String simCountry = tm.getSimCountryIso().toUpperCase();

            if (simCountry != null && simCountry.length() == 2) { //sim country
                return simCountry.toUpperCase(Locale.US);
            } else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                String networkCountry = tm.getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2) { //network country
                    return networkCountry.toUpperCase(Locale.US);
                }
            }
        } catch (Exception e) {
        }
        // A null return means no usable country was found. onCreate then shows the "Please Insert
        // SIM" toast and leaves locale_country null.
        return null;
    }

    /**
     * Returns the dial-code part of the first CountryCodes entry whose ISO part equals the SIM's
     * country, or the initial default when none matches. Unlike getUserCountry, nothing here is
     * caught, so a failing SIM lookup propagates to onCreate.
     */
    public String GetCountryZipCode() {
        String CountryZipCode = "";

        TelephonyManager manager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        String CountryID = manager.getSimCountryIso().toUpperCase();
        countryCodes = this.getResources().getStringArray(R.array.CountryCodes);
        for (int i = 0; i < countryCodes.length; i++) {
            // Each CountryCodes entry is "dialCode,ISO" and is split on the comma. For example
            // "91,IN" gives parts[0]="91" and parts[1]="IN". An entry without a comma would throw
            // on parts[1].
            String[] parts = countryCodes[i].split(",");
            // Both sides are trimmed before comparing, so a space around the comma in an entry
            // still matches.
            if (parts[1].trim().equals(CountryID.trim())) {
                CountryZipCode = parts[0];
                // Stopping at the first match means that if two entries share an ISO code, the
                // earlier one's dial code wins.
                break;
            }
        }
        return CountryZipCode;
    }

    //get ip Address
    public String getLocalIpAddress() {
        // Walks every network interface and each of its addresses, returning the first one that is
        // not loopback. That may be IPv4 or IPv6, whichever the enumeration yields first.
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        ip=inetAddress.getHostAddress();
                        Log.i("TAGIP", "***** IP=" + ip);
                        // The result is also stored in the ip field because the registration tasks
                        // send ip as clientIp. When nothing matches, ip stays null.
                        return ip;
                    }
                }
            }
        } catch (SocketException ex) {
            // A SocketException leaves ip unchanged, and the method returns null.
            Log.e("TAG", ex.toString());
        }
        return null;
    }

    /**
     * Loads the category list for the trading layout. The non-cancelable dialog blocks the screen
     * until onPostExecute dismisses it.
     */
    private class Select_category extends AsyncTask<String, String, String> {
        ProgressDialog p_dialogs;
        String iserror1,message1;
        String data1 ;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            p_dialogs = new ProgressDialog(Additonal_Details.this);
            p_dialogs.setIndeterminate(true);
            p_dialogs.setMessage("Please Wait...");
            p_dialogs.show();
            p_dialogs.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... args) {
            // A fresh list is built on each run with the placeholder first, so index 0 is the
            // prompt that the spinner listener and the signup check treat as no choice.
            arr_category = new ArrayList<String>();
            arr_category.add("Select Category");
            JSONParser jsonParser = new JSONParser();
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("", ""));
            // getting JSON string from URL
            String json = jsonParser.makeHttpRequest(All_Api.Show_Catgory_Api, "GET", params);
            Log.d("code_pin : ", params.toString());
            Log.d("pending_link_pin : ", String.valueOf(json));
            // When the request fails, the list keeps only the placeholder and the spinner shows
            // just the prompt.
            if (json != null) {
                try {
                    // The response is an object whose "Table" value is read as text and reparsed
                    // as an array, because getString also returns an array value as its JSON text.
                    // Each element must carry iserror, message, CategoryName and MP07key. A
                    // missing key throws and stops the loop at that element.
                    JSONObject jObj = new JSONObject(json);
                    data1 = jObj.getString("Table");
                    Log.d("Datalist", data1.toString());
                    JSONArray jsonArray = new JSONArray(data1);
                    for(int i=0;i<jsonArray.length();i++)
                    {
                        JSONObject json1 = jsonArray.getJSONObject(i);
                        iserror1 = json1.getString("iserror");
                        message1 = json1.getString("message");

                        category_name = json1.getString("CategoryName");
                        category_key = json1.getString("MP07key");
                        // Categories are keyed by MP07key, so a repeated key overwrites the
                        // earlier name. arr_category still gets both names.
                        hashcategory.put(category_key,category_name);
                        Log.d("MP09Key",category_name+category_key);
                        arr_category.add(category_name);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            p_dialogs.dismiss();

            // The adapter is built on the UI thread after the list is complete. Mutating arr_category
            // from doInBackground while it is bound would not be seen safely.
            adp_category = new ArrayAdapter(Additonal_Details.this,android.R.layout.simple_spinner_dropdown_item,arr_category);
            // The spinner opens on the placeholder. Until a real name is chosen, category_valkey
            // keeps its previous value, which is null on first load.
            spin_category.setAdapter(adp_category);
        }
    }

    /**
     * super.onBackPressed is not called, so Back never leaves this screen; login_back is the only
     * exit before registration succeeds.
     */
    @Override
    public void onBackPressed() {
        Toast.makeText(getApplicationContext(),"you can't go back to previous page..! you may go back to login page by pressing ' Back to login",Toast.LENGTH_LONG).show();
    }



    /**
     * Keeps the toast in the toast field and recolors its message text white before showing it.
     */
    private void myCustomtoastM(String message)
    {
        toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG);
        TextView text = toast.getView().findViewById(android.R.id.message);
        text.setTextColor(Color.WHITE);
        toast.show();
    }

    //Net State Checking
    private boolean checkNetConnection() {
        // Returns true as soon as one check finds a connected network: Wi-Fi first, then mobile,
        // then whatever network is active. The local cm shadows the field of the same name.
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        return false;
    }

    //Web Service Start
    private class Register_Deliver_Shop_Async extends AsyncTask<String, String, String> {
        /**
         * Registers a delivery shop. The POST body is built from session values plus the logo,
         * referral, ip and locale_code. A successful response both saves the login session and
         * leaves the screen.
         */
        ProgressDialog progressDialog;
        // resultcode keeps this message when the request fails.
        String iserror,resultcode = "Please try again";
        String MP12Key;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(Additonal_Details.this);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        /**
         * The annotation silences lint's thread check for the EditText read inside doInBackground.
         */
        @SuppressLint("WrongThread")
        @Override
        protected String doInBackground(String... params) {

            JSONParser jsonParser = new JSONParser();
            List<NameValuePair> params1 = new ArrayList<NameValuePair>();

            // Every shop value is read from the session when the task runs, not from fields on
            // this screen.
            params1.add(new BasicNameValuePair("UserName", session_nxtMal_d.getShop_Name()));
            params1.add(new BasicNameValuePair("Email",session_nxtMal_d.getShop_Email()));
            params1.add(new BasicNameValuePair("Password",session_nxtMal_d.getShop_Confirm_Password()));
            params1.add(new BasicNameValuePair("MobileNo", session_nxtMal_d.getShop_Mobile()));
            params1.add(new BasicNameValuePair("CompanyType",session_nxtMal_d.getRegisterType()));
            params1.add(new BasicNameValuePair("address", session_nxtMal_d.getShop_Address()));
            params1.add(new BasicNameValuePair("Country", session_nxtMal_d.getShop_CountryID()));
            params1.add(new BasicNameValuePair("State",session_nxtMal_d.getShop_StateID()));
            params1.add(new BasicNameValuePair("City", session_nxtMal_d.getShop_CityID()));
            params1.add(new BasicNameValuePair("area",session_nxtMal_d.getShop_AreaID()));
            params1.add(new BasicNameValuePair("Lattitude", session_nxtMal_d.getShop_Lat()));
            params1.add(new BasicNameValuePair("Longitude",session_nxtMal_d.getShop_Lang()));
            params1.add(new BasicNameValuePair("FileName","image_one"));
            // base64Str carries StrImage as it stands, and FileName is the fixed text "image_one".
            params1.add(new BasicNameValuePair("base64Str", StrImage));
            params1.add(new BasicNameValuePair("Referral",shop_refferal_et.getText().toString()));
            // ip is sent even when getLocalIpAddress found no address and left it null.
            params1.add(new BasicNameValuePair("clientIp",ip));
            params1.add(new BasicNameValuePair("country_code",locale_code));

            // makeHttpRequest returns null when the request fails.
            String json_request = jsonParser.makeHttpRequest(All_Api.Register_Delivery_Shop, "POST", params1);
            Log.d("Place_dst", String.valueOf(json_request));
            if (json_request != null) {
                try {
                    // The response carries iserror, message and a Data array. A missing key throws
                    // JSONException, and whatever was read before it stays set. Each Data element
                    // overwrites the activity fields and calls createLoginSession, so the last
                    // element's values are the ones left stored.
                    JSONObject jobj = new JSONObject(json_request);
                    iserror = jobj.getString("iserror");
                    resultcode = jobj.getString("message");
                    JSONArray jsonArray = jobj.getJSONArray("Data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json = jsonArray.getJSONObject(i);
                        MP10Key = json.getString("MP02Key");
                        StaffID= json.getString("StaffID");
                        CompanyName = json.getString("CompanyName");
                        Mobile = json.getString("mobile_no");
                        Email = json.getString("email");
                        CompanyType = json.getString("CompanyType");
                        MP02User = json.getString("MP02User");
                        role_id = json.getString("role_id");
                        MP01Key = json.getString("MP01Key");
                        Log.d("address_bs", iserror);

                        session_nxtMal_d.createLoginSession(MP10Key, StaffID,CompanyName, Mobile, Email,"", CompanyType, MP02User, role_id,MP01Key);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        /**
         * On "false", the session's role_id chooses the destination: "3" goes to
         * Delivery_Company_Home and "5" to Home. Both branches blank the basic, communication and
         * referral entries and call checkStatus("1"). Any other role closes the dialog and leaves
         * the user on this screen with no message.
         */
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            // The dialog is dismissed before any navigation or toast.
            progressDialog.dismiss();
            // iserror stays null when the request or parsing failed, which counts as a failure.
            if ("false".equals(iserror)) {

                // The null, empty and "null" checks run before equalsIgnoreCase so that a missing
                // role cannot throw. The same guard repeats in the else-if.
                if (session_nxtMal_d.getRole_id() != null && !session_nxtMal_d.getRole_id().equals("") && !session_nxtMal_d.getRole_id().equalsIgnoreCase("null") && session_nxtMal_d.getRole_id().equalsIgnoreCase("3")) {

                    session_nxtMal_d.createBasicSession("","","","","","");
                    session_nxtMal_d.createCommunicationSession("","","","","","","","","","","");
                    session_nxtMal_d.checkStatus("1");
                    session_nxtMal_d.createReferralSession("");
                    Intent i = new Intent(Additonal_Details.this, Delivery_Company_Home.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    finish();
                }
                else if (session_nxtMal_d.getRole_id() != null && !session_nxtMal_d.getRole_id().equals("") && !session_nxtMal_d.getRole_id().equalsIgnoreCase("null") && session_nxtMal_d.getRole_id().equalsIgnoreCase("5")) {

                    session_nxtMal_d.createBasicSession("", "", "", "", "", "");
                    session_nxtMal_d.createCommunicationSession("", "", "", "", "", "", "", "", "", "", "");
                    session_nxtMal_d.createReferralSession("");
                    session_nxtMal_d.checkStatus("1");
                    Intent i = new Intent(Additonal_Details.this, Home.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    finish();
                }
            }
            else {
                // Shows the server's message, or "Please try again" when no response was parsed.
                Toast.makeText(getApplicationContext(), resultcode, Toast.LENGTH_SHORT).show();

            }

        }
    }

    //Web Service End

    private class Register_Trading_Shop_Async extends AsyncTask<String, String, String> {
        /**
         * Registers a trading shop. It differs from the delivery task only in sending category,
         * keyword and Description and in posting to Register_Trading_Shop; the response is handled
         * the same way.
         */
        ProgressDialog progressDialog;
        String iserror,resultcode = "Please try again";
        String MP12Key;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(Additonal_Details.this);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @SuppressLint("WrongThread")
        @Override
        protected String doInBackground(String... params) {

            JSONParser jsonParser = new JSONParser();
            List<NameValuePair> params1 = new ArrayList<NameValuePair>();

            params1.add(new BasicNameValuePair("UserName", session_nxtMal_d.getShop_Name()));
            params1.add(new BasicNameValuePair("Email",session_nxtMal_d.getShop_Email()));
            params1.add(new BasicNameValuePair("Password",session_nxtMal_d.getShop_Confirm_Password()));
            params1.add(new BasicNameValuePair("MobileNo", session_nxtMal_d.getShop_Mobile()));
            params1.add(new BasicNameValuePair("CompanyType",session_nxtMal_d.getRegisterType()));
            params1.add(new BasicNameValuePair("address", session_nxtMal_d.getShop_Address()));
            params1.add(new BasicNameValuePair("Country", session_nxtMal_d.getShop_CountryID()));
            params1.add(new BasicNameValuePair("State",session_nxtMal_d.getShop_StateID()));
            params1.add(new BasicNameValuePair("City", session_nxtMal_d.getShop_CityID()));
            params1.add(new BasicNameValuePair("area",session_nxtMal_d.getShop_AreaID()));
            params1.add(new BasicNameValuePair("Lattitude", session_nxtMal_d.getShop_Lat()));
            params1.add(new BasicNameValuePair("Longitude",session_nxtMal_d.getShop_Lang()));
            // category_valkey is whatever the spinner listener last resolved. It is null if no
            // category name matched the map.
            params1.add(new BasicNameValuePair("category", category_valkey));
            // The keyword is sent as typed. signup_trading only checked that it is not empty.
            params1.add(new BasicNameValuePair("keyword", shop_key_word_et.getText().toString()));
            params1.add(new BasicNameValuePair("FileName", "image_one"));
            params1.add(new BasicNameValuePair("base64Str", StrImage));
            params1.add(new BasicNameValuePair("Referral", shop_refferal_et.getText().toString()));
            params1.add(new BasicNameValuePair("Description", session_nxtMal_d.getShop_Desc()));
            params1.add(new BasicNameValuePair("clientIp",ip));
            params1.add(new BasicNameValuePair("country_code",locale_code));

            // Same response shape and parsing as the delivery task, including a createLoginSession
            // call for each Data element.
            String json_request = jsonParser.makeHttpRequest(All_Api.Register_Trading_Shop, "POST", params1);
            Log.d("Place_dst", String.valueOf(json_request));
            if (json_request != null) {
                try {
                    JSONObject jobj = new JSONObject(json_request);
                    iserror = jobj.getString("iserror");
                    resultcode = jobj.getString("message");
                    JSONArray jsonArray = jobj.getJSONArray("Data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json = jsonArray.getJSONObject(i);
                        MP10Key = json.getString("MP02Key");
                        StaffID= json.getString("StaffID");
                        CompanyName = json.getString("CompanyName");
                        Mobile = json.getString("mobile_no");
                        Email = json.getString("email");
                        CompanyType = json.getString("CompanyType");
                        MP02User = json.getString("MP02User");
                        role_id = json.getString("role_id");
                        MP01Key = json.getString("MP01Key");
                        Log.d("address_bs", iserror);

                        session_nxtMal_d.createLoginSession(MP10Key, StaffID,CompanyName, Mobile, Email,"", CompanyType, MP02User, role_id,MP01Key);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            progressDialog.dismiss();
            // Same flow as the delivery task: a null iserror after a failed request is a failure.
            if ("false".equals(iserror)) {

                // Routing for roles "3" and "5" matches the delivery task. Only the order of
                // createReferralSession and checkStatus differs from that task's role "3" branch.
                if (session_nxtMal_d.getRole_id() != null && !session_nxtMal_d.getRole_id().equals("") && !session_nxtMal_d.getRole_id().equalsIgnoreCase("null") && session_nxtMal_d.getRole_id().equalsIgnoreCase("3")) {

                    session_nxtMal_d.createBasicSession("","","","","","");
                    session_nxtMal_d.createCommunicationSession("","","","","","","","","","","");
                    session_nxtMal_d.createReferralSession("");
                    session_nxtMal_d.checkStatus("1");
                    Intent i = new Intent(Additonal_Details.this, Delivery_Company_Home.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    finish();
                }
                else if (session_nxtMal_d.getRole_id() != null && !session_nxtMal_d.getRole_id().equals("") && !session_nxtMal_d.getRole_id().equalsIgnoreCase("null") && session_nxtMal_d.getRole_id().equalsIgnoreCase("5")) {

                    session_nxtMal_d.createBasicSession("", "", "", "", "", "");
                    session_nxtMal_d.createCommunicationSession("", "", "", "", "", "", "", "", "", "", "");
                    session_nxtMal_d.createReferralSession("");
                    session_nxtMal_d.checkStatus("1");
                    Intent i = new Intent(Additonal_Details.this, Home.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    finish();
                }
            }
            else {
                // Shows the server message, or the default text when parsing failed.
                Toast.makeText(getApplicationContext(), resultcode, Toast.LENGTH_SHORT).show();

            }

        }
    }

    //Web Service End

    private class Refferal_Validation_Async extends AsyncTask<String, String, String>
    {
        /**
         * Checks a referral code with the server. The TextWatcher starts one each time the field
         * reaches 4 characters.
         */
        ProgressDialog progressDialog;
        String iserror,resultcode = "Please try again",data1;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(Additonal_Details.this);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @SuppressLint("WrongThread")
        @Override
        protected String doInBackground(String... params) {

            JSONParser jsonParser = new JSONParser();
            List<NameValuePair> params1 = new ArrayList<NameValuePair>();

            // The code is read from the EditText when the background work runs, not when the task
            // was created.
            params1.add(new BasicNameValuePair("Referral", shop_refferal_et.getText().toString()));
            Log.d("email_OOY", params1.toString());
            String json_request = jsonParser.makeHttpRequest(All_Api.Referral_Validation_Api, "GET", params1);
            Log.d("email_dst", String.valueOf(json_request));
            if (json_request != null) {
                try {
                    // Only iserror and message decide the outcome. A response without iserror
                    // leaves it null, which onPostExecute treats as a rejected code.
                    JSONObject jobj = new JSONObject(json_request);
                    iserror = jobj.getString("iserror");
                    resultcode = jobj.getString("message");
                    data1 = jobj.getString("Data");
                    JSONArray jsonArray = jobj.getJSONArray("Data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json = jsonArray.getJSONObject(i);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            progressDialog.dismiss();
                // Any value other than "false", or none after a failed request, clears the field
                // so the user must retype all 4 characters.
                if (!"false".equals(iserror)) {
                    Toast.makeText(getApplicationContext(),resultcode,Toast.LENGTH_SHORT).show();
                    shop_refferal_et.requestFocus();
                    // Clearing the text fires afterTextChanged again with length 0, so no new
                    // validation starts.
                    shop_refferal_et.setText("");
                }
        }
    }

}
