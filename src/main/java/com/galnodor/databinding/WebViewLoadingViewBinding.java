/*
 * Wraps the web_view_loading_view layout: a ConstraintLayout root holding a WebView and a
 * RelativeLayout with a ProgressBar. inflate creates the tree and may attach it, then calls bind.
 * bind finds three children by ID and exposes the root a second time as main. A missing child
 * produces a NullPointerException that names its ID.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnodor.R;

public final class WebViewLoadingViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout containerLoadingCancel;

  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final ProgressBar progressBarCancel;

  @NonNull
  public final WebView webView;

  private WebViewLoadingViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout containerLoadingCancel, @NonNull ConstraintLayout main,
      @NonNull ProgressBar progressBarCancel, @NonNull WebView webView) {
    this.rootView = rootView;
    this.containerLoadingCancel = containerLoadingCancel;
    this.main = main;
    this.progressBarCancel = progressBarCancel;
    this.webView = webView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebViewLoadingViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebViewLoadingViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the inflater from adding the root; the parent is used only for
    // layout parameters, and addView below attaches it on request.
    View root = inflater.inflate(R.layout.web_view_loading_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebViewLoadingViewBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.container_loading_cancel;
      RelativeLayout containerLoadingCancel = ViewBindings.findChildViewById(rootView, id);
      if (containerLoadingCancel == null) {
        break missingId;
      }

      // main is the root cast to ConstraintLayout, not a lookup by ID, so main and getRoot()
      // return the same object; no null check is needed and id is left unchanged here.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.progress_bar_cancel;
      ProgressBar progressBarCancel = ViewBindings.findChildViewById(rootView, id);
      if (progressBarCancel == null) {
        break missingId;
      }

      id = R.id.web_view;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new WebViewLoadingViewBinding((ConstraintLayout) rootView, containerLoadingCancel,
          main, progressBarCancel, webView);
    }
    // Lookups go container_loading_cancel, progress_bar_cancel, then web_view, so if the last two
    // are both absent the message names progress_bar_cancel.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
