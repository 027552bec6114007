/*
 * Binds the views of a trip-request layout to typed fields: accept and decline buttons, a divider,
 * three images, and date, address and value texts. inflate creates the layout and delegates to
 * bind, which can also wrap a view built elsewhere. bind checks the ten children one after another
 * and builds the binding only when all exist; otherwise it throws, naming the first one absent.
 * Apart from the layout resource, its lookups match TripOfferBinding one for one, so both layouts
 * must declare the same ids for bind to succeed.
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

public final class TripRequestBinding implements ViewBinding {
  /**
   * Returned by getRoot. The ten public fields are all views looked up beneath it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton acceptButton;

  @NonNull
  public final ImageButton declineButton;

  /**
   * Declared as View, so the lookup accepts any widget class under this id.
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

  /**
   * Parameter order must match the argument order in bind. Several parameters share a type, such
   * as four TextViews, so a swapped argument would still compile but wire the wrong view.
   */
  private TripRequestBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnAccept, @NonNull ImageButton btnDecline,
      @NonNull View divider, @NonNull ImageView ivDottedLine, @NonNull ImageView ivPlace,
      @NonNull ImageView ivTarget, @NonNull TextView tvDate,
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
  public static TripRequestBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root is neither attached nor given a container's layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TripRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout's own root, not the parent.
    // Attaching happens separately below.
    View root = inflater.inflate(2131493081, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent would fail here, so callers asking to attach must
      // pass a container.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TripRequestBinding bind(@NonNull View rootView) {
    // The id of the last looked-up view is kept so a missing one can be reported by name.
    int id;
    // Every lookup first records its id, and a missing view jumps past the return. The exception
    // after the block therefore names exactly the first child not found.
    missingId: {
      id = 2131296445;
      // The generic lookup casts to ImageButton on assignment. A view of an unrelated class under
      // this id throws ClassCastException before the null check runs.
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

      // Reached only when all ten lookups returned a view. The root is cast to ConstraintLayout
      // here and must be one.
      return new TripRequestBinding((ConstraintLayout) rootView, acceptButton, declineButton,
          divider, dottedLine, placeIcon, targetIcon, dateText, destinyAddressText,
          originAddressText, valueText);
    }
    // For example, if the decline button is the only child missing, the accept lookup passes, the
    // second lookup breaks out, and the message names that second id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
