/*
 * One location reading for Pick_Up_Order: the last known location of the GPS provider, or of the
 * network provider when GPS has none, taken once in the constructor. When neither provider is on,
 * canGetLocation() is false and showSettingsAlert() offers the location settings.
 */
package com.example.nxtmal_deliveryboy;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.util.Log;

public class GpsTracker {
    private final Context mContext;
    /**
     * Set to true as soon as either provider is enabled, even when no fix is found. For example,
     * with network on and no cached fix it reads true, and both coordinates stay 0.0.
     */
    boolean canGetLocation = false;
    Location location;
    double latitude, longitude;
    LocationManager locationManager;

    public GpsTracker(Context context) {
        this.mContext = context;
        getLocation();
    }

    /**
     * The permission is not checked here. If getLastKnownLocation throws SecurityException,
     * canGetLocation may already be true while location stays null and the coordinates stay 0.0.
     */
    @SuppressLint("MissingPermission")
    private void getLocation() {
        try {
            locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (isGPSEnabled || isNetworkEnabled) {
                this.canGetLocation = true;
                if (isGPSEnabled) {
                    location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                }
                // The network provider is asked only when GPS gave no fix, so a stale GPS fix
                // still wins over a newer network one.
                if (location == null && isNetworkEnabled) {
                    location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
                if (location != null) {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        // Logs "null" when neither provider had a last known location.
        Log.d("gps_location", String.valueOf(location));
    }

    public boolean canGetLocation() {
        return this.canGetLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * The dialog needs a context that can show windows, such as an Activity; the constructor's
     * context is used here.
     */
    public void showSettingsAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setTitle("GPS Settings");
        alertDialog.setMessage("GPS is not enabled. Do you want to go to settings menu?");
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Started from mContext. With an Activity context no NEW_TASK flag is needed, and
                // the user returns here with back.
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                mContext.startActivity(intent);
            }
        });
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }
}
