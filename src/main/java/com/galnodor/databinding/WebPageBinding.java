/*
 * Holds typed references to a layout with a RelativeLayout root: a toolbar row with a back image
 * button and a title, a loading container and a WebView. inflate builds the view tree from a fixed
 * layout resource and passes the root to bind. bind finds the five children in a fixed order and
 * throws with the first missing id's name.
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

public final class WebPageBinding implements ViewBinding {
  /**
   * The inflated root, exposed by getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageButton backPress;

  @NonNull
  public final RelativeLayout containerLoadingAddCard;

  /**
   * Bound as its own field besides the title and back button found inside it, so callers can
   * change the whole row or single parts.
   */
  @NonNull
  public final LinearLayout pageToolbar;

  @NonNull
  public final TextView pageToolbarTitle;

  @NonNull
  public final WebView webView;

  private WebPageBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageButton backPress,
      @NonNull RelativeLayout containerLoadingAddCard, @NonNull LinearLayout pageToolbar,
      @NonNull TextView pageToolbarTitle, @NonNull WebView webView) {
    this.rootView = rootView;
    this.backPress = backPress;
    this.containerLoadingAddCard = containerLoadingAddCard;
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
  public static WebPageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, without layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; the parent only supplies layout params, and the addView below
    // attaches only when asked.
    View root = inflater.inflate(2131492892, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebPageBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, so a missing one can be reported by name.
    int id;
    // The first null lookup breaks out with id still set to it. For example, if page_toolbar_title
    // is missing, three lookups succeed first and the exception names page_toolbar_title.
    missingId: {
      id = R.id.back_press;
      AppCompatImageButton backPress = ViewBindings.findChildViewById(rootView, id);
      if (backPress == null) {
        break missingId;
      }

      id = R.id.container_loading_add_card;
      RelativeLayout containerLoadingAddCard = ViewBindings.findChildViewById(rootView, id);
      if (containerLoadingAddCard == null) {
        break missingId;
      }

      id = R.id.page_toolbar;
      LinearLayout pageToolbar = ViewBindings.findChildViewById(rootView, id);
      if (pageToolbar == null) {
        break missingId;
      }

      id = R.id.page_toolbar_title;
      TextView pageToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (pageToolbarTitle == null) {
        break missingId;
      }

      // The webView id is also used by another layout, but this search stays under this rootView.
      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // An unchecked cast; a root that is not a RelativeLayout throws ClassCastException here.
      return new WebPageBinding((RelativeLayout) rootView, backPress, containerLoadingAddCard,
          pageToolbar, pageToolbarTitle, webView);
    }
    // Resolves the id to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
