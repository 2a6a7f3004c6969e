/*
 * Checks Login's routing by role, its form checks, and Forgot_Password against a server that each
 * test starts and stops. A sign-in is judged by the intent Login starts: company accounts go to
 * Delivery_Company_Home and delivery-boy accounts go to Home. Session_NxtMal_D keeps the signed-in
 * user, so a test logs out before signing in as someone else. A stored session also makes a new
 * Login skip the form.
 */
package com.example.nxtmal_deliveryboy;

import android.content.Intent;
import android.widget.EditText;

import com.example.nxtmal_deliveryboy.Delivery_Comapny_Screens.Delivery_Company_Home;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Sign-in and forgot password on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Held so that a test can stop the server partway through and make its requests fail.
     */
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void stop() {
        TestSupport.stopServer();
    }

    @Test
    public void signInOpensTheHomeOfTheRole() {
        assertEquals(Delivery_Company_Home.class.getName(),
                TestSupport.login("company@nxt.test", "company123").getComponent().getClassName());
        // Without this, Login would skip the form and route by the company's stored session, as
        // storedSessionSkipsTheForm shows.
        new Session_NxtMal_D(RuntimeEnvironment.getApplication()).logoutUser();
        assertEquals(Home.class.getName(),
                TestSupport.login("boy@nxt.test", "boy123").getComponent().getClassName());
    }

    @Test
    public void storedSessionSkipsTheForm() {
        TestSupport.login("boy@nxt.test", "boy123");
        Login again = Robolectric.buildActivity(Login.class).setup().get();
        // With a session stored, Login starts Home without any input.
        assertEquals(Home.class.getName(), TestSupport.nextScreen(again).getComponent().getClassName());
    }

    @Test
    public void emptyFieldsAndWrongPasswordStayOnTheForm() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        EditText mail = login.findViewById(R.id.login_mail), pass = login.findViewById(R.id.login_pass);
        // Email is checked before password, and each check shows its own toast, whose text has
        // spaces at both ends.
        login.findViewById(R.id.login_signin).performClick();
        assertEquals(" Enter your EmailId ", ShadowToast.getTextOfLatestToast());
        mail.setText("boy@nxt.test");
        login.findViewById(R.id.login_signin).performClick();
        assertEquals(" Enter your Password ", ShadowToast.getTextOfLatestToast());

        pass.setText("wrong");
        login.findViewById(R.id.login_signin).performClick();
        // A rejected sign-in clears the form, and the empty email field is the sign that the
        // answer has arrived.
        TestSupport.waitFor(() -> mail.getText().length() == 0);
        assertEquals("Username or Password is incorrect", ShadowToast.getTextOfLatestToast());
        assertEquals("", pass.getText().toString());
    }

    @Test
    public void failedRequestIsNotTakenForTheLastAnswer() {
        // A successful sign-in first leaves a good answer behind; once the server is stopped, the
        // same credentials must be rejected rather than reuse that answer.
        TestSupport.login("boy@nxt.test", "boy123");
        new Session_NxtMal_D(RuntimeEnvironment.getApplication()).logoutUser();
        server.stop();
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        EditText mail = login.findViewById(R.id.login_mail);
        mail.setText("boy@nxt.test");
        ((EditText) login.findViewById(R.id.login_pass)).setText("boy123");
        login.findViewById(R.id.login_signin).performClick();
        TestSupport.waitFor(() -> mail.getText().length() == 0);
        assertEquals("Username or Password is incorrect", ShadowToast.getTextOfLatestToast());
        // The failed attempt leaves the user on Login.
        assertFalse(login.isFinishing());
    }

    @Test
    public void forgotPasswordSendsTheMailAndReturnsToLogin() {
        Forgot_Password forgot = Robolectric.buildActivity(Forgot_Password.class).setup().get();
        EditText mail = forgot.findViewById(R.id.ft_mail);
        forgot.findViewById(R.id.ft_send).performClick();
        // The toast for a missing email here has no leading space, unlike Login's.
        assertEquals("Enter your EmailId ", ShadowToast.getTextOfLatestToast());

        mail.setText("nobody@nxt.test");
        forgot.findViewById(R.id.ft_send).performClick();
        // The count of two (the empty-field toast plus one more) is the sign that the reply for an
        // unknown address arrived; the field is then cleared.
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("", mail.getText().toString());

        mail.setText("boy@nxt.test");
        forgot.findViewById(R.id.ft_send).performClick();
        // A known address returns the user to Login and confirms by toast which address the mail
        // went to.
        Intent back = TestSupport.nextScreen(forgot);
        assertEquals(Login.class.getName(), back.getComponent().getClassName());
        assertEquals("Password has been sent to boy@nxt.test", ShadowToast.getTextOfLatestToast());
    }
}
