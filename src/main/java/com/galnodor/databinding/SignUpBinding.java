/*
 * Binds the sign-up form layout, rooted at a RelativeLayout, to thirty typed fields. These are a
 * loading bar and its container, the send card, the terms checkbox with its texts and container,
 * the form layout, and TextInputLayout wrappers paired with input views. The paired fields cover
 * name, mother's name, cpf, date, email, phone, password, password confirmation, referrer, city
 * and gender. Callers inflate through either inflate method, or call bind on a tree that already
 * exists. bind checks all thirty ids in order and builds the instance only when every one
 * resolves, so any field can be used without a null check.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Instances are immutable holders. Every view field is final and assigned exactly once, in the
 * private constructor.
 */
public final class SignUpBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressBar loadingBarSignUp;

  @NonNull
  public final CardView sendButton;

  @NonNull
  public final CheckBox termsCheckBox;

  @NonNull
  public final RelativeLayout loadingContainer;

  @NonNull
  public final LinearLayout formLayout;

  @NonNull
  public final TextView termsUseText;

  @NonNull
  public final LinearLayout termsUseContainer;

  @NonNull
  public final TextView termsTextView;

  @NonNull
  public final TextInputLayout confirmPasswordLayout;

  @NonNull
  public final TextInputLayout cpfLayout;

  @NonNull
  public final TextInputEditText cpfInput;

  @NonNull
  public final TextInputLayout dateLayout;

  @NonNull
  public final TextInputEditText dateInput;

  @NonNull
  public final TextInputLayout emailLayout;

  @NonNull
  public final TextInputEditText emailInput;

  @NonNull
  public final AutoCompleteTextView cityInput;

  @NonNull
  public final TextInputEditText confirmPasswordInput;

  @NonNull
  public final AutoCompleteTextView gendersInput;

  @NonNull
  public final TextInputLayout cityLayout;

  @NonNull
  public final TextInputLayout gendersLayout;

  @NonNull
  public final TextInputLayout motherNameLayout;

  @NonNull
  public final TextInputEditText motherNameInput;

  @NonNull
  public final TextInputLayout nameLayout;

  @NonNull
  public final TextInputEditText nameInput;

  @NonNull
  public final TextInputLayout passwordLayout;

  @NonNull
  public final TextInputEditText passwordInput;

  @NonNull
  public final TextInputLayout phoneLayout;

  @NonNull
  public final TextInputEditText phoneInput;

  @NonNull
  public final TextInputLayout referrerLayout;

  @NonNull
  public final TextInputEditText referrerInput;

  /**
   * Parameters arrive in the order of bind's lookups, which follow ascending ids rather than field
   * grouping. Each one is copied into its field below. Many parameters share a type, such as
   * TextInputLayout and TextInputEditText, so reordering this list without reordering the call in
   * bind would compile but bind views to the wrong fields.
   */
  private SignUpBinding(@NonNull RelativeLayout rootView, @NonNull ProgressBar LoadingBarSignUp,
      @NonNull CardView btnSend, @NonNull CheckBox checkBoxTerms,
      @NonNull RelativeLayout containerLoadingSingUp, @NonNull LinearLayout linearFormSignIn,
      @NonNull TextView termsUse, @NonNull LinearLayout termsUseContainer,
      @NonNull TextView textView2, @NonNull TextInputLayout txtConfirmPassword,
      @NonNull TextInputLayout txtCpf, @NonNull TextInputEditText txtCpfInput,
      @NonNull TextInputLayout txtDate, @NonNull TextInputEditText txtDateInput,
      @NonNull TextInputLayout txtEmail, @NonNull TextInputEditText txtEmailInput,
      @NonNull AutoCompleteTextView txtInputCity, @NonNull TextInputEditText txtInputConfirmPassword,
      @NonNull AutoCompleteTextView txtInputGenders, @NonNull TextInputLayout txtLayoutCity,
      @NonNull TextInputLayout txtLayoutGenders, @NonNull TextInputLayout txtMotherName,
      @NonNull TextInputEditText txtMotherNameInput, @NonNull TextInputLayout txtName,
      @NonNull TextInputEditText txtNameInput, @NonNull TextInputLayout txtPassword,
      @NonNull TextInputEditText txtPasswordInput, @NonNull TextInputLayout txtPhone,
      @NonNull TextInputEditText txtPhoneInput, @NonNull TextInputLayout txtReferrer,
      @NonNull TextInputEditText txtReferrerInput) {
    // The root is kept private and exposed only through getRoot, while the child views are public
    // fields.
    this.rootView = rootView;
    this.loadingBarSignUp = LoadingBarSignUp;
    this.sendButton = btnSend;
    this.termsCheckBox = checkBoxTerms;
    this.loadingContainer = containerLoadingSingUp;
    this.formLayout = linearFormSignIn;
    this.termsUseText = termsUse;
    this.termsUseContainer = termsUseContainer;
    this.termsTextView = textView2;
    this.confirmPasswordLayout = txtConfirmPassword;
    this.cpfLayout = txtCpf;
    this.cpfInput = txtCpfInput;
    this.dateLayout = txtDate;
    this.dateInput = txtDateInput;
    this.emailLayout = txtEmail;
    this.emailInput = txtEmailInput;
    // cityInput and gendersInput are AutoCompleteTextView, not TextInputEditText, so they can show
    // suggestions from an adapter. Their wrappers are cityLayout and gendersLayout, assigned a few
    // lines below.
    this.cityInput = txtInputCity;
    this.confirmPasswordInput = txtInputConfirmPassword;
    this.gendersInput = txtInputGenders;
    this.cityLayout = txtLayoutCity;
    this.gendersLayout = txtLayoutGenders;
    this.motherNameLayout = txtMotherName;
    this.motherNameInput = txtMotherNameInput;
    this.nameLayout = txtName;
    this.nameInput = txtNameInput;
    this.passwordLayout = txtPassword;
    this.passwordInput = txtPasswordInput;
    this.phoneLayout = txtPhone;
    this.phoneInput = txtPhoneInput;
    this.referrerLayout = txtReferrer;
    this.referrerInput = txtReferrerInput;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the top of the tree that contains every bound view. This is the view to hand to
    // setContentView or to return from a fragment's onCreateView.
    return rootView;
  }

  @NonNull
  public static SignUpBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the layout_ attributes on the root RelativeLayout are dropped. The
    // caller must give the view layout params when adding it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SignUpBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false keeps the inflater from attaching. The parent, if any, only shapes layout
    // params, and attachment is decided by the flag below.
    View root = inflater.inflate(2131492986, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent makes this call throw a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SignUpBinding bind(@NonNull View rootView) {
    // id holds the first view id that could not be found, for the error message.
    int id;
    // Every lookup first writes its id into id. Breaking out of this block therefore always leaves
    // id naming the first view that was not found. For example, if both the send card and the
    // phone input were missing, the message would name the send card, because it is checked
    // earlier.
    missingId: {
      id = 2131296267;
      // findChildViewById returns a generic type, so the assignment also casts. A view that exists
      // with this id but is not a ProgressBar causes a ClassCastException rather than the
      // missing-id message.
      ProgressBar loadingBarSignUp = ViewBindings.findChildViewById(rootView, id);
      if (loadingBarSignUp == null) {
        break missingId;
      }

      id = 2131296478;
      CardView sendButton = ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }

      id = 2131296526;
      CheckBox termsCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (termsCheckBox == null) {
        break missingId;
      }

      id = 2131296587;
      RelativeLayout loadingContainer = ViewBindings.findChildViewById(rootView, id);
      if (loadingContainer == null) {
        break missingId;
      }

      id = 2131296862;
      LinearLayout formLayout = ViewBindings.findChildViewById(rootView, id);
      if (formLayout == null) {
        break missingId;
      }

      id = 2131297282;
      TextView termsUseText = ViewBindings.findChildViewById(rootView, id);
      if (termsUseText == null) {
        break missingId;
      }

      id = 2131297283;
      LinearLayout termsUseContainer = ViewBindings.findChildViewById(rootView, id);
      if (termsUseContainer == null) {
        break missingId;
      }

      id = 2131297309;
      TextView termsTextView = ViewBindings.findChildViewById(rootView, id);
      if (termsTextView == null) {
        break missingId;
      }

      id = 2131297376;
      // The wrapper and its input are looked up separately. Finding a TextInputLayout does not
      // prove that its TextInputEditText is present, so each one needs its own check.
      TextInputLayout confirmPasswordLayout = ViewBindings.findChildViewById(rootView, id);
      if (confirmPasswordLayout == null) {
        break missingId;
      }

      id = 2131297381;
      TextInputLayout cpfLayout = ViewBindings.findChildViewById(rootView, id);
      if (cpfLayout == null) {
        break missingId;
      }

      id = 2131297382;
      TextInputEditText cpfInput = ViewBindings.findChildViewById(rootView, id);
      if (cpfInput == null) {
        break missingId;
      }

      id = 2131297383;
      TextInputLayout dateLayout = ViewBindings.findChildViewById(rootView, id);
      if (dateLayout == null) {
        break missingId;
      }

      id = 2131297384;
      TextInputEditText dateInput = ViewBindings.findChildViewById(rootView, id);
      if (dateInput == null) {
        break missingId;
      }

      id = 2131297386;
      TextInputLayout emailLayout = ViewBindings.findChildViewById(rootView, id);
      if (emailLayout == null) {
        break missingId;
      }

      id = 2131297387;
      TextInputEditText emailInput = ViewBindings.findChildViewById(rootView, id);
      if (emailInput == null) {
        break missingId;
      }

      id = 2131297389;
      // The city field must be an AutoCompleteTextView here. If the layout used a plain
      // TextInputEditText under this id, the implicit cast would fail.
      AutoCompleteTextView cityInput = ViewBindings.findChildViewById(rootView, id);
      if (cityInput == null) {
        break missingId;
      }

      id = 2131297390;
      TextInputEditText confirmPasswordInput = ViewBindings.findChildViewById(rootView, id);
      if (confirmPasswordInput == null) {
        break missingId;
      }

      id = 2131297394;
      AutoCompleteTextView gendersInput = ViewBindings.findChildViewById(rootView, id);
      if (gendersInput == null) {
        break missingId;
      }

      id = 2131297405;
      TextInputLayout cityLayout = ViewBindings.findChildViewById(rootView, id);
      if (cityLayout == null) {
        break missingId;
      }

      id = 2131297407;
      TextInputLayout gendersLayout = ViewBindings.findChildViewById(rootView, id);
      if (gendersLayout == null) {
        break missingId;
      }

      id = 2131297412;
      TextInputLayout motherNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (motherNameLayout == null) {
        break missingId;
      }

      id = 2131297413;
      TextInputEditText motherNameInput = ViewBindings.findChildViewById(rootView, id);
      if (motherNameInput == null) {
        break missingId;
      }

      id = 2131297414;
      TextInputLayout nameLayout = ViewBindings.findChildViewById(rootView, id);
      if (nameLayout == null) {
        break missingId;
      }

      id = 2131297415;
      TextInputEditText nameInput = ViewBindings.findChildViewById(rootView, id);
      if (nameInput == null) {
        break missingId;
      }

      id = 2131297416;
      TextInputLayout passwordLayout = ViewBindings.findChildViewById(rootView, id);
      if (passwordLayout == null) {
        break missingId;
      }

      id = 2131297417;
      TextInputEditText passwordInput = ViewBindings.findChildViewById(rootView, id);
      if (passwordInput == null) {
        break missingId;
      }

      id = 2131297418;
      TextInputLayout phoneLayout = ViewBindings.findChildViewById(rootView, id);
      if (phoneLayout == null) {
        break missingId;
      }

      id = 2131297419;
      TextInputEditText phoneInput = ViewBindings.findChildViewById(rootView, id);
      if (phoneInput == null) {
        break missingId;
      }

      id = 2131297421;
      TextInputLayout referrerLayout = ViewBindings.findChildViewById(rootView, id);
      if (referrerLayout == null) {
        break missingId;
      }

      id = 2131297422;
      TextInputEditText referrerInput = ViewBindings.findChildViewById(rootView, id);
      if (referrerInput == null) {
        break missingId;
      }

      // Reached only after all thirty lookups succeed. The cast also requires the root view to be
      // a RelativeLayout, or it throws a ClassCastException.
      return new SignUpBinding((RelativeLayout) rootView, loadingBarSignUp, sendButton,
          termsCheckBox, loadingContainer, formLayout, termsUseText, termsUseContainer,
          termsTextView, confirmPasswordLayout, cpfLayout, cpfInput, dateLayout, dateInput,
          emailLayout, emailInput, cityInput, confirmPasswordInput, gendersInput, cityLayout,
          gendersLayout, motherNameLayout, motherNameInput, nameLayout, nameInput, passwordLayout,
          passwordInput, phoneLayout, phoneInput, referrerLayout, referrerInput);
    }
    // id still holds the id that failed, and getResourceName turns it into a readable name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing view is reported. Other ids later in the sequence are not checked
    // once one fails.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
