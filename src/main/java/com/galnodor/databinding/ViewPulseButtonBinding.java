/*
 * Binds a constraint layout holding a button and two image views. inflate creates the layout and
 * passes it to bind; bind looks up the button first, then the two images, and returns an instance
 * only when all three exist, otherwise it throws naming the missing id.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Instances are made only through bind, so every public field refers to a view found under the
 * root.
 */
public final class ViewPulseButtonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton pulseButton;

  @NonNull
  public final ImageView pulseBackgroundOne;

  @NonNull
  public final ImageView pulseBackgroundTwo;

  private ViewPulseButtonBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton pulseButton, @NonNull ImageView pulseBackgroundOne,
      @NonNull ImageView pulseBackgroundTwo) {
    this.rootView = rootView;
    this.pulseButton = pulseButton;
    this.pulseBackgroundOne = pulseBackgroundOne;
    this.pulseBackgroundTwo = pulseBackgroundTwo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPulseButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPulseButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach off keeps the returned root as the ConstraintLayout that bind expects;
    // attaching is done afterwards by hand.
    View root = inflater.inflate(2131493078, parent, false);
    // Requires a non-null parent when attachToParent is true; otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPulseButtonBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id set for the error message.
    int id;
    missingId: {
      // The button is checked before either image, so if it is missing the error names it even
      // when the images are missing too.
      id = 2131296485;
      ImageButton pulseButton = ViewBindings.findChildViewById(rootView, id);
      if (pulseButton == null) {
        break missingId;
      }

      id = 2131297103;
      ImageView pulseBackgroundOne = ViewBindings.findChildViewById(rootView, id);
      if (pulseBackgroundOne == null) {
        break missingId;
      }

      id = 2131297104;
      ImageView pulseBackgroundTwo = ViewBindings.findChildViewById(rootView, id);
      if (pulseBackgroundTwo == null) {
        break missingId;
      }

      // The cast to ConstraintLayout fails with ClassCastException for any other root type, and is
      // reached only once all three views are found.
      return new ViewPulseButtonBinding((ConstraintLayout) rootView, pulseButton,
          pulseBackgroundOne, pulseBackgroundTwo);
    }
    // Reached only after a break; id then holds the first missing view, and its resource name
    // becomes part of the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
