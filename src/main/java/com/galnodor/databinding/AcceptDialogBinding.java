/*
 * Holds typed references to the views of one inflated layout whose root is a CardView: an accept
 * button, an image view, a text view and a Lottie animation. Both inflate overloads end in bind,
 * and bind can also wrap a root inflated elsewhere. bind looks up each child by id and builds the
 * instance only when every one is found. The fields then expose the same view objects the
 * hierarchy holds.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.galnodor.R;

public final class AcceptDialogBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final Button btnAccept;

  @NonNull
  public final AppCompatImageView btnNegative;

  @NonNull
  public final TextView description;

  @NonNull
  public final LottieAnimationView lottieAnimation;

  private AcceptDialogBinding(@NonNull CardView rootView, @NonNull Button btnAccept,
      @NonNull AppCompatImageView btnNegative, @NonNull TextView description,
      @NonNull LottieAnimationView lottieAnimation) {
    this.rootView = rootView;
    this.btnAccept = btnAccept;
    this.btnNegative = btnNegative;
    this.description = description;
    this.lottieAnimation = lottieAnimation;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static AcceptDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent goes to the inflater only so the root gets LayoutParams from it. Attaching is done
   * separately with addView, so attachToParent true needs a non-null parent.
   */
  @NonNull
  public static AcceptDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131492962, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AcceptDialogBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets every failed lookup jump to the one error path below. id is set
    // before each lookup, so after a break it names the view that was missing.
    missingId: {
      id = R.id.btnAccept;
      Button btnAccept = ViewBindings.findChildViewById(rootView, R.id.btnAccept);
      if (btnAccept == null) {
        break missingId;
      }

      id = R.id.btnNegative;
      AppCompatImageView btnNegative = ViewBindings.findChildViewById(rootView, R.id.btnNegative);
      if (btnNegative == null) {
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

      // This is reached only when all four lookups succeed. The cast throws ClassCastException if
      // the given root is not a CardView.
      return new AcceptDialogBinding((CardView) rootView, btnAccept, btnNegative, description,
          lottieAnimation);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
