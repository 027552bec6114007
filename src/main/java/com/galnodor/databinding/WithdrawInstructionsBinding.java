/*
 * Binds a linear-layout screen to typed fields: a toolbar, a back button, a label, a title, a text
 * input and a continue button. inflate inflates the layout, attaches it only when asked, and
 * delegates to bind. bind resolves the six children by id in order and either builds the binding
 * or throws, naming the first one missing.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;

public final class WithdrawInstructionsBinding implements ViewBinding {
  /**
   * Private root, exposed through getRoot as a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final Button continueButton;

  @NonNull
  public final TextView label;

  @NonNull
  public final LinearLayout toolbar;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextInputEditText instructionsInput;

  /**
   * Maps arguments to fields by position. The two TextView parameters, label and then title, would
   * swap silently if bind passed them in the wrong order.
   */
  private WithdrawInstructionsBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnBackPress, @NonNull Button btnContinueInstructions,
      @NonNull TextView labelWithdraw, @NonNull LinearLayout pageToolbar,
      @NonNull TextView titleWithdraw, @NonNull TextInputEditText txtInstructions) {
    this.rootView = rootView;
    this.backButton = btnBackPress;
    this.continueButton = btnContinueInstructions;
    this.label = labelWithdraw;
    this.toolbar = pageToolbar;
    this.title = titleWithdraw;
    this.instructionsInput = txtInstructions;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WithdrawInstructionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent supplies layout parameters even when attachToParent is false. Only when
   * attachToParent is true is the view added through addView, and parent must then be non-null.
   */
  @NonNull
  public static WithdrawInstructionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131492973, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WithdrawInstructionsBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first one missing is reported by its id.
    int id;
    // The first null lookup breaks out with id still set to it; the constructor runs only after
    // all six lookups succeed.
    missingId: {
      id = 2131296453;
      ImageButton btnBackPress = ViewBindings.findChildViewById(rootView, id);
      if (btnBackPress == null) {
        break missingId;
      }

      id = 2131296458;
      Button btnContinueInstructions = ViewBindings.findChildViewById(rootView, id);
      if (btnContinueInstructions == null) {
        break missingId;
      }

      id = 2131296840;
      TextView labelWithdraw = ViewBindings.findChildViewById(rootView, id);
      if (labelWithdraw == null) {
        break missingId;
      }

      // This id value also appears in other bindings of this package. The lookup is scoped to
      // rootView, so the same id in another layout does not collide.
      id = 2131297023;
      LinearLayout pageToolbar = ViewBindings.findChildViewById(rootView, id);
      if (pageToolbar == null) {
        break missingId;
      }

      id = 2131297335;
      TextView titleWithdraw = ViewBindings.findChildViewById(rootView, id);
      if (titleWithdraw == null) {
        break missingId;
      }

      id = 2131297401;
      TextInputEditText txtInstructions = ViewBindings.findChildViewById(rootView, id);
      if (txtInstructions == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new WithdrawInstructionsBinding((LinearLayout) rootView, btnBackPress,
          btnContinueInstructions, labelWithdraw, pageToolbar, titleWithdraw, txtInstructions);
    }
    // Example: if the text input is missing, the first five lookups succeed and id still holds the
    // input's value, so the exception names the input's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
