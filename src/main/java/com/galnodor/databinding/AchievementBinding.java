/*
 * Inflates or wraps a layout whose root is a ConstraintLayout holding one AppCompatButton, and
 * exposes that button as a typed field. Both inflate methods end in bind, and bind can also be
 * called on a view that already exists. bind is the only caller of the private constructor, so
 * every instance holds non-null views.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AchievementBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton buttonAchievement;

  private AchievementBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton buttonAchievement) {
    this.rootView = rootView;
    this.buttonAchievement = buttonAchievement;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AchievementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AchievementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false means the parent only supplies layout params here. Attaching is done
    // separately below, so the same path serves both the attached and the detached case.
    View root = inflater.inflate(2131492990, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, or this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AchievementBinding bind(@NonNull View rootView) {
    // id holds the view id that could not be found, for the error message.
    int id;
    missingId: {
      id = 2131296487;
      AppCompatButton buttonAchievement = ViewBindings.findChildViewById(rootView, id);
      if (buttonAchievement == null) {
        break missingId;
      }

      return new AchievementBinding((ConstraintLayout) rootView, buttonAchievement);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
