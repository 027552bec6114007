/*
 * Exposes the button, two text views and Lottie animation of a CardView-rooted layout as typed
 * fields. The three-argument inflate inflates the layout and then calls bind, while bind alone can
 * wrap a root inflated elsewhere. Checks run in the order btnAccept, description,
 * lottie_animation, title. The first absent id ends the search with an exception.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.galnodor.R;

public final class ConfirmDialogBinding2 implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final Button btnAccept;

  @NonNull
  public final TextView description;

  @NonNull
  public final LottieAnimationView lottieAnimation;

  @NonNull
  public final TextView title;

  /**
   * Private, so bind is the only place that builds an instance, and every field is non-null by the
   * time one exists.
   */
  private ConfirmDialogBinding2(@NonNull CardView rootView, @NonNull Button btnAccept,
      @NonNull TextView description, @NonNull LottieAnimationView lottieAnimation,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.btnAccept = btnAccept;
    this.description = description;
    this.lottieAnimation = lottieAnimation;
    this.title = title;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ConfirmDialogBinding2 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConfirmDialogBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here even when attachToParent is true. So the inflater returns the
    // layout's own root instead of the parent, and bind receives the CardView.
    View root = inflater.inflate(2131492963, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConfirmDialogBinding2 bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btnAccept;
      Button btnAccept = ViewBindings.findChildViewById(rootView, R.id.btnAccept);
      if (btnAccept == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, R.id.description);
      if (description == null) {
        break missingId;
      }

      id = R.id.lottie_animation;
      LottieAnimationView lottieAnimation = ViewBindings.findChildViewById(rootView, R.id.lottie_animation);
      if (lottieAnimation == null) {
        break missingId;
      }

      // title is checked last, so when several views are absent the error names the earliest
      // missing id in this sequence.
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, R.id.title);
      if (title == null) {
        break missingId;
      }

      return new ConfirmDialogBinding2((CardView) rootView, btnAccept, description, lottieAnimation,
          title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
