/*
 * Holds typed references to the views of the confirm_dialog layout, whose root is a CardView: two
 * image buttons, two text captions, a title, a description and a Lottie animation. Both inflate
 * overloads end in bind, which finds each child by id and either builds the binding or throws
 * naming the first view it could not find. The constructor is private and reached only from bind,
 * so once a binding exists every public field is non-null.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.galnodor.R;

public final class ConfirmDialogBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final AppCompatImageView btnNegative;

  @NonNull
  public final AppCompatImageView btnPositive;

  @NonNull
  public final TextView btnTextPrimary;

  @NonNull
  public final TextView btnTextSecondary;

  @NonNull
  public final TextView description;

  @NonNull
  public final LottieAnimationView lottieAnimation;

  @NonNull
  public final TextView title;

  private ConfirmDialogBinding(@NonNull CardView rootView, @NonNull AppCompatImageView btnNegative,
      @NonNull AppCompatImageView btnPositive, @NonNull TextView btnTextPrimary,
      @NonNull TextView btnTextSecondary, @NonNull TextView description,
      @NonNull LottieAnimationView lottieAnimation, @NonNull TextView title) {
    this.rootView = rootView;
    this.btnNegative = btnNegative;
    this.btnPositive = btnPositive;
    this.btnTextPrimary = btnTextPrimary;
    this.btnTextSecondary = btnTextSecondary;
    this.description = description;
    this.lottieAnimation = lottieAnimation;
    this.title = title;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is attached
   * nowhere.
   */
  @NonNull
  public static ConfirmDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConfirmDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach; the view is added by hand below, so the parent
    // still supplies layout params. With attachToParent true, a null parent makes addView throw
    // NullPointerException.
    View root = inflater.inflate(R.layout.confirm_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConfirmDialogBinding bind(@NonNull View rootView) {
    // Keeps the id of the current lookup so a missing view can be reported by name.
    int id;
    // Each lookup sets id before searching, so breaking out leaves id at the first view not found;
    // later lookups are skipped.
    missingId: {
      id = R.id.btn_negative;
      AppCompatImageView btnNegative = ViewBindings.findChildViewById(rootView, id);
      if (btnNegative == null) {
        break missingId;
      }

      id = R.id.btn_positive;
      AppCompatImageView btnPositive = ViewBindings.findChildViewById(rootView, id);
      if (btnPositive == null) {
        break missingId;
      }

      id = R.id.btn_text_primary;
      TextView btnTextPrimary = ViewBindings.findChildViewById(rootView, id);
      if (btnTextPrimary == null) {
        break missingId;
      }

      id = R.id.btn_text_secondary;
      TextView btnTextSecondary = ViewBindings.findChildViewById(rootView, id);
      if (btnTextSecondary == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.lottie_animation;
      LottieAnimationView lottieAnimation = ViewBindings.findChildViewById(rootView, id);
      if (lottieAnimation == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root must be a CardView; any other root type fails here with ClassCastException.
      return new ConfirmDialogBinding((CardView) rootView, btnNegative, btnPositive, btnTextPrimary,
          btnTextSecondary, description, lottieAnimation, title);
    }
    // getResourceName turns the numeric id into its readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
