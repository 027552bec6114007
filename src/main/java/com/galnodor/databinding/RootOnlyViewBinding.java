/*
 * Wraps the root_only_view layout, whose binding keeps only its LinearLayout root and no children.
 * inflate creates the tree and may attach it, then bind wraps the root.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galnodor.R;

public final class RootOnlyViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private RootOnlyViewBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RootOnlyViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Attachment is manual and conditional, so attachToParent true requires a non-null parent.
   */
  @NonNull
  public static RootOnlyViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.root_only_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RootOnlyViewBinding bind(@NonNull View rootView) {
    // With no child lookups to reject a bad argument, this explicit check makes a null root fail
    // with the message rootView before the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the layout's root is not a LinearLayout.
    return new RootOnlyViewBinding((LinearLayout) rootView);
  }
}
