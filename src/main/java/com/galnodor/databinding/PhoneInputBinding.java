/*
 * Wraps a layout whose root is a LinearLayout and which holds a Material text input layout with
 * its edit text. inflate creates the view tree and passes the root to bind. bind looks up both
 * children and throws, naming the first one that is missing.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.galnodor.R;

public final class PhoneInputBinding implements ViewBinding {
  /**
   * The inflated root, exposed through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputLayout txtPhone;

  @NonNull
  public final TextInputEditText txtPhoneInput;

  private PhoneInputBinding(@NonNull LinearLayout rootView, @NonNull TextInputLayout txtPhone,
      @NonNull TextInputEditText txtPhoneInput) {
    this.rootView = rootView;
    this.txtPhone = txtPhone;
    this.txtPhoneInput = txtPhoneInput;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhoneInputBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhoneInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params to the inflater; attaching happens in the next lines
    // when requested.
    View root = inflater.inflate(2131492968, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhoneInputBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, so a missing one can be reported by name.
    int id;
    // If txt_phone is found but txt_phone_input is not, the break leaves id at txt_phone_input and
    // the throw names it.
    missingId: {
      id = R.id.txt_phone;
      TextInputLayout txtPhone = ViewBindings.findChildViewById(rootView, id);
      if (txtPhone == null) {
        break missingId;
      }

      id = R.id.txt_phone_input;
      TextInputEditText txtPhoneInput = ViewBindings.findChildViewById(rootView, id);
      if (txtPhoneInput == null) {
        break missingId;
      }

      // The root is cast unchecked to LinearLayout.
      return new PhoneInputBinding((LinearLayout) rootView, txtPhone, txtPhoneInput);
    }
    // Turns the numeric id into a readable resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
