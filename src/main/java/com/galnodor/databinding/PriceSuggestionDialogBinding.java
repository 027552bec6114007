/*
 * Binds a CardView-rooted dialog layout to typed references for its negative and positive buttons,
 * description and title text, Lottie animation and RecyclerView of suggestions. The no-parent
 * inflate delegates to the three-argument one, which inflates and then calls bind. bind resolves
 * all six children by ID and throws, naming the first that is absent.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.galnodor.R;

public final class PriceSuggestionDialogBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageButton btnNegative;

  @NonNull
  public final CardView btnPositive;

  @NonNull
  public final AppCompatTextView description;

  @NonNull
  public final LottieAnimationView lottieAnimation;

  @NonNull
  public final RecyclerView priceSuggestionRecyclerView;

  @NonNull
  public final AppCompatTextView title;

  private PriceSuggestionDialogBinding(@NonNull CardView rootView,
      @NonNull ImageButton btnNegative, @NonNull CardView btnPositive,
      @NonNull AppCompatTextView description, @NonNull LottieAnimationView lottieAnimation,
      @NonNull RecyclerView priceSuggestionRecyclerView, @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.btnNegative = btnNegative;
    this.btnPositive = btnPositive;
    this.description = description;
    this.lottieAnimation = lottieAnimation;
    this.priceSuggestionRecyclerView = priceSuggestionRecyclerView;
    this.title = title;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static PriceSuggestionDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PriceSuggestionDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is inflated detached so that attaching is controlled only by attachToParent;
    // passing true with a null parent throws at addView.
    View root = inflater.inflate(2131492959, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PriceSuggestionDialogBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order btnNegative, btnPositive, description, lottieAnimation,
    // priceSuggestionRecyclerView, title, and each stores its ID in id before searching, so a
    // break leaves id at the first view not found.
    missingId: {
      id = R.id.btnNegative;
      ImageButton btnNegative = ViewBindings.findChildViewById(rootView, id);
      if (btnNegative == null) {
        break missingId;
      }

      id = R.id.btnPositive;
      // btnPositive is taken as a CardView, so the view with this ID must be a CardView or a
      // subclass of it.
      CardView btnPositive = ViewBindings.findChildViewById(rootView, id);
      if (btnPositive == null) {
        break missingId;
      }

      id = R.id.description;
      AppCompatTextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.lottieAnimation;
      LottieAnimationView lottieAnimation = ViewBindings.findChildViewById(rootView, id);
      if (lottieAnimation == null) {
        break missingId;
      }

      id = R.id.priceSuggestionRecyclerView;
      RecyclerView priceSuggestionRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (priceSuggestionRecyclerView == null) {
        break missingId;
      }

      id = R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast to CardView only after every child is found; a root of another type
      // throws ClassCastException here.
      return new PriceSuggestionDialogBinding((CardView) rootView, btnNegative, btnPositive,
          description, lottieAnimation, priceSuggestionRecyclerView, title);
    }
    // On the failure path, converts id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
