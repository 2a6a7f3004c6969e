// Stand-in for Google's Places SDK (Autocomplete): builds the Intent of the stand-in picker
// (AutocompleteActivity) and reads its result back.
package com.google.android.libraries.places.widget;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.List;

public final class Autocomplete {

    static final String EXTRA_NAME = "place_name";
    static final String EXTRA_ADDRESS = "place_address";
    static final String EXTRA_LAT_LNG = "place_lat_lng";
    static final String EXTRA_STATUS = "place_status";

    private Autocomplete() {
    }

    public static class IntentBuilder {

        /**
         * Mode and fields are ignored here; Google's builder uses them for the picker's look and
         * the Place fields returned.
         */
        public IntentBuilder(AutocompleteActivityMode mode, List<Place.Field> fields) {
        }

        public Intent build(Context context) {
            return new Intent(context, AutocompleteActivity.class);
        }
    }

    public static Place getPlaceFromIntent(Intent intent) {
        LatLng latLng = intent.getParcelableExtra(EXTRA_LAT_LNG);
        return new Place(intent.getStringExtra(EXTRA_NAME), intent.getStringExtra(EXTRA_ADDRESS), latLng);
    }

    public static Status getStatusFromIntent(Intent intent) {
        return intent.getParcelableExtra(EXTRA_STATUS);
    }
}
