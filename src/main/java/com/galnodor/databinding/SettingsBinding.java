/*
 * Takes a layout whose root is a RelativeLayout and finds eight child views by id: a back button,
 * a toolbar and six CardView entries. inflate builds the tree and bind looks up each child in a
 * fixed order. bind returns the binding only when all are present; otherwise it throws a
 * NullPointerException that names the first missing id.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnodor.R;

public final class SettingsBinding implements ViewBinding {
  /**
   * getRoot returns it as a RelativeLayout, so callers get that type without a cast.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * R.id.backPress and R.id.pageToolbar are the same ids AddressSearchBinding looks up. Each
   * binding searches only under its own root, so the two do not clash, but here backPress must be
   * an AppCompatImageButton.
   */
  @NonNull
  public final AppCompatImageButton backPress;

  @NonNull
  public final LinearLayout pageToolbar;

  @NonNull
  public final CardView settingsConfirmationCode;

  @NonNull
  public final CardView settingsLogout;

  @NonNull
  public final CardView settingsOptionsApp;

  @NonNull
  public final CardView settingsPrivacy;

  @NonNull
  public final CardView settingsProfile;

  @NonNull
  public final CardView settingsTerms;

  private SettingsBinding(@NonNull RelativeLayout rootView, @NonNull AppCompatImageButton backPress,
      @NonNull LinearLayout pageToolbar, @NonNull CardView settingsConfirmationCode,
      @NonNull CardView settingsLogout, @NonNull CardView settingsOptionsApp,
      @NonNull CardView settingsPrivacy, @NonNull CardView settingsProfile,
      @NonNull CardView settingsTerms) {
    this.rootView = rootView;
    this.backPress = backPress;
    this.pageToolbar = pageToolbar;
    this.settingsConfirmationCode = settingsConfirmationCode;
    this.settingsLogout = settingsLogout;
    this.settingsOptionsApp = settingsOptionsApp;
    this.settingsPrivacy = settingsPrivacy;
    this.settingsProfile = settingsProfile;
    this.settingsTerms = settingsTerms;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The first argument is the layout resource id. Inflating against parent with false returns
    // the root itself for bind. parent must be non-null when attachToParent is true, because
    // addView is called on it.
    View root = inflater.inflate(2131492922, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsBinding bind(@NonNull View rootView) {
    int id;
    // Labelled block. A failed lookup breaks to the throw after it, while a full set leaves
    // through the return.
    missingId: {
      id = R.id.backPress;
      AppCompatImageButton backPress = ViewBindings.findChildViewById(rootView, id);
      if (backPress == null) {
        break missingId;
      }

      id = R.id.pageToolbar;
      LinearLayout pageToolbar = ViewBindings.findChildViewById(rootView, id);
      if (pageToolbar == null) {
        break missingId;
      }

      // The six CardView lookups run in the order listed. A layout missing several reports only
      // the first, so settings_confirmation_code is reported ahead of settings_logout, and so on.
      id = R.id.settings_confirmation_code;
      CardView settingsConfirmationCode = ViewBindings.findChildViewById(rootView, id);
      if (settingsConfirmationCode == null) {
        break missingId;
      }

      id = R.id.settings_logout;
      CardView settingsLogout = ViewBindings.findChildViewById(rootView, id);
      if (settingsLogout == null) {
        break missingId;
      }

      id = R.id.settings_options_app;
      CardView settingsOptionsApp = ViewBindings.findChildViewById(rootView, id);
      if (settingsOptionsApp == null) {
        break missingId;
      }

      id = R.id.settings_privacy;
      CardView settingsPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (settingsPrivacy == null) {
        break missingId;
      }

      id = R.id.settings_profile;
      CardView settingsProfile = ViewBindings.findChildViewById(rootView, id);
      if (settingsProfile == null) {
        break missingId;
      }

      id = R.id.settings_terms;
      CardView settingsTerms = ViewBindings.findChildViewById(rootView, id);
      if (settingsTerms == null) {
        break missingId;
      }

      // Reached only with all eight children found. A root that is not a RelativeLayout throws
      // ClassCastException here.
      return new SettingsBinding((RelativeLayout) rootView, backPress, pageToolbar,
          settingsConfirmationCode, settingsLogout, settingsOptionsApp, settingsPrivacy,
          settingsProfile, settingsTerms);
    }
    // The message uses the resource name, such as one ending in id/settings_terms, instead of the
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
