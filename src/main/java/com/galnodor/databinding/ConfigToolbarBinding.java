/*
 * Binds the config_toolbar layout, whose root is a LinearLayout, to three typed child views: a
 * back button, a frame and a toolbar row. inflate builds the hierarchy and hands it to bind. bind
 * looks up the ids backPressConfig, configFrame and pageToolbar in that order and builds the
 * object only if all three exist; otherwise it throws a NullPointerException naming the first
 * absent id.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnodor.R;

public final class ConfigToolbarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageButton backButton;

  @NonNull
  public final FrameLayout configFrame;

  @NonNull
  public final LinearLayout toolbar;

  /**
   * Only bind calls this; backPressConfig and pageToolbar are stored as backButton and toolbar.
   */
  private ConfigToolbarBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageButton backPressConfig, @NonNull FrameLayout configFrame,
      @NonNull LinearLayout pageToolbar) {
    this.rootView = rootView;
    this.backButton = backPressConfig;
    this.configFrame = configFrame;
    this.toolbar = pageToolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConfigToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConfigToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here means the root is added at most once, by the addView below, and only when
    // attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.config_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConfigToolbarBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.backPressConfig;
      AppCompatImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.configFrame;
      FrameLayout configFrame = ViewBindings.findChildViewById(rootView, id);
      if (configFrame == null) {
        break missingId;
      }

      id = R.id.pageToolbar;
      LinearLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast requires the bound view to be a LinearLayout; any other root type fails with
      // ClassCastException, and only after all three lookups succeed.
      return new ConfigToolbarBinding((LinearLayout) rootView, backButton, configFrame, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
