/*
 * Wraps a layout whose RelativeLayout root has no bound children, so the binding only exposes the
 * root through getRoot.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

public final class RelativeRootViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private RelativeRootViewBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RelativeRootViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RelativeRootViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached and attached afterwards only when attachToParent is true,
    // which then requires a non-null parent.
    View root = inflater.inflate(2131493089, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RelativeRootViewBinding bind(@NonNull View rootView) {
    // The explicit null check is needed because casting null succeeds, so without it a null root
    // would produce a binding holding null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new RelativeRootViewBinding((RelativeLayout) rootView);
  }
}
