/*
 * Binds the country_phone_form layout, whose root is a RelativeLayout, to ten typed children: a
 * country autocomplete with its dropdown icon, a back button, a confirm card, a phone code
 * container, a hint text, and a TextInputLayout and TextInputEditText pair each for name and
 * phone. Inflation always passes through bind, which resolves the ten ids in order and calls the
 * private constructor only if every one is present. A missing id ends the lookups at once and
 * raises a NullPointerException carrying that id's resource name.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.galnodor.R;

public final class CountryPhoneFormBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AutoCompleteTextView autoCompleteCountry;

  /**
   * Bound from id backPress and typed as a plain ImageButton.
   */
  @NonNull
  public final ImageButton backButton;

  /**
   * Bound from id btnConfirm and typed as CardView, not as a button class.
   */
  @NonNull
  public final CardView confirmButton;

  @NonNull
  public final ImageView dropDownCountry;

  @NonNull
  public final ConstraintLayout phoneCodeContainer;

  /**
   * Bound from id textView2.
   */
  @NonNull
  public final TextView hintText;

  /**
   * nameLayout and nameInput are looked up separately, txtName and then txtNameInput, so each
   * needs its own id in the layout; the same holds for phoneLayout and phoneInput.
   */
  @NonNull
  public final TextInputLayout nameLayout;

  @NonNull
  public final TextInputEditText nameInput;

  @NonNull
  public final TextInputLayout phoneLayout;

  @NonNull
  public final TextInputEditText phoneInput;

  /**
   * txtName and txtPhone share a type, as do txtNameInput and txtPhoneInput, so swapping either
   * pair in the call from bind would compile yet store the wrong views.
   */
  private CountryPhoneFormBinding(@NonNull RelativeLayout rootView,
      @NonNull AutoCompleteTextView autoCompleteCountry, @NonNull ImageButton backPress,
      @NonNull CardView btnConfirm, @NonNull ImageView dropDownCountry,
      @NonNull ConstraintLayout phoneCodeContainer, @NonNull TextView textView2,
      @NonNull TextInputLayout txtName, @NonNull TextInputEditText txtNameInput,
      @NonNull TextInputLayout txtPhone, @NonNull TextInputEditText txtPhoneInput) {
    this.rootView = rootView;
    this.autoCompleteCountry = autoCompleteCountry;
    this.backButton = backPress;
    this.confirmButton = btnConfirm;
    this.dropDownCountry = dropDownCountry;
    this.phoneCodeContainer = phoneCodeContainer;
    this.hintText = textView2;
    this.nameLayout = txtName;
    this.nameInput = txtNameInput;
    this.phoneLayout = txtPhone;
    this.phoneInput = txtPhoneInput;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CountryPhoneFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CountryPhoneFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout parameters for the RelativeLayout root from
    // its layout_ attributes, while false keeps the root detached until the explicit addView.
    View root = inflater.inflate(R.layout.country_phone_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CountryPhoneFormBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // For example, if txtPhone is absent, the first eight lookups succeed, the ninth sets id to
    // R.id.txtPhone and breaks, txtPhoneInput is never searched, and the message names txtPhone.
    missingId: {
      id = R.id.autoCompleteCountry;
      AutoCompleteTextView autoCompleteCountry = ViewBindings.findChildViewById(rootView, id);
      if (autoCompleteCountry == null) {
        break missingId;
      }

      id = R.id.backPress;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.btnConfirm;
      CardView confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.dropDownCountry;
      ImageView dropDownCountry = ViewBindings.findChildViewById(rootView, id);
      if (dropDownCountry == null) {
        break missingId;
      }

      id = R.id.phoneCodeContainer;
      ConstraintLayout phoneCodeContainer = ViewBindings.findChildViewById(rootView, id);
      if (phoneCodeContainer == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = R.id.txtName;
      TextInputLayout nameLayout = ViewBindings.findChildViewById(rootView, id);
      if (nameLayout == null) {
        break missingId;
      }

      id = R.id.txtNameInput;
      TextInputEditText nameInput = ViewBindings.findChildViewById(rootView, id);
      if (nameInput == null) {
        break missingId;
      }

      id = R.id.txtPhone;
      TextInputLayout phoneLayout = ViewBindings.findChildViewById(rootView, id);
      if (phoneLayout == null) {
        break missingId;
      }

      id = R.id.txtPhoneInput;
      TextInputEditText phoneInput = ViewBindings.findChildViewById(rootView, id);
      if (phoneInput == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root, or it throws ClassCastException after all ten
      // lookups have passed.
      return new CountryPhoneFormBinding((RelativeLayout) rootView, autoCompleteCountry, backButton,
          confirmButton, dropDownCountry, phoneCodeContainer, hintText, nameLayout, nameInput,
          phoneLayout, phoneInput);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
