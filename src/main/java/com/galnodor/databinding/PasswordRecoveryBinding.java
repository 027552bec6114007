/*
 * Binds the password recovery layout, rooted at a LinearLayout, to typed fields for its required
 * children, and wraps the toolbar child in its own AppBarToolbarBinding. inflate expands the
 * layout, optionally adds it to a parent, and passes the root to bind. bind checks each child in a
 * fixed order and stops at the first absent one with a NullPointerException naming its resource.
 * Every field is final, so the same views stay bound for the life of the object.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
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

public final class PasswordRecoveryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final CardView sendButtonCard;

  @NonNull
  public final RelativeLayout loadingContainer;

  @NonNull
  public final LinearLayout passwordContainer;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final AppBarToolbarBinding toolbar;

  @NonNull
  public final TextInputLayout confirmPasswordLayout;

  @NonNull
  public final TextInputEditText confirmPasswordInput;

  @NonNull
  public final TextInputLayout passwordLayout;

  @NonNull
  public final TextInputEditText passwordInput;

  @NonNull
  public final WebView webView;

  @NonNull
  public final RelativeLayout webViewContainer;

  /**
   * Parameter names do not match the fields they fill, for example tool fills toolbar and webReset
   * fills webView. Assignment is by position, so this list must stay in step with the call inside
   * bind.
   */
  private PasswordRecoveryBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar LoadingBarPasswordRecovery, @NonNull CardView btnSendNewPassword,
      @NonNull RelativeLayout containerLoadingPasswordRecovery,
      @NonNull LinearLayout passwordContainer, @NonNull TextView textView3,
      @NonNull AppBarToolbarBinding tool, @NonNull TextInputLayout txtConfirmPassword,
      @NonNull TextInputEditText txtInputConfirmPassword, @NonNull TextInputLayout txtPassword,
      @NonNull TextInputEditText txtPasswordInput, @NonNull WebView webReset,
      @NonNull RelativeLayout webViewContainer) {
    this.rootView = rootView;
    this.progressBar = LoadingBarPasswordRecovery;
    this.sendButtonCard = btnSendNewPassword;
    this.loadingContainer = containerLoadingPasswordRecovery;
    this.passwordContainer = passwordContainer;
    this.titleText = textView3;
    this.toolbar = tool;
    this.confirmPasswordLayout = txtConfirmPassword;
    this.confirmPasswordInput = txtInputConfirmPassword;
    this.passwordLayout = txtPassword;
    this.passwordInput = txtPasswordInput;
    this.webView = webReset;
    this.webViewContainer = webViewContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PasswordRecoveryBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PasswordRecoveryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching while a given parent still supplies layout
    // parameters. Attaching is then done by hand, which needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(2131492902, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PasswordRecoveryBinding bind(@NonNull View rootView) {
    // Leaving the block early reports the last looked-up id as missing.
    int id;
    missingId: {
      // id is set before each search, so a missing progress bar is reported under this id. Each
      // later step overwrites id the same way.
      id = 2131296263;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = 2131296479;
      CardView sendButtonCard = ViewBindings.findChildViewById(rootView, id);
      if (sendButtonCard == null) {
        break missingId;
      }

      id = 2131296581;
      RelativeLayout loadingContainer = ViewBindings.findChildViewById(rootView, id);
      if (loadingContainer == null) {
        break missingId;
      }

      id = 2131297033;
      LinearLayout passwordContainer = ViewBindings.findChildViewById(rootView, id);
      if (passwordContainer == null) {
        break missingId;
      }

      id = 2131297310;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131297341;
      // Fetched as a plain View because it is converted to a binding next.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The toolbar field holds this nested binding, so callers get the toolbar as an
      // AppBarToolbarBinding rather than as the view found above.
      AppBarToolbarBinding binding_toolbar = AppBarToolbarBinding.bind(toolbar);

      id = 2131297376;
      // Each input layout and its edit field are looked up by separate ids, so both must be
      // present under the root. Finding one does not stand in for the other.
      TextInputLayout confirmPasswordLayout = ViewBindings.findChildViewById(rootView, id);
      if (confirmPasswordLayout == null) {
        break missingId;
      }

      id = 2131297390;
      TextInputEditText confirmPasswordInput = ViewBindings.findChildViewById(rootView, id);
      if (confirmPasswordInput == null) {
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

      id = 2131297461;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      id = 2131297463;
      RelativeLayout webViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (webViewContainer == null) {
        break missingId;
      }

      // Runs only after all twelve lookups succeed. The cast requires a LinearLayout root and
      // throws ClassCastException otherwise.
      return new PasswordRecoveryBinding((LinearLayout) rootView, progressBar, sendButtonCard,
          loadingContainer, passwordContainer, titleText, binding_toolbar, confirmPasswordLayout,
          confirmPasswordInput, passwordLayout, passwordInput, webView, webViewContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
