/*
 * Binds the tour_overlay layout, a RelativeLayout root with two buttons, a title and a subtitle.
 * Both inflate overloads end in bind, which finds each child by id and throws naming the first one
 * absent; content is the root itself, not a separate child.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnodor.R;

public final class TourOverlayBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button closeSpotlightButton;

  @NonNull
  public final Button closeTargetButton;

  @NonNull
  public final RelativeLayout content;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  private TourOverlayBinding(@NonNull RelativeLayout rootView,
      @NonNull Button closeSpotlight, @NonNull Button closeTarget,
      @NonNull RelativeLayout content, @NonNull TextView subtitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.closeSpotlightButton = closeSpotlight;
    this.closeTargetButton = closeTarget;
    this.content = content;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TourOverlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TourOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Added to the parent by hand when requested, so parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.tour_overlay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TourOverlayBinding bind(@NonNull View rootView) {
    // Keeps the id of the current lookup so a missing view can be reported by name.
    int id;
    // Each id is set before its lookup so that a break reports the view that failed.
    missingId: {
      id = R.id.close_spotlight_button;
      Button closeSpotlightButton = ViewBindings.findChildViewById(rootView, id);
      if (closeSpotlightButton == null) {
        break missingId;
      }

      id = R.id.close_target_button;
      Button closeTargetButton = ViewBindings.findChildViewById(rootView, id);
      if (closeTargetButton == null) {
        break missingId;
      }

      // content is the root view, found without a lookup, so it can never be missing and is the
      // same object getRoot() returns.
      RelativeLayout content = (RelativeLayout) rootView;

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; otherwise this cast throws ClassCastException.
      return new TourOverlayBinding((RelativeLayout) rootView, closeSpotlightButton,
          closeTargetButton, content, subtitle, title);
    }
    // The missing view's resource name goes into the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
