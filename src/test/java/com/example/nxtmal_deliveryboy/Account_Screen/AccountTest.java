/*
 * Robolectric tests of the Account tab against a stub server that is started before each test and
 * stopped after it. The first test signs in through TestSupport, switches Home to the account tab,
 * builds Account from the intent Home started, and waits for the balances loaded over the network.
 * It then follows the rate link, the nxtWal points list and its back key, and logout. The second
 * test seeds the session directly with a login that has no email and builds Account with no
 * intent.
 */
package com.example.nxtmal_deliveryboy.Account_Screen;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.nxtmal_deliveryboy.Home;
import com.example.nxtmal_deliveryboy.Login;
import com.example.nxtmal_deliveryboy.R;
import com.example.nxtmal_deliveryboy.Session_NxtMal_D;
import com.example.nxtmal_deliveryboy.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The Account tab, its nxtWal points details and logout. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    @Before
    public void setUp() throws Exception {
        // Started before any activity is built, so the screens' network calls have a server to
        // reach.
        TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    private static String text(TextView v) {
        return v.getText().toString();
    }

    @Test
    public void showsProfileOpensPointsRatesAndLogsOut() {
        Home home = Robolectric.buildActivity(Home.class, TestSupport.login("boy@nxt.test", "boy123")).setup().get();
        ((BottomNavigationView) home.findViewById(R.id.bottom_nav)).setSelectedItemId(R.id.itemAccount);
        Account a = Robolectric.buildActivity(Account.class, TestSupport.nextScreen(home)).setup().get();
        // Both balances arrive asynchronously, so the test polls until both texts match before
        // asserting anything.
        TestSupport.waitFor(() -> text(a.points_wal).equals("nxtWal -40") && text(a.ezipay_Bal_tv).equals("Ezipay Balance  - 75"));
        assertEquals("Ravi", text(a.name));
        assertEquals("boy@nxt.test - 9000000002", text(a.mobile_email));
        assertEquals("Referral Code - RAVI", text(a.referral_tv));

        a.rate.performClick();
        assertEquals("market://details?id=com.example.nxtmal_deliveryboy", shadowOf(a).getNextStartedActivity().getDataString());

        a.nxtwal_lay.performClick();
        nxtWal_Points_Details d = Robolectric.buildActivity(nxtWal_Points_Details.class, TestSupport.nextScreen(a)).setup().get();
        // The adapter stays null until the points response has been bound to the list.
        TestSupport.waitFor(() -> d.points_list.getAdapter() != null);
        ListView list = d.points_list;
        assertEquals(2, list.getAdapter().getCount());
        // Index 1 is the second of the two entries; each item is a map keyed Date, Points and
        // Description.
        assertEquals(Map.of("Date", "2024-04-28", "Points", "15", "Description", "Ten deliveries on time"), list.getAdapter().getItem(1));
        d.onBackPressed();
        assertEquals(Account.class.getName(), TestSupport.nextScreen(d).getComponent().getClassName());

        a.logout.performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        // Here btn_not_ok is the button that logs out: afterwards MP10Key is null and Login is
        // started.
        ask.findViewById(R.id.btn_not_ok).performClick();
        Session_NxtMal_D session = new Session_NxtMal_D(RuntimeEnvironment.getApplication());
        assertNull(session.getMP10Key());
        Intent next = TestSupport.nextScreen(a);
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
        Login login = Robolectric.buildActivity(Login.class, next).setup().get();
        // Login does not finish itself straight away when started with the cleared session.
        assertFalse(login.isFinishing());
    }

    @Test
    public void missingEmailReadsUnavailable() {
        // The blank string arguments seed a login that has no email.
        new Session_NxtMal_D(RuntimeEnvironment.getApplication())
                .createLoginSession("20", "20", "Ravi", "9000000002", "", "", "Delivery", "RAVI", "5", "1");
        Account a = Robolectric.buildActivity(Account.class).setup().get();
        // A non-empty balance shows that loading has finished before the email line is checked.
        TestSupport.waitFor(() -> a.ezipay_Bal_tv.length() > 0);
        // The whole line reads "Unavailable", with no mobile number after it.
        assertEquals("Unavailable", text(a.mobile_email));
    }
}
