// Stand-in for Google's Places SDK (AutocompleteActivity): the address picker. It takes a typed
// address and resolves it with android.location.Geocoder; it answers RESULT_OK with the place
// (name, address, LatLng) or RESULT_ERROR with a Status when nothing is found.
package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.List;

public class AutocompleteActivity extends Activity {

    public static final int RESULT_ERROR = RESULT_FIRST_USER + 1;

    EditText search_et;
    Button search_btn;
    Geocoder geocoder;
    String query;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        search_et = new EditText(this);
        search_et.setHint("Search address");
        search_btn = new Button(this);
        search_btn.setText("Search");
        layout.addView(search_et);
        layout.addView(search_btn);
        setContentView(layout);

        geocoder = new Geocoder(this);

        search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                query = search_et.getText().toString();
                if (Build.VERSION.SDK_INT >= 33) {
                    // The listener may answer on another thread; the result is sent from the UI thread.
                    geocoder.getFromLocationName(query, 1, new Geocoder.GeocodeListener() {
                        @Override
                        public void onGeocode(final List<Address> addresses) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Only the first Geocoder match is taken; Google's picker lets
                                    // the user choose among its suggestions.
                                    sendResult(addresses.isEmpty() ? null : addresses.get(0));
                                }
                            });
                        }

                        @Override
                        public void onError(String errorMessage) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    sendResult(null);
                                }
                            });
                        }
                    });
                } else {
                    new Geocode_Async().execute();
                }
            }
        });
    }

    private void sendResult(Address address) {
        Intent data = new Intent();
        if (address != null && address.hasLatitude() && address.hasLongitude()) {
            // With no address line the typed query becomes the address; Google's picker returns
            // the place's formatted address.
            String line = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : query;
            // The name is always filled here; Google's Place gives a null name when NAME is not
            // among the requested fields, as in this app's request.
            String name = address.getFeatureName() != null ? address.getFeatureName() : line;
            data.putExtra(Autocomplete.EXTRA_NAME, name);
            data.putExtra(Autocomplete.EXTRA_ADDRESS, line);
            data.putExtra(Autocomplete.EXTRA_LAT_LNG, new LatLng(address.getLatitude(), address.getLongitude()));
            setResult(RESULT_OK, data);
        } else {
            data.putExtra(Autocomplete.EXTRA_STATUS, new Status(CommonStatusCodes.ERROR, "No place found for \"" + query + "\""));
            setResult(RESULT_ERROR, data);
        }
        finish();
    }

    // Before API 33 Geocoder only answers by blocking, so it is asked off the UI thread.
    private class Geocode_Async extends AsyncTask<String, String, Address> {
        @Override
        protected Address doInBackground(String... strS) {
            try {
                List<Address> list = geocoder.getFromLocationName(query, 1);
                if (list != null && !list.isEmpty()) {
                    return list.get(0);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Address address) {
            sendResult(address);
        }
    }
}
