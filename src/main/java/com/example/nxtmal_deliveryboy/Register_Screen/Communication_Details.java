/*
 * Collects a registrant's address and a country, state, city and area choice, saves them to the
 * session and moves on to Additonal_Details. Tapping the address field opens the Places
 * autocomplete screen, and its result fills the address and the coordinate strings. The four
 * spinners form a cascade. Each Select_* task loads one level's list from the server. Picking an
 * entry looks up its id in the matching map and starts the next level's task. A "Create New" entry
 * opens a dialog whose ADD_* task posts the name and then reloads that level. Every task and
 * listener works through the activity's shared fields, so a level's id must be set before the next
 * level's task reads it.
 */
package com.example.nxtmal_deliveryboy.Register_Screen;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.nxtmal_deliveryboy.All_Api;
import com.example.nxtmal_deliveryboy.JSONParser;
import com.example.nxtmal_deliveryboy.Login;
import com.example.nxtmal_deliveryboy.R;
import com.example.nxtmal_deliveryboy.Session_NxtMal_D;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registration screen for the address step; the back key is blocked, so only login_back or the
 * confirm popup leaves it.
 */
public class Communication_Details extends AppCompatActivity {
    Spinner spin_country, spin_state, spin_city, spin_area;
    Toast toast;
    TextView login_back;
    Button next_two;
    EditText shop_add_et;
    /**
     * Holds the latest checkNetConnection result; every handler refreshes it just before deciding
     * whether to start a network task, so each check reflects the moment of the action.
     */
    boolean isnetconnected;
    /**
     * Set in onCreate, but checkNetConnection looks up its own local manager instead of using this
     * field.
     */
    private ConnectivityManager cm;
    /**
     * Tags the autocomplete launch so onActivityResult can recognise its result; the launch and
     * the check must both use this value.
     */
    private static final int  AUTOCOMPLETE_REQUEST_CODE = 123;
    PlacesClient placesClient;
    SharedPreferences sharedPreferences;
    Session_NxtMal_D session_nxtMal_d;

    /**
     * con_key and con_name are scratch values for the row being parsed in Select_country;
     * con_valkey and con_valName hold the id and name of the picked country, which Select_state
     * sends and the confirm step saves.
     */
    String con_key,con_name,con_valkey,con_valName;
    /**
     * Maps country id to display name, filled by Select_country; the spinner shows only names, so
     * the selection handler searches the values to recover the id.
     */
    HashMap<String, String> hashcoun = new HashMap<String, String>();
    /**
     * Spinner rows: the "Select Country" placeholder at index 0, then names in server order.
     * Select_country replaces this list object on each load, and a new adapter is built around it
     * each time.
     */
    ArrayList<String> arr_coun = new ArrayList<String>();
    ArrayAdapter adp_coun;

    /**
     * Same roles as the country fields; the state list also carries "Create New State" at index 1,
     * and stat_valkey is the id Select_city and ADD_City_Async send.
     */
    String state_key,state_name,stat_valkey,stat_valName;
    HashMap<String, String> hashstat = new HashMap<String, String>();
    ArrayList<String> arr_state = new ArrayList<String>();
    ArrayAdapter adp_stat;

    /**
     * City counterparts; city_valkey is read by Select_area and ADD_Area_Async.
     */
    String city_key,city_name,city_valkey,city_valName;
    HashMap<String, String> hashcity = new HashMap<String, String>();
    ArrayList<String> arr_city = new ArrayList<String>();
    ArrayAdapter adp_city;

    /**
     * Area counterparts; area_valkey and area_valName are resolved by the area listener and saved
     * at confirmation, and no later request in this screen reads them.
     */
    String area_key,area_name,area_valkey,area_valName;
    HashMap<String, String> hasharea = new HashMap<String, String>();
    ArrayList<String> arr_area = new ArrayList<String>();
    ArrayAdapter adp_area;

    /**
     * Coordinates of the picked place, set only in onActivityResult; the two strings stay null
     * until a place has been chosen and are passed to the session as they are.
     */
    LatLng latLng_Add;
    String mStringLatitude, mStringLongitude;

    /**
     * Shared by the three create dialogs; each opening rebuilds them, so add_tv points at the
     * field of the dialog shown most recently, which that dialog's save handler reads.
     */
    AlertDialog.Builder alert;
    Button save_btn;
    EditText add_tv;
    /**
     * Names typed into the create dialogs; the matching ADD_* task reads them on its worker thread
     * after the UI thread has set them.
     */
    String add_State,add_city,add_Area;

    double latitude,longitude;

