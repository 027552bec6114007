/*
 * Binds a help screen layout whose RelativeLayout root holds a back button, a loading container, a
 * toolbar with its title and a WebView. inflate reads the layout, optionally attaches it, then
 * hands it to bind, which resolves the five children in order and fails fast with a
 * NullPointerException naming the first absent id. Callers reach every view through the public
 * final fields and the whole tree through getRoot.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnodor.R;

public final class HelpWebViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageButton backButton;

  @NonNull
  public final RelativeLayout loadingContainer;

  @NonNull
  public final LinearLayout pageToolbar;

  @NonNull
  public final TextView pageToolbarTitle;

  @NonNull
  public final WebView webView;

  private HelpWebViewBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageButton backPress,
      @NonNull RelativeLayout containerLoadingRideHelp, @NonNull LinearLayout pageToolbar,
      @NonNull TextView pageToolbarTitle, @NonNull WebView webView) {
    this.rootView = rootView;
    this.backButton = backPress;
    this.loadingContainer = containerLoadingRideHelp;
    this.pageToolbar = pageToolbar;
    this.pageToolbarTitle = pageToolbarTitle;
    this.webView = webView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HelpWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflated root gets no parent-derived layout params and is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HelpWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the value passed to bind is the inflated RelativeLayout, not
    // parent; attaching is done explicitly afterwards.
    View root = inflater.inflate(2131492917, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HelpWebViewBinding bind(@NonNull View rootView) {
    // id holds the first required view that was not found, for the error below.
    int id;
    missingId: {
      id = 2131296399;
      AppCompatImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.containerLoadingRideHelp;
      // Each lookup must succeed before the next runs; a null here ends the block with id still
      // holding R.id.containerLoadingRideHelp.
      RelativeLayout containerLoadingRideHelp = ViewBindings.findChildViewById(rootView, id);
      if (containerLoadingRideHelp == null) {
        break missingId;
      }

      id = R.id.pageToolbar;
      LinearLayout pageToolbar = ViewBindings.findChildViewById(rootView, id);
      if (pageToolbar == null) {
        break missingId;
      }

      id = R.id.pageToolbarTitle;
      TextView pageToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (pageToolbarTitle == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The root cast assumes the layout's top element is a RelativeLayout.
      return new HelpWebViewBinding((RelativeLayout) rootView, backButton,
          containerLoadingRideHelp, pageToolbar, pageToolbarTitle, webView);
    }
    // getResourceName turns the int id into its full resource name, so the message shows the id's
    // name rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
