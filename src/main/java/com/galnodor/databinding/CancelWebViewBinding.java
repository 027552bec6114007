/*
 * Holds typed references to a layout whose root is a RelativeLayout: a loading container, a
 * progress bar, a WebView and an included view with id tool. inflate builds the view tree and
 * passes the root to bind. bind checks the children in a fixed order and throws with the first
 * missing id's resource name. The included view is wrapped in its own AppBarToolbarBinding, so its
 * children are reached through the tool field.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnodor.R;

public final class CancelWebViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout containerLoadingCancel;

  @NonNull
  public final ProgressBar progressBarCancel;

  /**
   * This field is a nested binding rather than a view; its root is the included view found under
   * id tool.
   */
  @NonNull
  public final AppBarToolbarBinding tool;

  @NonNull
  public final WebView webView;

  private CancelWebViewBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout containerLoadingCancel, @NonNull ProgressBar progressBarCancel,
      @NonNull AppBarToolbarBinding tool, @NonNull WebView webView) {
    this.rootView = rootView;
    this.containerLoadingCancel = containerLoadingCancel;
    this.progressBarCancel = progressBarCancel;
    this.tool = tool;
    this.webView = webView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CancelWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CancelWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching happens below when attachToParent is
    // true.
    View root = inflater.inflate(2131492893, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CancelWebViewBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, so a missing one can be reported by name.
    int id;
    // Each lookup assigns id before searching, so a break from this block leaves id pointing at
    // the view that was not found.
    missingId: {
      id = R.id.container_loading_cancel;
      RelativeLayout containerLoadingCancel = ViewBindings.findChildViewById(rootView, id);
      if (containerLoadingCancel == null) {
        break missingId;
      }

      id = R.id.progress_bar_cancel;
      ProgressBar progressBarCancel = ViewBindings.findChildViewById(rootView, id);
      if (progressBarCancel == null) {
        break missingId;
      }

      id = R.id.tool;
      // Looked up as a plain View because it is the root of an included layout. It is then handed
      // to AppBarToolbarBinding.bind before webView is checked.
      View tool = ViewBindings.findChildViewById(rootView, id);
      if (tool == null) {
        break missingId;
      }
      AppBarToolbarBinding binding_tool = AppBarToolbarBinding.bind(tool);

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The root is cast unchecked; a different root type throws ClassCastException even when all
      // children exist.
      return new CancelWebViewBinding((RelativeLayout) rootView, containerLoadingCancel,
          progressBarCancel, binding_tool, webView);
    }
    // Resolves the numeric id to its resource name so the message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
