/*
 * Wraps a RelativeLayout root for ViewBinding use, and also exposes that same root as
 * customMainToolbar, so no child lookups are needed.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

public final class CustomToolbarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout customMainToolbar;

  private CustomToolbarBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout customMainToolbar) {
    this.rootView = rootView;
    this.customMainToolbar = customMainToolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131493103, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomToolbarBinding bind(@NonNull View rootView) {
    // Without this check a null rootView would pass both casts and yield a binding with null
    // fields; here it fails at once instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root view is the element with this ID, so it is reused rather than searched for; a root
    // that is not a RelativeLayout throws ClassCastException.
    RelativeLayout customMainToolbar = (RelativeLayout) rootView;

    return new CustomToolbarBinding((RelativeLayout) rootView, customMainToolbar);
  }
}
