/*
 * Binds a settings screen to typed fields: a relative-layout root with a back button, a switch, an
 * OK button, a content container and a toolbar. inflate inflates the layout, adds it to the parent
 * only on request, and then delegates to bind. bind resolves the five children by id in a fixed
 * order and either builds the binding or throws, naming the first child that is missing.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ConfirmationSettingsBinding implements ViewBinding {
  /**
   * Held privately; getRoot returns it typed as RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageButton backButton;

  @NonNull
  public final SwitchCompat confirmationSwitch;

  @NonNull
  public final AppCompatButton okButton;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final LinearLayout toolbar;

  /**
   * Stores the views exactly as bind passes them. The two LinearLayout arguments, content and then
   * toolbar, are told apart only by their position.
   */
  private ConfirmationSettingsBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageButton backPress, @NonNull SwitchCompat enableConfirmationCodeRide,
      @NonNull AppCompatButton okPress, @NonNull LinearLayout pageContent,
      @NonNull LinearLayout pageToolbar) {
    this.rootView = rootView;
    this.backButton = backPress;
    this.confirmationSwitch = enableConfirmationCodeRide;
    this.okButton = okPress;
    this.content = pageContent;
    this.toolbar = pageToolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConfirmationSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent supplies layout parameters even when attachToParent is false. When attachToParent is
   * true, the view is added to parent with addView, so parent must then be non-null.
   */
  @NonNull
  public static ConfirmationSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131492897, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConfirmationSettingsBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first one missing is reported by its id.
    int id;
    // Any null lookup exits this block early and skips the constructor, leaving id at the failing
    // value for the exception below.
    missingId: {
      id = 2131296399;
      AppCompatImageButton backPress = ViewBindings.findChildViewById(rootView, id);
      if (backPress == null) {
        break missingId;
      }

      id = 2131296702;
      SwitchCompat enableConfirmationCodeRide = ViewBindings.findChildViewById(rootView, id);
      if (enableConfirmationCodeRide == null) {
        break missingId;
      }

      id = 2131297002;
      AppCompatButton okPress = ViewBindings.findChildViewById(rootView, id);
      if (okPress == null) {
        break missingId;
      }

      id = 2131297021;
      LinearLayout pageContent = ViewBindings.findChildViewById(rootView, id);
      if (pageContent == null) {
        break missingId;
      }

      // The same id value is looked up in other bindings of this package. The search is confined
      // to views within rootView, so the same id in another layout does not interfere.
      id = 2131297023;
      LinearLayout pageToolbar = ViewBindings.findChildViewById(rootView, id);
      if (pageToolbar == null) {
        break missingId;
      }

      return new ConfirmationSettingsBinding((RelativeLayout) rootView, backPress,
          enableConfirmationCodeRide, okPress, pageContent, pageToolbar);
    }
    // For example, a missing OK button makes the first two lookups succeed and then breaks with id
    // at the button's value, so the message carries that button's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
