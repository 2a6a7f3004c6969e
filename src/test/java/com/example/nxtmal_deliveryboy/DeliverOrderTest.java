/*
 * Tests of delivering an order against the stub ApiServer, whose outbox records the push
 * notifications sent. Each screen is built from the intent the previous one started, read with
 * TestSupport.nextScreen. payment signs in, finds the order's row in Home's list, clicks it and
 * builds Payment, and otpScreen presses proceed to go one step further. The order list is read
 * through the static Home.order_list field.
 */
package com.example.nxtmal_deliveryboy;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubs.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A delivery boy delivers an order, Home -> Payment -> OTP_Screen -> Home. */
@RunWith(RobolectricTestRunner.class)
public class DeliverOrderTest {
    /**
     * Kept so the tests can read the pushes the app sent through server.outbox().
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

    /** Builds Home from the intent and waits until its list is bound; returns the order numbers. */
    static List<String> orders(Home home) {
        // order_list is static, so it is read from the class; its adapter is null until the orders
        // are bound.
        TestSupport.waitFor(() -> Home.order_list.getAdapter() != null);
        List<String> nos = new ArrayList<>();
        for (int i = 0; i < Home.order_list.getAdapter().getCount(); i++) {
            // Each list item is an Order_List_B.
            nos.add(((Order_List_B) Home.order_list.getAdapter().getItem(i)).getOrderNo());
        }
        return nos;
    }

    private Payment payment(String orderNo) {
        Home home = Robolectric.buildActivity(Home.class, TestSupport.login("boy@nxt.test", "boy123")).setup().get();
        ListView list = Home.order_list;
        // The order must be listed in Home; indexOf gives -1 otherwise.
        int pos = orders(home).indexOf(orderNo);
        // performItemClick needs a row view, so one is built from the adapter for that position.
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
        return Robolectric.buildActivity(Payment.class, TestSupport.nextScreen(home)).setup().get();
    }

    private OTP_Screen otpScreen(String orderNo) {
        Payment payment = payment(orderNo);
        payment.findViewById(R.id.bt_proceed).performClick();
        return Robolectric.buildActivity(OTP_Screen.class, TestSupport.nextScreen(payment)).setup().get();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void rightOtpDeliversPushesAndReturnsToHomeWithoutTheOrder() {
        // ORD2001 is unpaid: 200 for the order plus 40 delivery gives 240, all of which is to be
        // collected.
        Payment payment = payment("ORD2001");
        assertEquals("ORD2001", text(payment, R.id.pay_order_no));
        assertEquals("Unpaid", text(payment, R.id.pay_pay_type));
        assertEquals("200", text(payment, R.id.pay_order_amt));
        assertEquals("40", text(payment, R.id.pay_delivery_amt));
        assertEquals("240", text(payment, R.id.pay_total_amt));
        assertEquals("240", text(payment, R.id.pay_amt_paid));
        assertEquals("Kumar", text(payment, R.id.pay_cus_name));

        payment.findViewById(R.id.bt_proceed).performClick();
        OTP_Screen otp = Robolectric.buildActivity(OTP_Screen.class, TestSupport.nextScreen(payment)).setup().get();
        assertEquals("ORD2001", text(otp, R.id.test_or));
        ((EditText) otp.findViewById(R.id.otp_verify)).setText("1234");
        otp.findViewById(R.id.bt_verify).performClick();
        // Verification is asynchronous, so the test waits until a dialog with an ok button is
        // showing.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ok) != null);
        Dialog popup = ShadowDialog.getLatestDialog();
        popup.findViewById(R.id.ok).performClick();

        Intent back = TestSupport.nextScreen(otp);
        assertEquals(Home.class.getName(), back.getComponent().getClassName());
        // One push per delivery, recorded as device|title|body for customer Kumar.
        assertEquals(List.of("cust-kumar|Order Delivered|Your Order No. ORD2001 is delivered to you. Thanks for your support."), server.outbox());
        // Home is rebuilt from the intent OTP_Screen started, and the delivered order is gone from
        // the list.
        assertEquals(List.of("ORD2002"), orders(Robolectric.buildActivity(Home.class, back).setup().get()));
    }

    @Test
    public void paidOrderWithoutChargesCollectsNothing() {
        Payment payment = payment("ORD2002");
        // A paid order with no delivery charge shows "00.0" both to collect and as its charge.
        assertEquals("00.0", text(payment, R.id.pay_amt_paid));
        assertEquals("00.0", text(payment, R.id.pay_delivery_amt));
    }

    @Test
    public void orderWithoutOtpOrDeviceKeepsNothingOfTheLastOrder() {
        // Loading ORD2001 first gives the app an earlier order whose details could carry over to
        // the next one.
        payment("ORD2001");
        Payment next = Robolectric.buildActivity(Payment.class, new Intent().putExtra("MP12Key", "2002")
                .putExtra("OrderNo", "ORD2002").putExtra("PaymentStatus", "Paid").putExtra("DeliveryCharges", "null")).setup().get();
        // The customer name is blank rather than ORD2001's "Kumar".
        assertEquals("", text(next, R.id.pay_cus_name));
        next.findViewById(R.id.bt_proceed).performClick();
        Intent otp = TestSupport.nextScreen(next);
        // Neither the OTP nor the customer device id passes on from the earlier order.
        assertNull(otp.getStringExtra("OTP"));
        assertNull(otp.getStringExtra("CustomerDeviceid"));
    }

    @Test
    public void emptyOrWrongOtpToastsAndDeliversNothing() {
        OTP_Screen otp = otpScreen("ORD2001");
        EditText field = otp.findViewById(R.id.otp_verify);
        // An empty OTP only raises a toast; no delivery and no push follow.
        otp.findViewById(R.id.bt_verify).performClick();
        assertEquals(" Enter Customer OTP  ", ShadowToast.getTextOfLatestToast());

        field.setText("9999");
        otp.findViewById(R.id.bt_verify).performClick();
        // A wrong OTP is rejected asynchronously, so the test waits for the toast; the field is
        // then cleared.
        TestSupport.waitFor(() -> "Please enter correct OTP".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", field.getText().toString());
        assertTrue(server.outbox().isEmpty());
        // Nothing was pushed, and a fresh Home still lists ORD2001.
        assertTrue(orders(Robolectric.buildActivity(Home.class, new Intent()).setup().get()).contains("ORD2001"));
    }
}
