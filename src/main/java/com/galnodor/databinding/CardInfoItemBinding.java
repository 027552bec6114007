/*
 * Gives typed, non-null access to the views of one layout whose root is a LinearLayout. Either
 * inflate overload inflates the layout and passes the root to bind, and callers that already hold
 * an inflated root call bind directly. bind looks up all five child views and builds the binding
 * only when every one is present.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CardInfoItemBinding implements ViewBinding {
  /**
   * Private, and exposed through getRoot with its concrete LinearLayout type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView cardContainer;

  @NonNull
  public final ImageView iconCard;

  @NonNull
  public final TextView labelCardFinalNumber;

  @NonNull
  public final TextView labelCardType;

  @NonNull
  public final TextView labelPrefix;

  private CardInfoItemBinding(@NonNull LinearLayout rootView, @NonNull CardView cardContainer,
      @NonNull ImageView iconCard, @NonNull TextView labelCardFinalNumber,
      @NonNull TextView labelCardType, @NonNull TextView labelPrefix) {
    this.rootView = rootView;
    this.cardContainer = cardContainer;
    this.iconCard = iconCard;
    this.labelCardFinalNumber = labelCardFinalNumber;
    this.labelCardType = labelCardType;
    this.labelPrefix = labelPrefix;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardInfoItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardInfoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater itself never attaches, so the parent only supplies layout params for the root;
    // attaching is done by hand below.
    View root = inflater.inflate(2131492932, parent, false);
    // A true flag needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardInfoItemBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its ID for the error message.
    int id;
    // If the card container is found but the icon is not, id still holds the icon's ID when the
    // break leaves the block.
    missingId: {
      id = 2131296505;
      CardView cardContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardContainer == null) {
        break missingId;
      }

      id = 2131296783;
      ImageView iconCard = ViewBindings.findChildViewById(rootView, id);
      if (iconCard == null) {
        break missingId;
      }

      id = 2131296834;
      TextView labelCardFinalNumber = ViewBindings.findChildViewById(rootView, id);
      if (labelCardFinalNumber == null) {
        break missingId;
      }

      id = 2131296835;
      TextView labelCardType = ViewBindings.findChildViewById(rootView, id);
      if (labelCardType == null) {
        break missingId;
      }

      id = 2131296838;
      TextView labelPrefix = ViewBindings.findChildViewById(rootView, id);
      if (labelPrefix == null) {
        break missingId;
      }

      // The cast requires the given root to be a LinearLayout.
      return new CardInfoItemBinding((LinearLayout) rootView, cardContainer, iconCard,
          labelCardFinalNumber, labelCardType, labelPrefix);
    }
    // Turns the numeric ID into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
