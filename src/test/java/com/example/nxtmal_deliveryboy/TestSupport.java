package com.example.nxtmal_deliveryboy;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import stubs.server.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in server for a test, waits on the app's background tasks, and signs in. */
public final class TestSupport {
    private static ApiServer server;

    public static ApiServer startServer() throws IOException {
        server = ApiServer.start(0);
        System.setProperty("api.base", "http://127.0.0.1:" + server.port());
        return server;
    }

    public static void stopServer() {
        if (server != null) server.stop();
        server = null;
        System.clearProperty("api.base");
    }

    /** Runs the main looper until the condition holds: AsyncTasks finish on real threads. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in 15 s");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Signs in through the Login screen and returns the intent of the screen that it opened. */
    public static Intent login(String email, String password) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.login_mail)).setText(email);
        ((EditText) login.findViewById(R.id.login_pass)).setText(password);
        login.findViewById(R.id.login_signin).performClick();
        return nextScreen(login);
    }

    /** The next activity that the given one started, skipping permission requests. */
    public static Intent nextScreen(android.app.Activity activity) {
        ShadowActivity shadow = shadowOf(activity);
        Intent[] next = new Intent[1];
        waitFor(() -> {
            Intent i;
            while ((i = shadow.getNextStartedActivity()) != null) {
                if (i.getComponent() != null) {
                    next[0] = i;
                    return true;
                }
            }
            return false;
        });
        return next[0];
    }
}
