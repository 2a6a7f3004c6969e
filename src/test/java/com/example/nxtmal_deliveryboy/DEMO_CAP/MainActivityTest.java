/*
 * Tests of the feedback form behind a captcha check. send builds the screen, types the text,
 * presses send and drains the main looper, so that whatever the click posted has run before the
 * assertions. Real text hides the form and shows the done message. Text that is only spaces leaves
 * the form as it was and shows a toast.
 */
package com.example.nxtmal_deliveryboy.DEMO_CAP;

import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.example.nxtmal_deliveryboy.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Feedback is sent once the captcha check passes. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static MainActivity send(String feedback) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.inputFeedback.setText(feedback);
        activity.findViewById(R.id.btn_send).performClick();
        // Runs the tasks the click posted to the main looper, so visibility changes and toasts are
        // in place before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void sendingTextHidesTheFormAndShowsTheMessage() {
        MainActivity activity = send("Quick delivery, thank you");
        assertEquals(View.GONE, activity.layoutFeedbackForm.getVisibility());
        assertEquals(View.VISIBLE, activity.messageFeedbackDone.getVisibility());
    }

    @Test
    public void emptyTextKeepsTheForm() {
        // Spaces count as empty, so the feedback is trimmed before it is checked.
        MainActivity activity = send("  ");
        assertEquals("Enter feedback!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.layoutFeedbackForm.getVisibility());
        assertEquals(View.GONE, activity.messageFeedbackDone.getVisibility());
    }
}
