/*
 * Exercises Pick_Up_Order, the Pickup tab reached from Home, with the system LocationManager
 * shadowed so that GpsTracker sees a GPS state chosen by each test. Tests read the screen's fields
 * directly: the badge tv, pickup_list, latitude and longitude, and the empty and list layouts.
 * deliver marks an order delivered on the server through the OTP endpoint, and after a refresh the
 * list and badge drop that order. Location and call permissions are granted before every test, so
 * the GPS and call paths run.
 */
package com.example.nxtmal_deliveryboy;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.widget.ListView;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Pickup tab (Pick_Up_Order with GpsTracker). */
@RunWith(RobolectricTestRunner.class)
public class PickupTest {
    /**
     * Shadow of the application's LocationManager; tests set provider state on it before opening
     * the screen, because the tracker reads location while the screen starts.
     */
    private ShadowLocationManager location;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        // Granted up front so that the call button can start ACTION_CALL and the tracker can read
        // a location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE);
        location = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    /** Signs in, opens the Pickup tab from Home and waits for the first load to end. */
    private Pick_Up_Order pickups(String email, String password) {
        Home home = Robolectric.buildActivity(Home.class, TestSupport.login(email, password)).setup().get();
        ((BottomNavigationView) home.findViewById(R.id.bottom_nav)).setSelectedItemId(R.id.itemPickup);
        // Selecting the tab only records a start intent, so the screen is built from that intent.
        Pick_Up_Order p = Robolectric.buildActivity(Pick_Up_Order.class, TestSupport.nextScreen(home)).setup().get();
        // The first load counts as over only when the swipe spinner has stopped and the shimmer is
        // hidden.
        TestSupport.waitFor(() -> !p.swipeRefreshLayout.isRefreshing() && p.mShimmerViewContainer.getVisibility() == View.GONE);
        return p;
    }

    /** The next intent with this action that the screen started (dialog clicks run on the looper). */
    private static Intent started(android.app.Activity a, String action) {
        // Dialog button handlers post work to the main looper, and idling it runs them so that
        // their intents have been started.
        shadowOf(Looper.getMainLooper()).idle();
        Intent i;
        // Consumes intents with other actions along the way, so a later call will not see them;
        // throws AssertionError if none matches.
        while ((i = shadowOf(a).getNextStartedActivity()) != null) {
            if (action.equals(i.getAction())) return i;
        }
        throw new AssertionError("no " + action);
    }

    private static void deliver(String orderId, String otp) {
        // Verifying an order's OTP on the server marks it delivered, which removes it from the
        // pickup list.
        List<NameValuePair> p = List.of(new BasicNameValuePair("orderid", orderId), new BasicNameValuePair("otp", otp));
        new JSONParser().makeHttpRequest(All_Api.otp_verify_api, "GET", p);
    }

    @Test
    public void listsPickupsWithBadgeCallsNavigatesReloadsAndReadsGps() {
        // These coordinates are set as the last known GPS fix before the screen opens.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(13.0067);
        here.setLongitude(80.2571);
        location.setLocationEnabled(true);
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        location.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        Pick_Up_Order p = pickups("boy@nxt.test", "boy123");
        TestSupport.waitFor(() -> p.pickup_list.getAdapter() != null && p.pickup_list.getAdapter().getCount() == 2);
        // The badge shows the count of listed pickups.
        assertEquals("2", p.tv.getText().toString());
        // A tolerance of 1e-9 requires the tracker's coordinates to arrive unchanged.
        assertEquals(13.0067, p.latitude, 1e-9);
        assertEquals(80.2571, p.longitude, 1e-9);

        ListView list = p.pickup_list;
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("ORD2001", ((Pickup_List_B) list.getAdapter().getItem(0)).getOrderNo());
        // The call button first asks for confirmation, and only the positive button dials the
        // shop's number.
        row.findViewById(R.id.shop_call).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("tel:9000000101", started(p, Intent.ACTION_CALL).getDataString());
        // The navigation button opens Google Maps with the shop address as the destination.
        row.findViewById(R.id.shop_locnav).performClick();
        Intent nav = started(p, Intent.ACTION_VIEW);
        assertEquals("google.navigation:q=4 Main Road, Adyar, Chennai", nav.getData().toString());
        assertEquals("com.google.android.apps.maps", nav.getPackage());

        deliver("2001", "1234");
        // The refresh button reloads, and the wait ends when the badge drops from 2 to 1.
        p.refresh.performClick();
        TestSupport.waitFor(() -> "1".equals(p.tv.getText().toString()));
        assertEquals(1, p.pickup_list.getAdapter().getCount());
        deliver("2002", "5678");
        // Called directly, as the swipe gesture's listener would be.
        p.onRefresh();
        // With no pickups left, emmty_layout replaces the list and the badge reads 0.
        TestSupport.waitFor(() -> p.emmty_layout.getVisibility() == View.VISIBLE);
        assertEquals("0", p.tv.getText().toString());
        assertEquals(View.GONE, p.pickup_list_layout.getVisibility());
    }

    @Test
    public void noPickupsShowEmptyLayoutAndNoProviderOffersSettings() {
        // With both providers off, the tracker has no source and the screen offers location
        // settings.
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);

        // This delivery boy has no pickups, so the empty layout shows from the first load.
        Pick_Up_Order p = pickups("arun@nxt.test", "arun123");
        TestSupport.waitFor(() -> p.emmty_layout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, p.pickup_list_layout.getVisibility());
        assertEquals("0", p.tv.getText().toString());

        // Several dialogs may be showing; the one titled "GPS Settings" is found by its title, and
        // the last match wins.
        AlertDialog settings = null;
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && "GPS Settings".equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) settings = (AlertDialog) d;
        }
        assertTrue(settings != null && settings.isShowing());
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button opens the system location source settings.
        started(p, Settings.ACTION_LOCATION_SOURCE_SETTINGS);
    }
}
