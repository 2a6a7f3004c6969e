/*
 * Drives the delivery company's screens under Robolectric against an API server that setUp starts
 * and tearDown stops around every test. Each test signs in through TestSupport.login and builds
 * the activity that the returned intent names. It then polls with TestSupport.waitFor until the
 * screen's requests have filled its views. The helpers chain screens: tile taps a home button and
 * opens the intent that TestSupport.nextScreen reports, and row and orderNos read
 * Delivery_Company_Od_List_B items from a list adapter. Assertions compare view text, toasts,
 * captured logs and the server's outbox of pushes with the accounts and orders the server holds.
 */
package com.example.nxtmal_deliveryboy.Delivery_Comapny_Screens;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.nxtmal_deliveryboy.Account_Screen.Account;
import com.example.nxtmal_deliveryboy.All_Api;
import com.example.nxtmal_deliveryboy.Home;
import com.example.nxtmal_deliveryboy.JSONParser;
import com.example.nxtmal_deliveryboy.Pick_Up_Order;
import com.example.nxtmal_deliveryboy.R;
import com.example.nxtmal_deliveryboy.TestSupport;
import com.google.firebase.iid.FirebaseInstanceId;

import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import stubs.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The delivery company's home, assigning a delivery boy, and the delivery status. */
@RunWith(RobolectricTestRunner.class)
public class DeliveryCompanyTest {
    /**
     * Kept so that tests can read the server's outbox of sent pushes and its port.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        // Must run before any sign-in, because TestSupport.login and every screen request go to
        // this server.
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        // JUnit runs this after a failed test too, so a failing assertion does not leave the
        // server running.
        TestSupport.stopServer();
    }

    /**
     * setup() runs create, start and resume with the given intent, so onCreate reads the intent's
     * extras as it would on a device.
     */
    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Accepts either an activity or an inflated row, because rows built by getView are not
     * attached to the activity; throws ClassCastException if the id is not a TextView.
     */
    private static String text(Object parent, int id) {
        View v = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /** Signs in and opens the home screen that Login chose, once its balance is shown. */
    private static Delivery_Company_Home home(String email, String password) {
        Intent intent = TestSupport.login(email, password);
        // Fails early if the account's role sent Login to a different screen.
        assertEquals(Delivery_Company_Home.class.getName(), intent.getComponent().getClassName());
        Delivery_Company_Home home = open(Delivery_Company_Home.class, intent);
        // The 'nxtWAL' prefix in the balance text is the sign that the home data has loaded.
        TestSupport.waitFor(() -> text(home, R.id.tv_trans_bal).startsWith("nxtWAL"));
        return home;
    }

    /** Taps a home tile and opens the screen it starts, once that screen has loaded. */
    private static <T extends Activity> T tile(Delivery_Company_Home home, int tile, Class<T> cls) {
        // The click only records a start intent; Robolectric does not launch it, so nextScreen
        // fetches that intent and open builds the screen.
        home.findViewById(tile).performClick();
        T screen = open(cls, TestSupport.nextScreen(home));
        // The shimmer is hidden once the list load has ended, whether or not any orders were
        // found.
        TestSupport.waitFor(() -> screen.findViewById(R.id.shimmer_view_container).getVisibility() == View.GONE);
        return screen;
    }

    /** The row of the given order in a list of Delivery_Company_Od_List_B. */
    private static View row(ListView list, String orderNo) {
        // The adapter is set only after the load returns, so reading it earlier would throw
        // NullPointerException.
        TestSupport.waitFor(() -> list.getAdapter() != null);
        // Linear scan that returns the first match, or null when the order is absent, in which
        // case the caller's next findViewById throws NullPointerException.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((Delivery_Company_Od_List_B) list.getAdapter().getItem(i)).getOrderNo().equals(orderNo)) {
                // A null convertView makes the adapter inflate a fresh row that is detached from
                // the list, and text can read it.
                return list.getAdapter().getView(i, null, list);
            }
        }
        return null;
    }

    private static ArrayList<String> orderNos(ListView list) {
        ArrayList<String> nos = new ArrayList<>();
        // An unset adapter yields an empty list instead of throwing, which covers screens that
        // show their empty layout.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            nos.add(((Delivery_Company_Od_List_B) list.getAdapter().getItem(i)).getOrderNo());
        }
        return nos;
    }

    @Test
    public void homeShowsTheCompanyAndSendsTheDeviceToken() {
        Delivery_Company_Home home = home("company@nxt.test", "company123");
        assertEquals("Swift Couriers", text(home, R.id.other_company_name));
        assertEquals("Referral Code - SWFT", text(home, R.id.referral_tv));
        assertEquals("nxtWAL Balance - 150", text(home, R.id.tv_trans_bal));
        // The server answers the update with the device id it now holds for the company.
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        // Works on a copy of the captured entries, so lines logged while the wait polls do not
        // disturb the stream.
        TestSupport.waitFor(() -> new ArrayList<>(ShadowLog.getLogsForTag("device_s: ")).stream()
                .anyMatch(l -> l.msg.contains("\"MP02Key\":\"10\",\"deviceid\":\"" + token + "\"")));
    }

    @Test
    public void assigningRaviPushesToHisDeviceAndDropsTheOrder() {
        Assign_Delivery_Boy assign = tile(home("company@nxt.test", "company123"), R.id.delivery_boy_oc, Assign_Delivery_Boy.class);
        ListView orders = assign.findViewById(R.id.deliver_boy_list);
        // Both of the company's orders are waiting for a delivery boy before the assignment.
        assertEquals(Arrays.asList("ORD1001", "ORD1002"), orderNos(orders));
        // The dy_verfiy view inside the row opens that order's details screen.
        row(orders, "ORD1001").findViewById(R.id.dy_verfiy).performClick();
        Assign_Delivery_Boy_Details details = open(Assign_Delivery_Boy_Details.class, TestSupport.nextScreen(assign));
        assertEquals("Meena", text(details, R.id.cus_name_as));

        details.findViewById(R.id.bt_delivery_boy_as).performClick();
        Delivery_Boy_Details boys = open(Delivery_Boy_Details.class, TestSupport.nextScreen(details));
        ListView boyList = boys.findViewById(R.id.boy_list);
        TestSupport.waitFor(() -> boyList.getAdapter() != null);
        // Two boys are listed, and Ravi comes first.
        assertEquals(2, boyList.getAdapter().getCount());
        View ravi = boyList.getAdapter().getView(0, null, boyList);
        assertEquals("Ravi", text(ravi, R.id.boy_name));
        assertEquals("9000000002", text(ravi, R.id.boy_mobile));
        // Choosing position 0 picks Ravi, and the picker answers by starting the details screen
        // with its choice and finishing itself.
        boyList.performItemClick(ravi, 0, 0);
        Intent picked = TestSupport.nextScreen(boys);
        assertTrue(boys.isFinishing());

        // The details screen is rebuilt from the picker's intent, which carries both the order
        // number and the driver name.
        Assign_Delivery_Boy_Details chosen = open(Assign_Delivery_Boy_Details.class, picked);
        assertEquals("ORD1001", text(chosen, R.id.order_no_as));
        assertEquals("Ravi", text(chosen, R.id.driver_name_as));
        assertEquals(View.VISIBLE, chosen.findViewById(R.id.bt_confirm_as).getVisibility());
        chosen.findViewById(R.id.bt_confirm_as).performClick();
        Intent back = TestSupport.nextScreen(chosen);

        assertEquals(Assign_Delivery_Boy.class.getName(), back.getComponent().getClassName());
        // Exactly one push is sent; entries read as device, title and body joined by '|', and the
        // whole entry is the assertion's failure message.
        assertEquals(1, server.outbox().size());
        assertTrue(server.outbox().get(0), server.outbox().get(0).startsWith("dev-ravi|Delivery Assigned|")
                && server.outbox().get(0).contains("ORD1001"));
        // Reopening the list shows that the server no longer offers ORD1001 for assignment.
        Assign_Delivery_Boy after = open(Assign_Delivery_Boy.class, back);
        TestSupport.waitFor(() -> after.findViewById(R.id.shimmer_view_container).getVisibility() == View.GONE);
        assertEquals(Arrays.asList("ORD1002"), orderNos(after.findViewById(R.id.deliver_boy_list)));
    }

    @Test
    public void confirmNeedsABoyAndToastsWhenTheServerRefuses() {
        // The order's extras alone, with no driver chosen yet.
        Intent order = new Intent().putExtra("MP12Key", "1002").putExtra("OrderNo", "ORD1002");
        TestSupport.login("company@nxt.test", "company123");
        Assign_Delivery_Boy_Details none = open(Assign_Delivery_Boy_Details.class, order);
        // The button is INVISIBLE but performClick still calls its listener, so the click reaches
        // the "no driver" guard.
        assertEquals(View.INVISIBLE, none.findViewById(R.id.bt_confirm_as).getVisibility());
        none.findViewById(R.id.bt_confirm_as).performClick();
        assertEquals("Select Driver", ShadowToast.getTextOfLatestToast());

        // Arun is chosen, but the order was assigned to Ravi meanwhile: the server refuses.
        new JSONParser().makeHttpRequest(All_Api.assign_deliveryboy_update, "GET", Arrays.asList(
                new BasicNameValuePair("orderid", "1002"), new BasicNameValuePair("staffid", "20"), new BasicNameValuePair("shopid", "1")));
        // Only driver extras are passed; after the server refuses, the screen must stay open and
        // show a toast.
        Assign_Delivery_Boy_Details arun = open(Assign_Delivery_Boy_Details.class, new Intent().putExtra("driver_name", "Arun")
                .putExtra("Mobile_No", "9000000003").putExtra("Driver_id", "21").putExtra("driver_device", "dev-arun"));
        arun.findViewById(R.id.bt_confirm_as).performClick();
        TestSupport.waitFor(() -> "Pls try again later!.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(arun.isFinishing());
        // A refused update sends no push.
        assertTrue(server.outbox().isEmpty());
    }

    @Test
    public void deliveryStatusListsTheCompanysOrders() {
        Delivery_Status status = tile(home("company@nxt.test", "company123"), R.id.delivery_company_oc, Delivery_Status.class);
        ListView list = status.findViewById(R.id.status_list);
        // Delivery_Status lists all five of the company's orders, whether they are assigned or
        // not.
        assertEquals(Arrays.asList("ORD1001", "ORD1002", "ORD2001", "ORD2002", "ORD3001"), orderNos(list));
        View delivered = row(list, "ORD3001");
        assertEquals("Order No : ORD3001", text(delivered, R.id.st_order_no));
        assertEquals("Meena", text(delivered, R.id.st_customer));
        // A delivered order shows its date and "Paid", while an undelivered one shows fixed text
        // in place of the date.
        assertEquals("2024-04-29", text(delivered, R.id.st_delivery_date));
        assertEquals("Paid", text(delivered, R.id.st_pay_status));
        View waiting = row(list, "ORD1001");
        assertEquals("Not delivered yet", text(waiting, R.id.st_delivery_date));
        assertEquals("Unpaid", text(waiting, R.id.st_pay_status));
    }

    @Test
    public void aCompanyWithoutOrdersSeesEmptyLists() {
        // Registers a fresh delivery company straight through the API, so it starts with no orders
        // and no balance.
        new JSONParser().makeHttpRequest(All_Api.Register_Delivery_Shop, "POST", Arrays.asList(
                new BasicNameValuePair("UserName", "Quick Drop"), new BasicNameValuePair("Email", "quick@nxt.test"),
                new BasicNameValuePair("Password", "quick123"), new BasicNameValuePair("CompanyType", "Delivery"),
                new BasicNameValuePair("base64Str", "AAAA")));
        Delivery_Company_Home home = home("quick@nxt.test", "quick123");
        // The new company's zero balance is shown as "0.00", unlike the "150" of the existing
        // company.
        assertEquals("nxtWAL Balance - 0.00", text(home, R.id.tv_trans_bal));
        Assign_Delivery_Boy assign = tile(home, R.id.delivery_boy_oc, Assign_Delivery_Boy.class);
        // An empty answer hides the list layout and shows emmty_layout in its place.
        assertEquals(View.VISIBLE, assign.findViewById(R.id.emmty_layout).getVisibility());
        assertEquals(View.GONE, assign.findViewById(R.id.deliver_boy_list_layout).getVisibility());
        Delivery_Status status = tile(home, R.id.delivery_company_oc, Delivery_Status.class);
        assertEquals(View.VISIBLE, status.findViewById(R.id.emmty_layout).getVisibility());
        assertEquals(View.GONE, status.findViewById(R.id.status_list_layout).getVisibility());
    }

    @Test
    public void deliveryStatusToastsWhenTheServerFails() {
        // Points requests at a '/down' path on the same server, where the test expects the
        // screen's request to fail.
        System.setProperty("api.base", "http://127.0.0.1:" + server.port() + "/down");
        // Opened directly with only the company key extra, without signing in first.
        Delivery_Status status = open(Delivery_Status.class, new Intent().putExtra("Mp10Key", "10"));
        TestSupport.waitFor(() -> "Please try again".equals(ShadowToast.getTextOfLatestToast()));
        // On failure no adapter is ever set, so it stays null rather than becoming empty.
        assertEquals(null, ((ListView) status.findViewById(R.id.status_list)).getAdapter());
    }

    @Test
    public void homeLinksOpenWhatTheyName() {
        Delivery_Company_Home home = home("company@nxt.test", "company123");
        BottomNavigationView nav = home.findViewById(R.id.bottom_nav);
        // Selecting the share tab opens a dialog instead of another screen.
        nav.setSelectedItemId(R.id.itemShare);
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        // The third option wraps a text send intent in a chooser.
        share.findViewById(R.id.option_three).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("referral code SWFT"));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.opus.nxtmal_deliveryboy"));
        share.findViewById(R.id.close).performClick();
        assertFalse(share.isShowing());

        home.findViewById(R.id.version_tv).performClick();
        // The version label opens the store page for this app's package.
        assertEquals("market://details?id=" + home.getPackageName(), shadowOf(home).getNextStartedActivity().getDataString());

        // Parallel arrays: selecting tabs[i] must start screens[i].
        int[] tabs = {R.id.itemOrder, R.id.itemPickup, R.id.itemAccount};
        Class<?>[] screens = {Home.class, Pick_Up_Order.class, Account.class};
        for (int i = 0; i < tabs.length; i++) {
            nav.setSelectedItemId(tabs[i]);
            // getNextStartedActivity consumes each intent, so each pass sees only the tab that was
            // just selected.
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        // Leaving for another tab finishes the home screen.
        assertTrue(home.isFinishing());
    }
}
