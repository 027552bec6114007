/*
 * Binds a ConstraintLayout-rooted layout whose only required child is an included toolbar, stored
 * as an AppBarToolbarBinding. With one lookup, bind checks and reports the id inline and does not
 * track it through a labeled block.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ToolbarScreenBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarToolbarBinding toolbar;

  private ToolbarScreenBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarToolbarBinding include) {
    this.rootView = rootView;
    this.toolbar = include;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131492903, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarScreenBinding bind(@NonNull View rootView) {
    // The same id appears again in the error path, so changing one without the other would name
    // the wrong resource.
    View include = ViewBindings.findChildViewById(rootView, 2131296807);
    if (include == null) {
      String missingId = rootView.getResources().getResourceName(2131296807);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    AppBarToolbarBinding binding_include = AppBarToolbarBinding.bind(include);
    // The cast needs a ConstraintLayout root. The include is kept only as its nested binding, not
    // as a raw view.
    return new ToolbarScreenBinding((ConstraintLayout) rootView, binding_include);
  }
}