    /**
     * Wires the views and listeners, makes sure Places is initialized before any autocomplete
     * launch, and starts the country load only when a network is up; nothing in this screen
     * retries that load if it is skipped.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.communication__details);

        // The session object is created first because the confirm and back-to-login handlers write
        // registration values into it.
        session_nxtMal_d = new Session_NxtMal_D(getApplicationContext());


        shop_add_et = findViewById(R.id.shop_add_et);
        login_back = findViewById(R.id.login_back);
        spin_country = findViewById(R.id.spin_country);
        spin_state = findViewById(R.id.spin_state);
        spin_city = findViewById(R.id.spin_city);
        spin_area = findViewById(R.id.spin_area);
        next_two = findViewById(R.id.next_two);

        cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        sharedPreferences = getSharedPreferences("NxtMalSession", Context.MODE_PRIVATE);
        // Tapping the address field starts Places autocomplete; the chosen place fills the field
        // later in onActivityResult.
        shop_add_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createAutoCompleteIntent();
            }
        });
        // Initialize Places.
        if(!Places.isInitialized())
        {
            Places.initialize(Communication_Details.this, "YOUR_PLACES_API_KEY");
        }

        // The client is created from the Places SDK, which the check above has already
        // initialized.
        placesClient  = Places.createClient(this);

        Log.d("name155",session_nxtMal_d.getShop_Email());

        // Only the country list is fetched at start; the state, city and area lists load on demand
        // from the listener of the level above.
        isnetconnected = checkNetConnection();
        if (isnetconnected == false) {
            myCustomtoastM("No Internet Connection Available...");
        } else {
            new Select_country().execute();
        }


        // Fires on every selection, including the one made when Select_country sets a new adapter,
        // which lands on the "Select Country" placeholder at index 0.
        spin_country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, final View view, int i, long l) {
                String selected_val=spin_country.getSelectedItem().toString();

                // Placeholder or empty text clears the lower lists in place, so the adapters over
                // them drop stale names, and no server call is made.
                if (spin_country.getSelectedItem().toString().equals("Select Country") || spin_country.getSelectedItem().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "Choose Country", Toast.LENGTH_SHORT).show();
                    arr_area.clear();
                    arr_state.clear();
                    arr_city.clear();

                } else {

                    // Reverse lookup of the shown name in hashcoun. The loop does not stop at a
                    // match, so if two ids share a name, the one iterated last wins, and HashMap
                    // order is unspecified. With entries {"1":"India"} and the selection "India",
                    // con_valkey becomes "1".
                    for (Map.Entry<String, String> entry : hashcoun.entrySet()) {
                        String key = entry.getKey();
                        Log.d("con_key222", key);
                        String value = entry.getValue();
                        Log.d("con_key233", value);

                        if (value.equals(selected_val)) {
                            con_valkey = key;
                            con_valName = value;
                            Log.d("con_valkey222", con_valkey);

                        }

                    }

                    isnetconnected = checkNetConnection();
                    if (isnetconnected == false) {
                        myCustomtoastM("No Internet Connection Available...");
                    } else {
                        // Hides the soft keyboard, using the selected row view's window token,
                        // before the state load shows its progress dialog.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        // clear() runs before execute(), so it only empties the list the old
                        // adapter was showing, never the new one doInBackground builds.
                        arr_state.clear();
                        new Select_state().execute();
                    }
                }


                ((TextView) spin_country.getSelectedView()).setTextColor(Color.parseColor("#3C3C3C"));
                ((TextView) spin_country.getSelectedView()).setTextSize(15);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Same cascade as the country listener one level down, plus the "Create New State" entry
        // at index 1 that opens a create dialog.
        spin_state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                final String selected_val=spin_state.getSelectedItem().toString();

                // Unlike the country check, this uses equalsIgnoreCase, so any casing of the
                // placeholder counts, and an empty name is not tested here.
                if (spin_state.getSelectedItem().toString().equalsIgnoreCase("Select State")) {
                    Toast.makeText(getApplicationContext(), "Choose State", Toast.LENGTH_SHORT).show();
                    arr_area.clear();
                    arr_city.clear();
                } else {
                    // After the create dialog is shown, execution continues into the lookup and
                    // the city reload below.
                    if (spin_state.getSelectedItem().toString().equals("Create New State"))
                    {
                        alert = new AlertDialog.Builder(Communication_Details.this);
                        // The popup layout is inflated anew each time, and its field and button go
                        // into the shared fields so the save handler reads this dialog's input.
                        View alertLayout = getLayoutInflater().inflate(R.layout.add_new_popup, null);
                        alert.setView(alertLayout);
                        alert.setCancelable(true);


                        add_tv = alertLayout.findViewById(R.id.add_tv);
                        save_btn = alertLayout.findViewById(R.id.save_btn);

                        Communication_Details.this.add_tv.setHint("Enter Your State");

                        // The dialog is created before its listener is set so the handler can
                        // capture it as final and dismiss it once the task has started.
                        final AlertDialog dialog = alert.create();
                        save_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                add_State = Communication_Details.this.add_tv.getText().toString();
                                isnetconnected = checkNetConnection();
                                if (isnetconnected == false) {
                                    myCustomtoastM("No Internet Connection Available...");
                                } else {
                                    // An empty name keeps the dialog open and shows a prompt; only
                                    // a non-empty name starts ADD_State_Async, which sends it with
                                    // con_valkey from the country choice.
                                    if (add_State == null || add_State.equals("")) {
                                        Communication_Details.this.add_tv.setHint("Create your State");
                                        Toast.makeText(getApplicationContext(), " Enter your State ", Toast.LENGTH_SHORT).show();
                                    } else {
                                        isnetconnected = checkNetConnection();
                                        if (isnetconnected == false) {
                                            myCustomtoastM("No Internet Connection Available...");
                                        } else {
                                            // The dialog closes as soon as the task starts; the
                                            // task's own progress dialog covers the request, and
                                            // the outcome arrives as a toast.
                                            new ADD_State_Async().execute();
                                            dialog.dismiss();
                                        }
                                    }
                                }
                            }
                        });

                        dialog.show();

                    }

                    // Same name-to-id lookup as for countries, over hashstat, setting stat_valkey
                    // and stat_valName for the city load.
                    for (Map.Entry<String, String> entry : hashstat.entrySet()) {
                        String key = entry.getKey();
                        Log.d("con_key222", key.toString());
                        String value = entry.getValue();
                        Log.d("con_key233", value.toString());

                        if (value.equals(selected_val)) {
                            stat_valkey = key;
                            stat_valName = value;
                            Log.d("con_valkey222", stat_valkey);

                        }

                    }

                    isnetconnected = checkNetConnection();
                    if (isnetconnected == false) {
                        myCustomtoastM("No Internet Connection Available...");
                    } else {
                        arr_city.clear();
                        new Select_city().execute();
                    }
                }

                ((TextView) spin_state.getSelectedView()).setTextColor(Color.parseColor("#3C3C3C"));
                ((TextView) spin_state.getSelectedView()).setTextSize(15);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Mirrors the state listener one level down: the city placeholder, a "Create New City"
        // dialog that posts add_city under stat_valkey, then a hashcity lookup and the area load.
        spin_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                final String selected_val=spin_city.getSelectedItem().toString();
                if (spin_city.getSelectedItem().toString().equalsIgnoreCase("Select City")) {
                    Toast.makeText(getApplicationContext(), "Choose City", Toast.LENGTH_SHORT).show();
                    // Only the area list depends on the city, so only it is cleared.
                    arr_area.clear();
                } else {
                    if (spin_city.getSelectedItem().toString().equals("Create New City"))
                    {
                        alert = new AlertDialog.Builder(Communication_Details.this);
                        View alertLayout = getLayoutInflater().inflate(R.layout.add_new_popup, null);
                        alert.setView(alertLayout);
                        alert.setCancelable(true);


                        add_tv = alertLayout.findViewById(R.id.add_tv);
                        save_btn = alertLayout.findViewById(R.id.save_btn);

                        Communication_Details.this.add_tv.setHint("Enter Your City Name");

                        final AlertDialog dialog = alert.create();
                        save_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                add_city = Communication_Details.this.add_tv.getText().toString();
                                isnetconnected = checkNetConnection();
                                if (isnetconnected == false) {
                                    myCustomtoastM("No Internet Connection Available...");
                                } else {
                                    if (add_city == null || add_city.equals("")) {
                                        Communication_Details.this.add_tv.setHint("Create your city");
                                        Toast.makeText(getApplicationContext(), " Enter your City ", Toast.LENGTH_SHORT).show();
                                    } else {
                                        isnetconnected = checkNetConnection();
                                        if (isnetconnected == false) {
                                            myCustomtoastM("No Internet Connection Available...");
                                        } else {
                                            // ADD_City_Async sends the typed name with the
                                            // selected state's id held in stat_valkey.
                                            new ADD_City_Async().execute();
                                            dialog.dismiss();
                                        }
                                    }
                                }
                            }
                        });

                        dialog.show();

                    }

                    // Resolves city_valkey, which Select_area sends as its city parameter.
                    for (Map.Entry<String, String> entry : hashcity.entrySet()) {
                        String key = entry.getKey();
                        Log.d("con_key222", key.toString());
                        String value = entry.getValue();
                        Log.d("con_key233", value.toString());

                        if (value.equals(selected_val)) {
                            city_valkey = key;
                            city_valName = value;
                            Log.d("con_valkey222", city_valkey);

                        }

                    }

                    isnetconnected = checkNetConnection();
                    if (isnetconnected == false) {
                        myCustomtoastM("No Internet Connection Available...");
                    } else {
                        arr_area.clear();
                        new Select_area().execute();
                    }
                }

                ((TextView) spin_city.getSelectedView()).setTextColor(Color.parseColor("#3C3C3C"));
                ((TextView) spin_city.getSelectedView()).setTextSize(15);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Last level of the cascade: a selection only resolves area_valkey and area_valName, and
        // no further list load starts from here.
        spin_area.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                final String selected_val=spin_area.getSelectedItem().toString();
                // Matches "Select area" in any casing, the text Select_area puts at index 0.
                if (spin_area.getSelectedItem().toString().equalsIgnoreCase("Select area")) {
                    Toast.makeText(getApplicationContext(), "Choose Area", Toast.LENGTH_SHORT).show();
                } else {
                    if (spin_area.getSelectedItem().toString().equals("Create New Area"))
                    {
                        alert = new AlertDialog.Builder(Communication_Details.this);
                        View alertLayout = getLayoutInflater().inflate(R.layout.add_new_popup, null);
                        alert.setView(alertLayout);
                        alert.setCancelable(true);


                        add_tv = alertLayout.findViewById(R.id.add_tv);
                        save_btn = alertLayout.findViewById(R.id.save_btn);

                        Communication_Details.this.add_tv.setHint("Enter Your Area");

                        final AlertDialog dialog = alert.create();
                        save_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                add_Area = Communication_Details.this.add_tv.getText().toString();
                                isnetconnected = checkNetConnection();
                                if (isnetconnected == false) {
                                    myCustomtoastM("No Internet Connection Available...");
                                } else {
                                    if (add_Area == null || add_Area.equals("")) {
                                        Communication_Details.this.add_tv.setHint("Create your Area");
                                        Toast.makeText(getApplicationContext(), " Enter your Area ", Toast.LENGTH_SHORT).show();
                                    } else {
                                        isnetconnected = checkNetConnection();
                                        if (isnetconnected == false) {
                                            myCustomtoastM("No Internet Connection Available...");
                                        } else {
                                            // ADD_Area_Async sends the typed name together with
                                            // city_valkey and the country name.
                                            new ADD_Area_Async().execute();
                                            dialog.dismiss();
                                        }
                                    }
                                }
                            }
                        });

                        dialog.show();

                    }

                    for (Map.Entry<String, String> entry : hasharea.entrySet()) {
                        String key = entry.getKey();
                        Log.d("area_key222", key.toString());
                        String value = entry.getValue();
                        Log.d("area_key233", value.toString());

                        if (value.equals(selected_val)) {
                            area_valkey = key;
                            area_valName = value;
                            Log.d("area_valkey222", area_valkey);

                        }

                    }

                    // This network check only shows a toast; no request follows it.
                    isnetconnected = checkNetConnection();
                    if (isnetconnected == false) {
                        myCustomtoastM("No Internet Connection Available...");
                    }
                }

                ((TextView) spin_area.getSelectedView()).setTextColor(Color.parseColor("#3C3C3C"));
                ((TextView) spin_area.getSelectedView()).setTextSize(15);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // Checks the form from top to bottom and stops at the first problem with a single toast.
        // The order is address, country, state, city, area, and each spinner rejects its
        // placeholder, empty text and its "Create New" entry. For example, a chosen state with
        // "Create New City" still selected stops at the city check. Only a fully valid form opens
        // the confirm popup.
        next_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the address text is checked; the coordinate strings are not examined here.
                if (shop_add_et.getText().toString().equals("") || shop_add_et.getText().toString().isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Enter Address", Toast.LENGTH_SHORT).show();
                } else {
                    // getSelectedItem returns the row's String, so equals against the placeholder
                    // text matches it exactly, with case counting.
                    if (spin_country.getSelectedItem().equals("Select Country")) {
                        Toast.makeText(getApplicationContext(), "Choose  country", Toast.LENGTH_SHORT).show();
                    } else {
                        if (spin_state.getSelectedItem().equals("Select State")) {
                            Toast.makeText(getApplicationContext(), "Choose  state", Toast.LENGTH_SHORT).show();
                        } else {
                            if (spin_state.getSelectedItem().toString() == null || spin_state.getSelectedItem().toString().isEmpty() || spin_state.getSelectedItem().toString().equalsIgnoreCase("Create New State")) {
                                Toast.makeText(getApplicationContext(), "Choose  state", Toast.LENGTH_SHORT).show();
                            } else {
                                if (spin_city.getSelectedItem().equals("Select City")) {
                                    Toast.makeText(getApplicationContext(), "Choose City ", Toast.LENGTH_LONG).show();
                                } else {
                                    if (spin_city.getSelectedItem().toString() == null || spin_city.getSelectedItem().toString().isEmpty() || spin_city.getSelectedItem().toString().equalsIgnoreCase("Create New City")) {
                                        Toast.makeText(getApplicationContext(), "Choose  city", Toast.LENGTH_SHORT).show();
                                    } else {
                                        if (spin_area.getSelectedItem().equals("Select area")) {
                                            Toast.makeText(getApplicationContext(), "Choose  area", Toast.LENGTH_SHORT).show();
                                        } else {
                                            if (spin_area.getSelectedItem().toString() == null || spin_area.getSelectedItem().toString().isEmpty() || spin_area.getSelectedItem().toString().equalsIgnoreCase("Create New Area")) {
                                                Toast.makeText(getApplicationContext(), "Choose  area", Toast.LENGTH_SHORT).show();
                                            } else
                                            {
                                                // A local builder, separate from the alert field the
                                                // create dialogs share; setCancelable(false) means
                                                // only the two buttons close it.
                                                AlertDialog.Builder alert = new AlertDialog.Builder(Communication_Details.this);
                                                View alertLayout = getLayoutInflater().inflate(R.layout.register_confirm_popup, null);
                                                alert.setView(alertLayout);
                                                alert.setCancelable(false);

                                                final Button yes = alertLayout.findViewById(R.id.p_yes_order);
                                                final Button no = alertLayout.findViewById(R.id.p_no_order);

                                                final AlertDialog dialog = alert.create();

                                                yes.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {

                                                        // Writes the address, coordinates and all four id
                                                        // and name pairs into the session before leaving, so
                                                        // the next screen can read them. The new screen is
                                                        // started with the clear flags added, and finish
                                                        // removes this one so back cannot return to it.
                                                        Intent intent = new Intent(Communication_Details.this, Additonal_Details.class);
                                                        session_nxtMal_d.createCommunicationSession(shop_add_et.getText().toString(), mStringLatitude, mStringLongitude, con_valkey, con_valName, stat_valkey, stat_valName, city_valkey, city_valName, area_valkey, area_valName);
                                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                        startActivity(intent);
                                                        finish();
                                                    }
                                                });

                                                no.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {

                                                        // No only closes the popup; the form keeps its
                                                        // values for another try.
                                                        dialog.dismiss();

                                                    }
                                                });

                                                dialog.show();

                                            }
                                        }
                                    }

                                }
                            }
                        }
                    }
                }
            }
        });
        // Before opening Login, resets the basic session to six empty strings and the referral
        // session to one empty string.
        login_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(Communication_Details.this, Login.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                session_nxtMal_d.createBasicSession("","","","","","");
                session_nxtMal_d.createReferralSession("");
                startActivity(intent);
                finish();

            }
        });


    }

    /**
     * Clears the address first, so a cancelled search leaves it empty and next_two then refuses
     * the form. Only ID, ADDRESS and LAT_LNG are requested, which covers the address and
     * coordinates that onActivityResult reads.
     */
    private void createAutoCompleteIntent() {
        shop_add_et.setText("");
        // Set the fields to specify which types of place data to return.
        List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.ADDRESS,Place.Field.LAT_LNG);
        // Start the autocomplete intent.
        Intent intent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.FULLSCREEN, fields)
                .build(this);
        // The result comes back to onActivityResult under AUTOCOMPLETE_REQUEST_CODE.
        startActivityForResult(intent, AUTOCOMPLETE_REQUEST_CODE);
    }

    /**
     * Handles only the autocomplete request, without calling super, which is why the lint check is
     * suppressed. On RESULT_OK it fills the address and turns the coordinates into strings, so a
     * latitude of 12.5 becomes "12.5". On RESULT_ERROR it only logs the status message. A cancel
     * changes nothing, so the field stays empty from the launch.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == AUTOCOMPLETE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                Place place = Autocomplete.getPlaceFromIntent(data);
                Log.i("tag", "Place: " + place.getName() + ", " + place.getLatLng());
                shop_add_et.setText(place.getAddress());
                latLng_Add = place.getLatLng();
                mStringLatitude = String.valueOf(latLng_Add.latitude);
                mStringLongitude = String.valueOf(latLng_Add.longitude);
                Log.i("tag", "Place: " + mStringLatitude + ", " + mStringLongitude);
            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                Status status = Autocomplete.getStatusFromIntent(data);
                Log.i("tag", status.getStatusMessage());
            }
        }
    }

    /**
     * Does not call super, so the back key only shows this toast; the screen is left through
     * login_back or the confirm popup.
     */
    @Override
    public void onBackPressed() {
        Toast.makeText(getApplicationContext(),"you can't go back to previous page..! you may go back to login page by pressing ' Back to login '",Toast.LENGTH_LONG).show();
    }

    /**
     * Tries Wi-Fi, then mobile, then whichever network is active, and returns true at the first
     * one reported connected. Missing info for a type counts as not connected, and false means
     * none of the three was connected.
     */
    private boolean checkNetConnection() {
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Shows a long toast whose message text is recoloured white by finding the standard
     * android.R.id.message view inside the toast's view.
     */
    private void myCustomtoastM(String str) {
        toast = Toast.makeText(getApplicationContext(), str, Toast.LENGTH_LONG);
        TextView text = toast.getView().findViewById(android.R.id.message);
        text.setTextColor(Color.WHITE);
        toast.show();
    }

    /**
     * Posts a new state name under the selected country and reloads the state list on success. The
     * request runs on the worker thread. The result is read into iserror and judged on the UI
     * thread after the non-cancelable progress dialog closes.
     */
    private class ADD_State_Async extends AsyncTask<String, String, String>
    {
        ProgressDialog progressDialog;
        /**
         * iserror stays null when there is no response, the JSON fails to parse or the Table array
         * is empty, and onPostExecute treats null as failure.
         */
        String resultcode,MP12Key,iserror;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(Communication_Details.this);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        /**
         * Reads add_State and con_valkey from the activity and sends them as a GET with State and
         * CountryID parameters. The response is an object holding a "Table" array, and the loop
         * keeps the last row's iserror. For example, rows [{"iserror":"false"}] yield "false". The
         * method returns null, so the outcome travels only in iserror.
         */
        @SuppressLint("WrongThread")
        @Override
        protected String doInBackground(String... strS)
        {

            JSONParser jParser = new JSONParser();
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("State", add_State));
            params.add(new BasicNameValuePair("CountryID", con_valkey));


            Log.d("place_OOY", params.toString());

            String json = jParser.makeHttpRequest(All_Api.Add_State_Api, "GET", params);
            Log.d("Place_dst", String.valueOf(json));

            if (json != null)
            {
                try {
                    JSONObject jsonObj = new JSONObject(json);
                    JSONArray json_array = jsonObj.getJSONArray("Table");

                    for (int i = 0; i < json_array.length(); i++) {
                        JSONObject c1 = json_array.getJSONObject(i);
                        iserror = c1.getString("iserror");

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

            // Success requires iserror to be exactly "false"; comparing from the literal side
            // keeps a null iserror on the failure path.
            if ("false".equals(iserror)) {
                Toast.makeText(Communication_Details.this.getApplicationContext(), "State Added Successfully", Toast.LENGTH_SHORT).show();
                // The new state only shows up through this reload. Select_state builds a fresh
                // list, and the clear() above it empties the list that is current at this moment.
                arr_state.clear();
                new Select_state().execute();

            } else {
                Toast.makeText(Communication_Details.this.getApplicationContext(), "Please try again", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Same shape as ADD_State_Async for areas: it sends the typed area name with the selected
     * city's id and the selected country's name, then reloads the area list on success.
     */
    private class ADD_Area_Async extends AsyncTask<String, String, String>
    {
        ProgressDialog progressDialog;
        String resultcode,MP12Key,iserror;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(Communication_Details.this);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @SuppressLint("WrongThread")
        @Override
        protected String doInBackground(String... strS)
        {

            JSONParser jParser = new JSONParser();
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // AreaName carries the typed text, MP03City the city id and CountryName the country's
            // display name from con_valName.
            params.add(new BasicNameValuePair("AreaName", add_Area));
            params.add(new BasicNameValuePair("MP03City", city_valkey));
            params.add(new BasicNameValuePair("CountryName", con_valName));


            Log.d("place_OOY12", params.toString());

            String json = jParser.makeHttpRequest(All_Api.Add_Area_Api, "GET", params);
            Log.d("Place_dst23", String.valueOf(json));

            if (json != null)
            {
                try {
                    JSONObject jsonObj = new JSONObject(json);
                    JSONArray json_array = jsonObj.getJSONArray("Table");

                    for (int i = 0; i < json_array.length(); i++) {
                        JSONObject c1 = json_array.getJSONObject(i);
                        iserror = c1.getString("iserror");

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

            // On success the area list is refetched, and its new adapter resets the area spinner
            // to the placeholder, so the user then picks the new area from the refreshed list.
            if ("false".equals(iserror)) {
                Toast.makeText(Communication_Details.this.getApplicationContext(), "Area Added Successfully", Toast.LENGTH_SHORT).show();
                arr_area.clear();
                new Select_area().execute();

            } else {
                Toast.makeText(Communication_Details.this.getApplicationContext(), "Please try again", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Posts add_city with stat_valkey as StateID and reloads the city list on success; any other
     * outcome, including no response, shows "Please try again".
     */
    private class ADD_City_Async extends AsyncTask<String, String, String>
    {
        ProgressDialog progressDialog;
        String resultcode,MP12Key,iserror;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(Communication_Details.this);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @SuppressLint("WrongThread")
        @Override
        protected String doInBackground(String... strS)
        {

            JSONParser jParser = new JSONParser();
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("CityName", add_city));
            params.add(new BasicNameValuePair("StateID", stat_valkey));


            Log.d("place_OOY", params.toString());

            String json = jParser.makeHttpRequest(All_Api.Add_City_Api, "GET", params);
            Log.d("Place_dst", String.valueOf(json));

            if (json != null)
            {
                try {
                    JSONObject jsonObj = new JSONObject(json);
                    JSONArray json_array = jsonObj.getJSONArray("Table");

                    for (int i = 0; i < json_array.length(); i++) {
                        JSONObject c1 = json_array.getJSONObject(i);
                        iserror = c1.getString("iserror");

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

            if ("false".equals(iserror)) {
                Toast.makeText(Communication_Details.this.getApplicationContext(), "City Added Successfully", Toast.LENGTH_SHORT).show();
                arr_city.clear();
                new Select_city().execute();

            } else {
                Toast.makeText(Communication_Details.this.getApplicationContext(), "Please try again", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Loads the country list. doInBackground builds a new arr_coun with the placeholder first and
     * fills hashcoun from the response. onPostExecute puts a new adapter on the spinner, which
     * selects the placeholder and fires the country listener.
     */
    private class Select_country extends AsyncTask<String,String,String>
    {
        ProgressDialog p_dialogs;
        String iserror1, message1;
        String data1;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            p_dialogs = new ProgressDialog(Communication_Details.this);
            p_dialogs.setIndeterminate(true);
            p_dialogs.setMessage("Please Wait...");
            p_dialogs.show();
            p_dialogs.setCancelable(false);
        }
        @Override
        protected String doInBackground(String... strS) {
            // A new list object replaces the field on the worker thread; the spinner keeps its old
            // adapter over the old list until onPostExecute builds one over this list.
            arr_coun = new ArrayList<String>();
            arr_coun.add("Select Country");
            JSONParser jParser = new JSONParser();
            List<NameValuePair> params = new ArrayList<NameValuePair>();

            params.add(new BasicNameValuePair("", ""));

            String json = jParser.makeHttpRequest(All_Api.country, "GET", params);
            Log.d("code_pin : ", params.toString());
            Log.d("pending_link_pin : ", String.valueOf(json));
            if (json!=null) {
                try {
                    // Expects an object with iserror, message and Data, where Data holds an array
                    // of rows with Text and Value. getString returns Data as JSON text, which is
                    // then parsed again into an array. A missing key throws JSONException, which
                    // is only printed, and any rows added before the failure stay in the list.
                    JSONObject obj = new JSONObject(json);
                    iserror1 = obj.getString("iserror");
                    message1 = obj.getString("message");

                    data1 = obj.getString("Data");
                    Log.d("Datalist",data1.toString());
                    JSONArray array = new JSONArray(data1);


                    for (int i = 0; i < array.length(); i++) {
                        JSONObject c = array.getJSONObject(i);
                        con_name = c.getString("Text");
                        con_key = c.getString("Value");
                        // Value is the id key and Text the shown name; a repeated Value replaces
                        // its earlier name in the map, while the list gains both names.
                        hashcoun.put(con_key, con_name);
                        Log.d("MP09Key",con_name+con_key);
                        arr_coun.add(con_name);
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
            p_dialogs.dismiss();
            spin_country.setAdapter(null);
            if (arr_coun.size()>0) {
                adp_coun = new ArrayAdapter<String>(Communication_Details.this, android.R.layout.simple_spinner_dropdown_item, arr_coun);
                spin_country.setAdapter(adp_coun);
            }else {
                Toast.makeText(getApplicationContext(),"No Record Found",Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Loads the states for con_valkey, with "Select State" and "Create New State" fixed at indexes
     * 0 and 1 ahead of the server rows. Entries go into hashstat, which keeps ids from earlier
     * loads, and a reloaded id replaces its own entry.
     */
    private class Select_state extends AsyncTask<String,String,String>
    {
        ProgressDialog p_dialogs;
        String iserror1, message1;
        String data1;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            p_dialogs = new ProgressDialog(Communication_Details.this);
            p_dialogs.setIndeterminate(true);
            p_dialogs.setMessage("Please Wait...");
            p_dialogs.show();
            p_dialogs.setCancelable(false);
        }
        @Override
        protected String doInBackground(String... strS) {
            arr_state = new ArrayList<String>();
            arr_state.add("Select State");
            arr_state.add("Create New State");
            JSONParser jParser = new JSONParser();
            List<NameValuePair> params = new ArrayList<NameValuePair>();

            // The country listener or ADD_State_Async sets con_valkey before this task starts, and
            // the request is built from it on the worker thread.
            params.add(new BasicNameValuePair("country", con_valkey));

            String json = jParser.makeHttpRequest(All_Api.state_APi, "GET", params);
            Log.d("code_pin : ", params.toString());
            Log.d("pending_link_pin : ", String.valueOf(json));
            if (json!=null) {
                try {
                    JSONObject obj = new JSONObject(json);
                    iserror1 = obj.getString("iserror");
                    message1 = obj.getString("message");

                    data1 = obj.getString("Data");
                    Log.d("Datalist",data1.toString());
                    JSONArray array = new JSONArray(data1);


                    for (int i = 0; i < array.length(); i++) {
                        JSONObject c = array.getJSONObject(i);
                        state_name = c.getString("Text");
                        state_key = c.getString("Value");
                        hashstat.put(state_key, state_name);
                        Log.d("MP09Key",state_name+state_key);
                        arr_state.add(state_name);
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
            p_dialogs.dismiss();
            // The new adapter selects index 0, the placeholder, so the state listener then clears
            // the city and area lists.
            spin_state.setAdapter(null);
            if (arr_state.size()>0) {
                adp_stat = new ArrayAdapter<String>(Communication_Details.this, android.R.layout.simple_spinner_dropdown_item, arr_state);
                spin_state.setAdapter(adp_stat);
            }else {
                Toast.makeText(getApplicationContext(),"No Record Found",Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Same pattern for cities under stat_valkey, with "Select City" and "Create New City" first;
     * ids go into hashcity for the city listener's lookup.
     */
    private class Select_city extends AsyncTask<String,String,String>
    {
        ProgressDialog p_dialogs;
        String iserror1, message1;
        String data1;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            p_dialogs = new ProgressDialog(Communication_Details.this);
            p_dialogs.setIndeterminate(true);
            p_dialogs.setMessage("Please Wait...");
            p_dialogs.show();
            p_dialogs.setCancelable(false);
        }
        @Override
        protected String doInBackground(String... strS) {
            arr_city = new ArrayList<String>();
            arr_city.add("Select City");
            arr_city.add("Create New City");
            JSONParser jParser = new JSONParser();
            List<NameValuePair> params = new ArrayList<NameValuePair>();

            params.add(new BasicNameValuePair("state", stat_valkey));

            String json = jParser.makeHttpRequest(All_Api.city_API, "GET", params);
            Log.d("code_pin : ", params.toString());
            Log.d("pending_link_pin : ", String.valueOf(json));
            if (json!=null) {
                try {
                    JSONObject obj = new JSONObject(json);
                    iserror1 = obj.getString("iserror");
                    message1 = obj.getString("message");

                    data1 = obj.getString("Data");
                    Log.d("Datalist",data1.toString());
                    JSONArray array = new JSONArray(data1);


                    // Example: Data [{"Text":"Pune","Value":"7"}] gives the rows Select City,
                    // Create New City, Pune and maps "7" to "Pune".
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject c = array.getJSONObject(i);
                        city_name = c.getString("Text");
                        city_key = c.getString("Value");
                        hashcity.put(city_key, city_name);
                        Log.d("MP09Key",city_name+city_key);
                        arr_city.add(city_name);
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
            p_dialogs.dismiss();
            spin_city.setAdapter(null);
            if (arr_city.size()>0) {
                adp_city = new ArrayAdapter<String>(Communication_Details.this, android.R.layout.simple_spinner_dropdown_item, arr_city);
                spin_city.setAdapter(adp_city);
            }else {
                Toast.makeText(getApplicationContext(),"No Record Found",Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Loads the areas for city_valkey, with "Select area" and "Create New Area" first; it runs
     * from the city listener and after a successful ADD_Area_Async.
     */
    private class Select_area extends AsyncTask<String,String,String>
    {
        ProgressDialog p_dialogs;
        String iserror1, message1;
        String data1;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            p_dialogs = new ProgressDialog(Communication_Details.this);
            p_dialogs.setIndeterminate(true);
            p_dialogs.setMessage("Please Wait...");
            p_dialogs.show();
            p_dialogs.setCancelable(false);
        }
        @Override
        protected String doInBackground(String... strS) {
            arr_area = new ArrayList<String>();
            arr_area.add("Select area");
            arr_area.add("Create New Area");
            JSONParser jParser = new JSONParser();
            List<NameValuePair> params = new ArrayList<NameValuePair>();

            // city_valkey was resolved by the city listener's lookup before this task started.
            params.add(new BasicNameValuePair("city", city_valkey));

            String json = jParser.makeHttpRequest(All_Api.ch_area, "GET", params);
            Log.d("code_pin : ", params.toString());
            Log.d("pending_link_pin : ", String.valueOf(json));
            if (json!=null) {
                try {
                    JSONObject obj = new JSONObject(json);
                    iserror1 = obj.getString("iserror");
                    message1 = obj.getString("message");

                    data1 = obj.getString("Data");
                    Log.d("Datalist",data1.toString());
                    JSONArray array = new JSONArray(data1);


                    for (int i = 0; i < array.length(); i++) {
                        JSONObject c = array.getJSONObject(i);
                        area_name = c.getString("Text");
                        area_key = c.getString("Value");
                        // hasharea is the map the area listener searches to set area_valkey, which
                        // the confirm step saves.
                        hasharea.put(area_key, area_name);
                        Log.d("MP09Key",area_name+area_key);
                        arr_area.add(area_name);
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
            p_dialogs.dismiss();
            // The new adapter lands on "Select area", so next_two rejects the form until a real
            // area is chosen.
            spin_area.setAdapter(null);
            if (arr_area.size()>0) {
                adp_area = new ArrayAdapter<String>(Communication_Details.this, android.R.layout.simple_spinner_dropdown_item, arr_area);
                spin_area.setAdapter(adp_area);
            }else {
                Toast.makeText(getApplicationContext(),"No Record Found",Toast.LENGTH_SHORT).show();
            }

        }
    }

}
