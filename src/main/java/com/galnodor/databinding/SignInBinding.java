/*
 * Gives typed access to the sign_in layout's 25 required views. These are the login cards, the
 * CPF, phone and password input fields with their wrappers, the phone-code and country views, the
 * loading indicators, the help controls and several text labels. Callers reach bind either through
 * the inflate overloads, which inflate R.layout.sign_in, or by passing an existing view. bind
 * looks the views up in a fixed order and builds the binding only when every one is found. A
 * single missing id ends the search and raises NullPointerException naming that id, so every
 * instance has all 25 fields set.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.galnodor.R;

public final class SignInBinding implements ViewBinding {
  /**
   * bind casts its argument to RelativeLayout to fill this field, so a sign_in root of another
   * type fails with ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Field names are camel-cased ids. This one comes from id LoadingBarSignIn, with its leading
   * capital lowered here.
   */
  @NonNull
  public final ProgressBar loadingBarSignIn;

  @NonNull
  public final MaterialCardView boxPhoneCode;

  @NonNull
  public final CardView btnHelpWhatsApp;

  @NonNull
  public final CardView btnLogin;

  @NonNull
  public final RelativeLayout containerLoadingSignIn;

  @NonNull
  public final AppCompatTextView countrySelected;

  @NonNull
  public final RelativeLayout facebookContainer;

  @NonNull
  public final TextView forgetPassword;

  @NonNull
  public final ImageView iconWhatsapp;

  @NonNull
  public final LinearLayout layoutCpf;

  @NonNull
  public final LinearLayout layoutPhone;

  @NonNull
  public final CardView loginCPF;

  @NonNull
  public final CardView loginFacebook;

  @NonNull
  public final CardView loginPhone;

  @NonNull
  public final LinearLayoutCompat phoneCodeContainer;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView textViewHelp;

  @NonNull
  public final TextView tvText;

  /**
   * This is the TextInputLayout wrapper; the typed text lives in the paired txtCpfInput. bind
   * looks the two up separately, so both ids must be present.
   */
  @NonNull
  public final TextInputLayout txtCpf;

  @NonNull
  public final TextInputEditText txtCpfInput;

  @NonNull
  public final TextInputLayout txtPassword;

  @NonNull
  public final TextInputEditText txtPasswordInput;

  @NonNull
  public final TextInputLayout txtPhone;

  @NonNull
  public final TextInputEditText txtPhoneInput;

  /**
   * Private, so bind is the only caller. bind passes the root first, then the 25 found views in
   * the same order it looked them up.
   */
  private SignInBinding(@NonNull RelativeLayout rootView, @NonNull ProgressBar loadingBarSignIn,
      @NonNull MaterialCardView boxPhoneCode, @NonNull CardView btnHelpWhatsApp,
      @NonNull CardView btnLogin, @NonNull RelativeLayout containerLoadingSignIn,
      @NonNull AppCompatTextView countrySelected, @NonNull RelativeLayout facebookContainer,
      @NonNull TextView forgetPassword, @NonNull ImageView iconWhatsapp,
      @NonNull LinearLayout layoutCpf, @NonNull LinearLayout layoutPhone,
      @NonNull CardView loginCPF, @NonNull CardView loginFacebook,
      @NonNull CardView loginPhone, @NonNull LinearLayoutCompat phoneCodeContainer,
      @NonNull TextView textView, @NonNull TextView textView2, @NonNull TextView textViewHelp,
      @NonNull TextView tvText, @NonNull TextInputLayout txtCpf,
      @NonNull TextInputEditText txtCpfInput, @NonNull TextInputLayout txtPassword,
      @NonNull TextInputEditText txtPasswordInput, @NonNull TextInputLayout txtPhone,
      @NonNull TextInputEditText txtPhoneInput) {
    this.rootView = rootView;
    this.loadingBarSignIn = loadingBarSignIn;
    this.boxPhoneCode = boxPhoneCode;
    this.btnHelpWhatsApp = btnHelpWhatsApp;
    this.btnLogin = btnLogin;
    this.containerLoadingSignIn = containerLoadingSignIn;
    this.countrySelected = countrySelected;
    this.facebookContainer = facebookContainer;
    this.forgetPassword = forgetPassword;
    this.iconWhatsapp = iconWhatsapp;
    this.layoutCpf = layoutCpf;
    this.layoutPhone = layoutPhone;
    this.loginCPF = loginCPF;
    this.loginFacebook = loginFacebook;
    this.loginPhone = loginPhone;
    this.phoneCodeContainer = phoneCodeContainer;
    this.textView = textView;
    this.textView2 = textView2;
    this.textViewHelp = textViewHelp;
    this.tvText = tvText;
    this.txtCpf = txtCpf;
    this.txtCpfInput = txtCpfInput;
    this.txtPassword = txtPassword;
    this.txtPasswordInput = txtPasswordInput;
    this.txtPhone = txtPhone;
    this.txtPhoneInput = txtPhoneInput;
  }

  /**
   * Returns the RelativeLayout root, which is the view that contains all the fields above.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SignInBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SignInBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // false keeps inflate returning the sign_in root rather than the parent, which is what bind
    // needs. parent, if present, still guides the root's layout params.
    View root = inflater.inflate(R.layout.sign_in, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SignInBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // Each lookup that finds nothing breaks out of this block to the error code after it. Only
    // when all 25 lookups succeed does the return run.
    missingId: {
      id = R.id.LoadingBarSignIn;
      // The found view is cast to ProgressBar on assignment. A view of another class under this id
      // therefore throws ClassCastException rather than being reported as missing.
      ProgressBar loadingBarSignIn = ViewBindings.findChildViewById(rootView, id);
      if (loadingBarSignIn == null) {
        break missingId;
      }

      id = R.id.box_phone_code;
      MaterialCardView boxPhoneCode = ViewBindings.findChildViewById(rootView, id);
      if (boxPhoneCode == null) {
        break missingId;
      }

      id = R.id.btnHelpWhatsApp;
      CardView btnHelpWhatsApp = ViewBindings.findChildViewById(rootView, id);
      if (btnHelpWhatsApp == null) {
        break missingId;
      }

      id = R.id.btn_login;
      CardView btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.container_loading_sign_in;
      RelativeLayout containerLoadingSignIn = ViewBindings.findChildViewById(rootView, id);
      if (containerLoadingSignIn == null) {
        break missingId;
      }

      id = R.id.country_selected;
      // The view under country_selected must be an AppCompatTextView or a subclass of it;
      // otherwise the assignment throws ClassCastException.
      AppCompatTextView countrySelected = ViewBindings.findChildViewById(rootView, id);
      if (countrySelected == null) {
        break missingId;
      }

      id = R.id.facebook_container;
      RelativeLayout facebookContainer = ViewBindings.findChildViewById(rootView, id);
      if (facebookContainer == null) {
        break missingId;
      }

      id = R.id.forget_password;
      TextView forgetPassword = ViewBindings.findChildViewById(rootView, id);
      if (forgetPassword == null) {
        break missingId;
      }

      id = R.id.icon_whatsapp;
      ImageView iconWhatsapp = ViewBindings.findChildViewById(rootView, id);
      if (iconWhatsapp == null) {
        break missingId;
      }

      id = R.id.layout_cpf;
      LinearLayout layoutCpf = ViewBindings.findChildViewById(rootView, id);
      if (layoutCpf == null) {
        break missingId;
      }

      id = R.id.layout_phone;
      LinearLayout layoutPhone = ViewBindings.findChildViewById(rootView, id);
      if (layoutPhone == null) {
        break missingId;
      }

      // The id loginCPF keeps its capitals, so here the field and the id read the same, unlike
      // LoadingBarSignIn above.
      id = R.id.loginCPF;
      CardView loginCPF = ViewBindings.findChildViewById(rootView, id);
      if (loginCPF == null) {
        break missingId;
      }

      id = R.id.loginFacebook;
      CardView loginFacebook = ViewBindings.findChildViewById(rootView, id);
      if (loginFacebook == null) {
        break missingId;
      }

      id = R.id.loginPhone;
      CardView loginPhone = ViewBindings.findChildViewById(rootView, id);
      if (loginPhone == null) {
        break missingId;
      }

      id = R.id.phone_code_container;
      LinearLayoutCompat phoneCodeContainer = ViewBindings.findChildViewById(rootView, id);
      if (phoneCodeContainer == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.textViewHelp;
      TextView textViewHelp = ViewBindings.findChildViewById(rootView, id);
      if (textViewHelp == null) {
        break missingId;
      }

      // textView, textView2, textViewHelp and tvText are four distinct ids. Each one is required,
      // and none can stand in for another.
      id = R.id.tvText;
      TextView tvText = ViewBindings.findChildViewById(rootView, id);
      if (tvText == null) {
        break missingId;
      }

      // The wrapper txtCpf is checked before its inner txtCpfInput. If only txtCpfInput is
      // missing, the error names txtCpfInput after twenty lookups have succeeded.
      id = R.id.txtCpf;
      TextInputLayout txtCpf = ViewBindings.findChildViewById(rootView, id);
      if (txtCpf == null) {
        break missingId;
      }

      id = R.id.txtCpfInput;
      TextInputEditText txtCpfInput = ViewBindings.findChildViewById(rootView, id);
      if (txtCpfInput == null) {
        break missingId;
      }

      id = R.id.txtPassword;
      TextInputLayout txtPassword = ViewBindings.findChildViewById(rootView, id);
      if (txtPassword == null) {
        break missingId;
      }

      id = R.id.txtPasswordInput;
      TextInputEditText txtPasswordInput = ViewBindings.findChildViewById(rootView, id);
      if (txtPasswordInput == null) {
        break missingId;
      }

      id = R.id.txtPhone;
      TextInputLayout txtPhone = ViewBindings.findChildViewById(rootView, id);
      if (txtPhone == null) {
        break missingId;
      }

      // This is the last lookup; reaching it means 24 views were found. If, for example,
      // txtPassword and txtPhoneInput are both missing, the message names txtPassword, because the
      // search stops at the first miss.
      id = R.id.txtPhoneInput;
      TextInputEditText txtPhoneInput = ViewBindings.findChildViewById(rootView, id);
      if (txtPhoneInput == null) {
        break missingId;
      }

      // The arguments follow the constructor's order, which matches the lookup order. The cast
      // requires a RelativeLayout root.
      return new SignInBinding((RelativeLayout) rootView, loadingBarSignIn, boxPhoneCode,
          btnHelpWhatsApp, btnLogin, containerLoadingSignIn, countrySelected, facebookContainer,
          forgetPassword, iconWhatsapp, layoutCpf, layoutPhone, loginCPF, loginFacebook,
          loginPhone, phoneCodeContainer, textView, textView2, textViewHelp, tvText,
          txtCpf, txtCpfInput, txtPassword, txtPasswordInput, txtPhone,
          txtPhoneInput);
    }
    // getResourceName expands id into its package:type/entry name so the message shows which view
    // the sign_in layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as a NullPointerException carrying that name, never as a null field
    // in a returned binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
