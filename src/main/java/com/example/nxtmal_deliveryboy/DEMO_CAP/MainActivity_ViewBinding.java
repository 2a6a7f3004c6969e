/*
 * Binds MainActivity's views from a view tree into its fields and sends clicks on the send button
 * to validateCaptcha. unbind undoes both and can be called only once.
 */
package com.example.nxtmal_deliveryboy.DEMO_CAP;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.nxtmal_deliveryboy.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View btnSend;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // With no source view given, lookups start at the window's decor view, so the activity's
    // content view must already be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // string names the field in that error.
    target.inputFeedback = Utils.findRequiredViewAsType(source, R.id.input_feedback, "field 'inputFeedback'", EditText.class);
    target.layoutFeedbackForm = Utils.findRequiredViewAsType(source, R.id.layout_feedback_form, "field 'layoutFeedbackForm'", LinearLayout.class);
    target.messageFeedbackDone = Utils.findRequiredViewAsType(source, R.id.message_feedback_done, "field 'messageFeedbackDone'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_send, "method 'validateCaptcha'");
    btnSend = view;
    // The debouncing listener drops rapid repeated clicks, so validateCaptcha is not run twice by
    // one double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.validateCaptcha();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second call throws, because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.inputFeedback = null;
    target.layoutFeedbackForm = null;
    target.messageFeedbackDone = null;

    // Removing the listener drops the anonymous class's reference to the activity along with the
    // button reference.
    btnSend.setOnClickListener(null);
    btnSend = null;
  }
}
