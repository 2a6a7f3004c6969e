/*
 * Walks a new company through the three sign-up screens, Register_Trading_Company,
 * Communication_Details and Additonal_Details, then checks the result by signing in. The helpers
 * build on each other: signUp opens the first screen from Login, and basic fills it in.
 * communication picks the address, places and confirm popup, and pickLogo and referral complete
 * the last screen. Each screen is built from the intent the previous one started, and server calls
 * are awaited through spinner contents, toasts or closing progress dialogs. Session_NxtMal_D
 * carries values between screens, so tests can set the referral and register type and then open
 * Additonal_Details directly.
 */
package com.example.nxtmal_deliveryboy.Register_Screen;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.example.nxtmal_deliveryboy.Delivery_Comapny_Screens.Delivery_Company_Home;
import com.example.nxtmal_deliveryboy.Login;
import com.example.nxtmal_deliveryboy.R;
import com.example.nxtmal_deliveryboy.Session_NxtMal_D;
import com.example.nxtmal_deliveryboy.TestSupport;
import com.google.android.libraries.places.widget.AutocompleteActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.Locale;

import stubs.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Registering a company over the three sign-up screens. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
    /**
     * Credentials used for registering and, in the first test, for signing in afterwards.
     */
    private static final String EMAIL = "new@nxt.test", PASS = "secret1";
    /**
     * Held so that noServerStopsSignUpWithoutCrashing can stop the server partway through.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String toast() {
        // Trimmed so that messages with padding spaces compare by their words; "Choose City " is
        // checked untrimmed where it is expected.
        return ShadowToast.getTextOfLatestToast().trim();
    }

    /** Login's "new sign-up" link, to the basic-details screen. */
    private static Register_Trading_Company signUp() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.new_signup).performClick();
        return open(Register_Trading_Company.class, TestSupport.nextScreen(login));
    }

    /** Fills the basic details with the given type and goes on to the communication screen. */
    private static Communication_Details basic(boolean trading) {
        Register_Trading_Company reg = signUp();
        type(reg, R.id.shop_name_et, "Quick Parcel");
        type(reg, R.id.shop_desc_et, "Parcels in town");
        type(reg, R.id.shop_email_et, EMAIL);
        type(reg, R.id.shop_mobile_et, "9000000099");
        type(reg, R.id.shop_password_et, PASS);
        type(reg, R.id.shop_confirm_password_et, PASS);
        // trading picks type_trading_rb; false picks type_delivery_rb.
        reg.findViewById(trading ? R.id.type_trading_rb : R.id.type_delivery_rb).performClick();
        reg.findViewById(R.id.next_one).performClick();
        Communication_Details comm = open(Communication_Details.class, TestSupport.nextScreen(reg));
        // Countries come from the server, so "India" being listed shows that the load has ended.
        waitForItem(comm, R.id.spin_country, "India");
        return comm;
    }

    /** Opens the address picker from the address field and searches it; null address = nothing found. */
    private static int pickAddress(Communication_Details comm, Address found) {
        comm.findViewById(R.id.shop_add_et).performClick();
        // The address field starts the picker for a result, and the request code is needed to send
        // the answer back.
        ShadowActivity.IntentForResult request = shadowOf(comm).getNextStartedActivityForResult();
        shadowOf(comm).getNextStartedActivity(); // so that a later nextScreen does not find the picker
        AutocompleteActivity picker = open(AutocompleteActivity.class, request.intent);
        // The picker's geocoder field is read by reflection so that its shadow can decide what the
        // search finds.
        Geocoder geocoder = ReflectionHelpers.getField(picker, "geocoder");
        // An empty result list means no match, and the picker then finishes with RESULT_ERROR.
        shadowOf(geocoder).setFromLocation(found == null ? Collections.emptyList() : Collections.singletonList(found));
        // The picker's content is a LinearLayout whose first child is the query field and whose
        // second child is the search button.
        LinearLayout box = (LinearLayout) ((android.view.ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) box.getChildAt(0)).setText("12 Beach Road");
        box.getChildAt(1).performClick();
        TestSupport.waitFor(picker::isFinishing);
        // Results are not passed between activities here, so the picker's result code and intent
        // are handed to comm by hand.
        shadowOf(comm).callOnActivityResult(request.requestCode, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Returned so that callers can tell success from AutocompleteActivity.RESULT_ERROR.
        return shadowOf(picker).getResultCode();
    }

    private static int indexOf(Spinner spinner, String item) {
        // Returns -1 when the item is not listed or the adapter is not set yet.
        for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++)
            if (item.equals(spinner.getAdapter().getItem(i))) return i;
        return -1;
    }

    private static void waitForItem(Activity a, int spinner, String item) {
        TestSupport.waitFor(() -> indexOf(a.findViewById(spinner), item) >= 0);
    }

    /** Selects an item (once listed) and lets its listener run. */
    private static void choose(Activity a, int id, String item) {
        waitForItem(a, id, item);
        Spinner spinner = a.findViewById(id);
        // Selects without animation; the listener runs later, and waiting for the selected item
        // lets it finish.
        spinner.setSelection(indexOf(spinner, item), false);
        TestSupport.waitFor(() -> item.equals(spinner.getSelectedItem()));
    }

    /** The shown dialog holding the given view (progress dialogs may have opened after it). */
    private static Dialog dialogWith(int id) {
        // Scans dialogs in the order they were shown and returns the first one that is still
        // showing and holds the view.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && d.findViewById(id) != null) return d;
        throw new AssertionError("no dialog with that view");
    }

    /** Address, places (a new city among them) and the confirm popup, to Additonal_Details. */
    private static Additonal_Details communication(Communication_Details comm) {
        Address address = new Address(Locale.US);
        address.setAddressLine(0, "12 Beach Road, Adyar, Chennai");
        address.setLatitude(13.0);
        address.setLongitude(80.25);
        pickAddress(comm, address);
        // The address line of the found Address fills the field.
        assertEquals("12 Beach Road, Adyar, Chennai", ((EditText) comm.findViewById(R.id.shop_add_et)).getText().toString());

        choose(comm, R.id.spin_country, "India");
        choose(comm, R.id.spin_state, "Tamil Nadu");
        // "Create New City" opens an add-city dialog instead of selecting a city.
        choose(comm, R.id.spin_city, "Create New City");
        Dialog add = dialogWith(R.id.add_tv);
        ((EditText) add.findViewById(R.id.add_tv)).setText("Vellore");
        add.findViewById(R.id.save_btn).performClick();
        // The saved city joins the list, and then an existing city is chosen so that areas can
        // load.
        waitForItem(comm, R.id.spin_city, "Vellore");
        choose(comm, R.id.spin_city, "Chennai");
        choose(comm, R.id.spin_area, "Adyar");

        comm.findViewById(R.id.next_two).performClick();
        // Next opens a confirm popup, and its p_yes_order button moves on.
        dialogWith(R.id.p_yes_order).findViewById(R.id.p_yes_order).performClick();
        Additonal_Details details = open(Additonal_Details.class, TestSupport.nextScreen(comm));
        // The session keeps the picked latitude as text, which is "13.0" for the address above.
        assertEquals("13.0", new Session_NxtMal_D(details).getShop_Lat());
        return details;
    }

    /** Taps the logo box, chooses the gallery, and returns a picked PNG to the screen. */
    private static void pickLogo(Additonal_Details details) {
        // This granted camera permission is the only difference from pickLogoWithoutCamera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        pickLogoWithoutCamera(details);
    }

    /** As pickLogo, with the camera permission not granted: the gallery needs none. */
    private static void pickLogoWithoutCamera(Additonal_Details details) {
        // A 900 by 600 bitmap encoded as PNG becomes the bytes that the content resolver returns
        // for uri; the quality of 100 has no effect on PNG.
        Bitmap image = Bitmap.createBitmap(900, 600, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(details.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));

        details.findViewById(R.id.shop_logo).performClick();
        // Item 0 of the logo dialog is the gallery, which must start ACTION_PICK.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult pick = shadowOf(details).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The gallery's answer is delivered by hand, with uri as its data.
        shadowOf(details).callOnActivityResult(pick.requestCode, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** Types a referral code and waits for the server's check. */
    private static void referral(Additonal_Details details, String code) {
        type(details, R.id.shop_refferal_et, code);
        // Typing starts the check, which shows a progress dialog; the dialog closing is the sign
        // that the answer arrived.
        Dialog progress = ShadowDialog.getLatestDialog();
        TestSupport.waitFor(() -> !progress.isShowing());
    }

    @Test
    public void registersDeliveryCompanyThatCanSignIn() {
        Additonal_Details details = communication(basic(false));
        // For a delivery company the delivery sign-up button shows and the category spinner is
        // hidden.
        assertEquals(View.VISIBLE, details.findViewById(R.id.signup_delivery).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.spin_category_layout).getVisibility());
        pickLogo(details);
        referral(details, "SWFT");
        // A valid code stays in the field.
        assertEquals("SWFT", ((EditText) details.findViewById(R.id.shop_refferal_et)).getText().toString());

        details.findViewById(R.id.signup_delivery).performClick();
        Intent home = TestSupport.nextScreen(details);
        assertEquals(Delivery_Company_Home.class.getName(), home.getComponent().getClassName());
        assertEquals("Quick Parcel", new Session_NxtMal_D(details).getFirstname());

        // Logging out and signing in again with the new credentials shows that the account exists
        // on the server.
        new Session_NxtMal_D(details).logoutUser();
        Intent signedIn = TestSupport.login(EMAIL, PASS);
        assertEquals(Delivery_Company_Home.class.getName(), signedIn.getComponent().getClassName());
        // A delivery company is stored with role "3".
        assertEquals("3", new Session_NxtMal_D(details).getRole_id());
    }

    @Test
    public void tradingCompanyNeedsKeywordAndCategory() {
        Additonal_Details details = communication(basic(true));
        // For a trading company the delivery button is hidden, and categories load from the
        // server.
        assertEquals(View.GONE, details.findViewById(R.id.signup_delivery).getVisibility());
        waitForItem(details, R.id.spin_category, "Pharmacy");
        pickLogo(details);
        View signup = details.findViewById(R.id.signup_trading);
        // The keyword is checked before the category, so two clicks meet two different toasts.
        signup.performClick();
        assertEquals("Enter Shop Key word", toast());
        type(details, R.id.shop_key_word_et, "medicines");
        signup.performClick();
        assertEquals("Choose Category", toast());

        choose(details, R.id.spin_category, "Pharmacy");
        signup.performClick();
        Session_NxtMal_D session = new Session_NxtMal_D(details);
        TestSupport.waitFor(() -> "Trading".equals(session.getCompanyType()));
        // The server gives a trading shop role "2", for which the code opens no screen.
        assertEquals("2", session.getRole_id());
        // Once the progress dialog closes, the screen is still open.
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(details.isFinishing());
    }

    @Test
    public void noServerStopsSignUpWithoutCrashing() {
        Session_NxtMal_D session = new Session_NxtMal_D(RuntimeEnvironment.getApplication());
        // Sets up the session as the earlier screens would, with the literal text "null" as the
        // referral and Trading as the type.
        session.createReferralSession("null");
        session.CheckRegister_Type("Trading");
        Additonal_Details trading = open(Additonal_Details.class, new Intent());
        choose(trading, R.id.spin_category, "Pharmacy");
        type(trading, R.id.shop_key_word_et, "medicines");
        pickLogoWithoutCamera(trading);
        // Stopped after the logo is loaded, so that only the network calls fail.
        server.stop();
        referral(trading, "SWFT");
        assertEquals("Please try again", toast());
        // A failed referral check clears the field.
        assertEquals("", ((EditText) trading.findViewById(R.id.shop_refferal_et)).getText().toString());
        trading.findViewById(R.id.signup_trading).performClick();
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Please try again", toast());
        assertFalse(trading.isFinishing());

        // The same session is switched to Delivery, which the new screen reads when it is created.
        session.CheckRegister_Type("Delivery");
        Additonal_Details delivery = open(Additonal_Details.class, new Intent());
        pickLogoWithoutCamera(delivery);
        delivery.findViewById(R.id.signup_delivery).performClick();
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(delivery.isFinishing());
    }

    @Test
    public void checksStopEachStep() {
        Register_Trading_Company reg = signUp();
        // An empty form stops at the company name first.
        reg.findViewById(R.id.next_one).performClick();
        assertEquals("Enter Company Name", toast());
        type(reg, R.id.shop_name_et, "Quick Parcel");
        type(reg, R.id.shop_desc_et, "Parcels");
        type(reg, R.id.shop_email_et, EMAIL);
        type(reg, R.id.shop_mobile_et, "9000000099");
        reg.findViewById(R.id.next_one).performClick();
        // The password is checked before the confirm match.
        assertEquals("Enter your Password", toast());
        type(reg, R.id.shop_password_et, PASS);
        type(reg, R.id.shop_confirm_password_et, "other");
        reg.findViewById(R.id.next_one).performClick();
        assertEquals("Password and Confirm Password do not match", toast());
        assertFalse(reg.isFinishing());

        type(reg, R.id.shop_confirm_password_et, PASS);
        reg.findViewById(R.id.next_one).performClick();
        Communication_Details comm = open(Communication_Details.class, TestSupport.nextScreen(reg));
        waitForItem(comm, R.id.spin_country, "India");
        // A search with no match returns RESULT_ERROR and leaves the address field empty.
        assertEquals(AutocompleteActivity.RESULT_ERROR, pickAddress(comm, null));
        comm.findViewById(R.id.next_two).performClick();
        assertEquals("Enter Address", toast());
        ((EditText) comm.findViewById(R.id.shop_add_et)).setText("12 Beach Road");
        comm.findViewById(R.id.next_two).performClick();
        // An address alone is not enough, because the country is checked next; the message has a
        // double space.
        assertEquals("Choose  country", toast());
        choose(comm, R.id.spin_country, "India");
        choose(comm, R.id.spin_state, "Tamil Nadu");
        // The cities are loaded but none is selected, so the city check stops the step.
        waitForItem(comm, R.id.spin_city, "Chennai");
        comm.findViewById(R.id.next_two).performClick();
        assertEquals("Choose City ", ShadowToast.getTextOfLatestToast());
        assertFalse(comm.isFinishing());

        // A bare Additonal_Details with no logo picked yet.
        Additonal_Details details = open(Additonal_Details.class, new Intent());
        details.findViewById(R.id.signup_delivery).performClick();
        // The logo is checked before anything else on this screen.
        assertEquals("Please Upload company logo", toast());
        referral(details, "ZZZZ");
        // An unknown code is rejected by toast, and the field is cleared.
        assertEquals("Invalid Referral Code", toast());
        assertEquals("", ((EditText) details.findViewById(R.id.shop_refferal_et)).getText().toString());
    }
}
