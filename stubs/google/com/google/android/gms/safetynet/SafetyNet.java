// Stand-in for Google's SafetyNet reCAPTCHA client (it cannot run here): getClient(...) gives a
// client whose check always passes.
package com.google.android.gms.safetynet;

import android.app.Activity;

public class SafetyNet {
    public static SafetyNetClient getClient(Activity activity) {
        return new SafetyNetClient();
    }
}
