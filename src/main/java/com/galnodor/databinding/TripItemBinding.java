/*
 * Binds the trip_item layout, a CardView root with four text views, which callers read through
 * public fields after inflate or bind.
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

import com.galnodor.R;

public final class TripItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView fromAddress;

  @NonNull
  public final TextView status;

  @NonNull
  public final TextView toAddress;

  /**
   * Private; bind passes the cast card and the four looked-up text views.
   */
  private TripItemBinding(@NonNull CardView rootView, @NonNull TextView date,
      @NonNull TextView fromAddress, @NonNull TextView status, @NonNull TextView toAddress) {
    this.rootView = rootView;
    this.date = date;
    this.fromAddress = fromAddress;
    this.status = status;
    this.toAddress = toAddress;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static TripItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TripItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With a parent and attachToParent false, the parent only sets the card's layout params and
    // the card is not added to it.
    View root = inflater.inflate(R.layout.trip_item, parent, false);
    // Adding is manual and needs a non-null parent when the flag is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TripItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // All four views are TextViews, so a lookup fails only on a missing id or a different view
      // class under that id.
      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.from_address;
      TextView fromAddress = ViewBindings.findChildViewById(rootView, id);
      if (fromAddress == null) {
        break missingId;
      }

      id = R.id.status;
      TextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = R.id.to_address;
      TextView toAddress = ViewBindings.findChildViewById(rootView, id);
      if (toAddress == null) {
        break missingId;
      }

      // If rootView is not a CardView, this cast throws after all four text views were found.
      return new TripItemBinding((CardView) rootView, date, fromAddress, status, toAddress);
    }
    // getResourceName turns the integer id into its full resource name for the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
