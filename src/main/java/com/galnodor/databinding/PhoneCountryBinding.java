/*
 * Exposes eleven descendant views of a LinearLayout-rooted layout as typed fields: two
 * TextInputLayout wrappers with their edit texts, an AutoCompleteTextView, buttons, images, a
 * title and two containers. Both inflate overloads inflate the layout and then call bind. bind can
 * also wrap a root inflated elsewhere. bind resolves the ids one after another in field order and
 * returns a fully populated binding, or throws on the first id it cannot find.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.galnodor.R;

public final class PhoneCountryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AutoCompleteTextView autoCompleteCountry;

  @NonNull
  public final ImageButton backPress;

  @NonNull
  public final Button btnAddPhone;

  @NonNull
  public final ImageView dropDownCountry;

  /**
   * Although it is a LinearLayout like the root, this is a descendant found by its own id, not the
   * root itself.
   */
  @NonNull
  public final LinearLayout pageToolbar;

  @NonNull
  public final ConstraintLayout phoneCodeContainer;

  @NonNull
  public final TextView title;

  /**
   * txtName and txtNameInput are looked up independently by id. So bind does not check that the
   * edit text sits inside that TextInputLayout; both only need to exist somewhere under the root.
   */
  @NonNull
  public final TextInputLayout txtName;

  @NonNull
  public final TextInputEditText txtNameInput;

  @NonNull
  public final TextInputLayout txtPhone;

  @NonNull
  public final TextInputEditText txtPhoneInput;

  private PhoneCountryBinding(@NonNull LinearLayout rootView,
      @NonNull AutoCompleteTextView autoCompleteCountry, @NonNull ImageButton backPress,
      @NonNull Button btnAddPhone, @NonNull ImageView dropDownCountry,
      @NonNull LinearLayout pageToolbar, @NonNull ConstraintLayout phoneCodeContainer,
      @NonNull TextView title, @NonNull TextInputLayout txtName,
      @NonNull TextInputEditText txtNameInput, @NonNull TextInputLayout txtPhone,
      @NonNull TextInputEditText txtPhoneInput) {
    this.rootView = rootView;
    this.autoCompleteCountry = autoCompleteCountry;
    this.backPress = backPress;
    this.btnAddPhone = btnAddPhone;
    this.dropDownCountry = dropDownCountry;
    this.pageToolbar = pageToolbar;
    this.phoneCodeContainer = phoneCodeContainer;
    this.title = title;
    this.txtName = txtName;
    this.txtNameInput = txtNameInput;
    this.txtPhone = txtPhone;
    this.txtPhoneInput = txtPhoneInput;
  }

  /**
   * Returns the LinearLayout type rather than View, so callers need no cast to use the root as
   * that layout.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhoneCountryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhoneCountryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build the root's LayoutParams from
    // the parent without adding it. The root itself is returned, not the parent.
    View root = inflater.inflate(2131492960, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhoneCountryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is reassigned before each lookup. For instance, if autoCompleteCountry is found but
      // backPress is not, id holds R.id.backPress when control breaks out. If an id occurs twice,
      // the match in the earliest child subtree is bound.
      id = R.id.autoCompleteCountry;
      AutoCompleteTextView autoCompleteCountry = ViewBindings.findChildViewById(rootView, R.id.autoCompleteCountry);
      if (autoCompleteCountry == null) {
        break missingId;
      }

      id = R.id.backPress;
      ImageButton backPress = ViewBindings.findChildViewById(rootView, R.id.backPress);
      if (backPress == null) {
        break missingId;
      }

      id = R.id.btnAddPhone;
      Button btnAddPhone = ViewBindings.findChildViewById(rootView, R.id.btnAddPhone);
      if (btnAddPhone == null) {
        break missingId;
      }

      id = R.id.dropDownCountry;
      ImageView dropDownCountry = ViewBindings.findChildViewById(rootView, R.id.dropDownCountry);
      if (dropDownCountry == null) {
        break missingId;
      }

      id = R.id.page_toolbar;
      LinearLayout pageToolbar = ViewBindings.findChildViewById(rootView, R.id.page_toolbar);
      if (pageToolbar == null) {
        break missingId;
      }

      id = R.id.phoneCodeContainer;
      ConstraintLayout phoneCodeContainer = ViewBindings.findChildViewById(rootView, R.id.phoneCodeContainer);
      if (phoneCodeContainer == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, R.id.title);
      if (title == null) {
        break missingId;
      }

      id = R.id.txtName;
      // The lookup is generic, so a view under this id that is not a TextInputLayout fails here
      // with ClassCastException.
      TextInputLayout txtName = ViewBindings.findChildViewById(rootView, R.id.txtName);
      if (txtName == null) {
        break missingId;
      }

      id = R.id.txtNameInput;
      TextInputEditText txtNameInput = ViewBindings.findChildViewById(rootView, R.id.txtNameInput);
      if (txtNameInput == null) {
        break missingId;
      }

      id = R.id.txtPhone;
      TextInputLayout txtPhone = ViewBindings.findChildViewById(rootView, R.id.txtPhone);
      if (txtPhone == null) {
        break missingId;
      }

      id = R.id.txtPhoneInput;
      TextInputEditText txtPhoneInput = ViewBindings.findChildViewById(rootView, R.id.txtPhoneInput);
      if (txtPhoneInput == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all eleven lookups pass, so a root of another
      // class throws ClassCastException at this point.
      return new PhoneCountryBinding((LinearLayout) rootView, autoCompleteCountry, backPress,
          btnAddPhone, dropDownCountry, pageToolbar, phoneCodeContainer, title, txtName,
          txtNameInput, txtPhone, txtPhoneInput);
    }
    // Reached only through a break, so id is the first view not found. The exception is a
    // NullPointerException carrying that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
