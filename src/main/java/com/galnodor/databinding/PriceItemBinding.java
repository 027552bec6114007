/*
 * Binds a card layout whose root card also serves as the background container, plus one price text
 * inside it. inflate builds the layout and passes the root to bind, which checks for the price
 * view and throws naming its id when it is absent.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PriceItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * The same object as the root: bind assigns it from the root view itself, not from a lookup.
   */
  @NonNull
  public final CardView backgroundContainer;

  @NonNull
  public final TextView price;

  private PriceItemBinding(@NonNull CardView rootView, @NonNull CardView backgroundContainer,
      @NonNull TextView price) {
    this.rootView = rootView;
    this.backgroundContainer = backgroundContainer;
    this.price = price;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static PriceItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PriceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, then attaches by hand, so bind always receives the card root;
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(2131493077, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PriceItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id set for the error message.
    int id;
    missingId: {
      // The cast comes before any lookup, so a root that is not a CardView fails with
      // ClassCastException before the price check.
      CardView backgroundContainer = (CardView) rootView;

      id = 2131297088;
      TextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      return new PriceItemBinding((CardView) rootView, backgroundContainer, price);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
