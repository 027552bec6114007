/*
 * Wraps one trip-offer layout, resolving its accept and decline buttons, a divider, three images
 * and four texts into typed fields. inflate builds the layout from a fixed layout resource and
 * passes the root to bind, and bind may also be called on an existing view. Lookups run in a fixed
 * order and stop at the first missing child, which is reported by resource name in a
 * NullPointerException. TripRequestBinding looks up the same child ids in the same order and
 * differs only in the layout it inflates.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnodor.R;

public final class TripOfferBinding implements ViewBinding {
  /**
   * Exposed only through getRoot. Every other field is a view found below it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton acceptButton;

  @NonNull
  public final ImageButton declineButton;

  /**
   * Typed as a plain View, so whatever widget class carries this id binds without a cast failure.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final ImageView dottedLine;

  @NonNull
  public final ImageView placeIcon;

  @NonNull
  public final ImageView targetIcon;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final TextView destinyAddressText;

  @NonNull
  public final TextView originAddressText;

  @NonNull
  public final TextView valueText;

  private TripOfferBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton btnAccept,
      @NonNull ImageButton btnDecline, @NonNull View divider, @NonNull ImageView ivDottedLine,
      @NonNull ImageView ivPlace, @NonNull ImageView ivTarget, @NonNull TextView tvDate,
      @NonNull TextView tvDestinyAddress, @NonNull TextView tvOriginAddress,
      @NonNull TextView tvValue) {
    this.rootView = rootView;
    this.acceptButton = btnAccept;
    this.declineButton = btnDecline;
    this.divider = divider;
    this.dottedLine = ivDottedLine;
    this.placeIcon = ivPlace;
    this.targetIcon = ivTarget;
    this.dateText = tvDate;
    this.destinyAddressText = tvDestinyAddress;
    this.originAddressText = tvOriginAddress;
    this.valueText = tvValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TripOfferBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no container supplies layout parameters and the root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TripOfferBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, because attachToRoot set to true would return the parent rather than this
    // layout's root, which bind needs.
    View root = inflater.inflate(2131493080, parent, false);
    if (attachToParent) {
      // attachToParent set to true requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TripOfferBinding bind(@NonNull View rootView) {
    // The id of the last looked-up view is kept so a missing one can be reported by name.
    int id;
    // A null lookup breaks out with id still set to the child that was sought. Only the statements
    // after the block handle that failure; success returns from inside.
    missingId: {
      id = 2131296445;
      // The result is cast to ImageButton at assignment, so a different widget under this id
      // throws ClassCastException rather than reaching the null check.
      ImageButton acceptButton = ViewBindings.findChildViewById(rootView, id);
      if (acceptButton == null) {
        break missingId;
      }

      id = 2131296461;
      ImageButton declineButton = ViewBindings.findChildViewById(rootView, id);
      if (declineButton == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = 2131296826;
      ImageView dottedLine = ViewBindings.findChildViewById(rootView, id);
      if (dottedLine == null) {
        break missingId;
      }

      id = 2131296828;
      ImageView placeIcon = ViewBindings.findChildViewById(rootView, id);
      if (placeIcon == null) {
        break missingId;
      }

      id = 2131296830;
      ImageView targetIcon = ViewBindings.findChildViewById(rootView, id);
      if (targetIcon == null) {
        break missingId;
      }

      id = 2131297361;
      TextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = 2131297363;
      TextView destinyAddressText = ViewBindings.findChildViewById(rootView, id);
      if (destinyAddressText == null) {
        break missingId;
      }

      id = 2131297366;
      TextView originAddressText = ViewBindings.findChildViewById(rootView, id);
      if (originAddressText == null) {
        break missingId;
      }

      id = 2131297374;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; otherwise this cast throws ClassCastException after
      // all ten children were found.
      return new TripOfferBinding((ConstraintLayout) rootView, acceptButton, declineButton, divider,
          dottedLine, placeIcon, targetIcon, dateText, destinyAddressText, originAddressText,
          valueText);
    }
    // id holds the lookup that failed. For example, if only valueText is absent, nine lookups pass
    // and the message names the tenth id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
