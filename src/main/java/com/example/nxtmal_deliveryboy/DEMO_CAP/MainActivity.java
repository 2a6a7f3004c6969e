/*
 * A feedback form that asks for a SafetyNet reCAPTCHA check before it hides the form and shows a
 * done message. ButterKnife binds the three views in onCreate and wires the send button to
 * validateCaptcha. validateCaptcha first rejects blank input, then starts the asynchronous captcha
 * request. The success listener swaps the form for the message only when the returned token is
 * non-empty. The failure listener logs the error and leaves the form in place, so the user can try
 * again.
 */
package com.example.nxtmal_deliveryboy.DEMO_CAP;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.nxtmal_deliveryboy.R;
import com.google.android.gms.safetynet.SafetyNet;
import com.google.android.gms.safetynet.SafetyNetApi;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

public class MainActivity extends AppCompatActivity {
    private static final String TAG = MainActivity.class.getSimpleName();
    private static final String SAFETY_NET_API_SITE_KEY = "YOUR_RECAPTCHA_SITE_KEY";

    @BindView(R.id.input_feedback)
    EditText inputFeedback;

    @BindView(R.id.layout_feedback_form)
    LinearLayout layoutFeedbackForm;

    @BindView(R.id.message_feedback_done)
    TextView messageFeedbackDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must run after setContentView, because the bound ids are looked up in that layout.
        ButterKnife.bind(this);
    }

    @OnClick(R.id.btn_send)
    public void validateCaptcha() {
        String feedback = inputFeedback.getText().toString().trim();
        // The text is trimmed first, so input made only of spaces counts as empty and gets the
        // toast.
        if (TextUtils.isEmpty(feedback)) {
            Toast.makeText(getApplicationContext(), "Enter feedback!", Toast.LENGTH_LONG).show();
            return;
        }

        // The request is asynchronous. Passing the activity to each listener scopes it to the
        // activity, so callbacks are removed when the activity stops.
        SafetyNet.getClient(this).verifyWithRecaptcha(SAFETY_NET_API_SITE_KEY)
                .addOnSuccessListener(this, new OnSuccessListener<SafetyNetApi.RecaptchaTokenResponse>() {
                    @Override
                    public void onSuccess(SafetyNetApi.RecaptchaTokenResponse response) {
                        // An empty token leaves the form visible and shows nothing, so the user
                        // sees no change.
                        if (!response.getTokenResult().isEmpty()) {
                            layoutFeedbackForm.setVisibility(View.GONE);
                            messageFeedbackDone.setVisibility(View.VISIBLE);
                        }
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // On failure the form stays visible, so pressing send starts a fresh
                        // captcha request.
                        Log.d(TAG, "Captcha check failed: " + e.getMessage());
                        Toast.makeText(getApplicationContext(), "Captcha check failed, please try again", Toast.LENGTH_LONG).show();
                    }
                });
    }
}
