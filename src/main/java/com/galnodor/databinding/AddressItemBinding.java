/*
 * Gives typed, non-null access to the views of one address row whose root is a LinearLayout. Both
 * inflate overloads end in bind, which looks up each required child once and either builds the
 * immutable binding or throws naming the first missing id.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnodor.R;

public final class AddressItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView address;

  @NonNull
  public final ImageView placeIcon;

  @NonNull
  public final TextView secondaryText;

  private AddressItemBinding(@NonNull LinearLayout rootView, @NonNull TextView address,
      @NonNull ImageView icPlace, @NonNull TextView secondary) {
    this.rootView = rootView;
    this.address = address;
    this.placeIcon = icPlace;
    this.secondaryText = secondary;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddressItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddressItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout's own root instead of parent, which bind
    // needs; parent still supplies layout params.
    View root = inflater.inflate(2131492996, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddressItemBinding bind(@NonNull View rootView) {
    // id holds the first required view that was not found, for the error below.
    int id;
    // Lookups stop at the first null, so when several views are absent only the earliest in this
    // order is named.
    missingId: {
      id = R.id.address;
      TextView address = ViewBindings.findChildViewById(rootView, id);
      if (address == null) {
        break missingId;
      }

      id = R.id.icPlace;
      ImageView icPlace = ViewBindings.findChildViewById(rootView, id);
      if (icPlace == null) {
        break missingId;
      }

      id = 2131297185;
      TextView secondaryText = ViewBindings.findChildViewById(rootView, id);
      if (secondaryText == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new AddressItemBinding((LinearLayout) rootView, address, icPlace, secondaryText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
