package com.example.nxtmal_deliveryboy;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app at its launcher, Login, in Robolectric (the app's host here) against the server
 * that the api.base setting names, and prints what the screen shows:
 *   mvn test -Dtest=AppStart -Dapi.base=http://127.0.0.1:8080 [-Demail=... -Dpassword=...]
 * With an email and a password it signs in and prints the screen that Login opened.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        Activity screen = Robolectric.buildActivity(Login.class).setup().get();
        String email = System.getProperty("email");
        if (email != null) {
            Intent next = TestSupport.login(email, System.getProperty("password", ""));
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            TestSupport.waitFor(() -> true);
            Thread.sleep(1500);
            TestSupport.waitFor(() -> true);
        }
        System.out.println("== " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
    }
}
