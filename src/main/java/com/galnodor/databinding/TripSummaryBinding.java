/*
 * Gives typed access to a trip card: origin and destination containers and texts, a date text and
 * a status text. inflate builds the layout and forwards the root to bind. bind finds the six
 * children in order, stops at the first absent one and throws with its resource name; otherwise it
 * builds the instance with the root cast to CardView.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Fields are final and public; the root stays private behind getRoot.
 */
public final class TripSummaryBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final LinearLayout destinyContainer;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final TextView destinyText;

  @NonNull
  public final TextView originText;

  @NonNull
  public final LinearLayout originContainer;

  @NonNull
  public final TextView statusText;

  private TripSummaryBinding(@NonNull CardView rootView, @NonNull LinearLayout destinyContainer,
      @NonNull TextView dateText, @NonNull TextView destinyText, @NonNull TextView originText,
      @NonNull LinearLayout originContainer, @NonNull TextView statusText) {
    this.rootView = rootView;
    this.destinyContainer = destinyContainer;
    this.dateText = dateText;
    this.destinyText = destinyText;
    this.originText = originText;
    this.originContainer = originContainer;
    this.statusText = statusText;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static TripSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TripSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach off so the returned root is the card itself and not the parent;
    // attaching happens by hand below.
    View root = inflater.inflate(2131493079, parent, false);
    // attachToParent true with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TripSummaryBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id set for the error message.
    int id;
    // Each null lookup breaks out with id still naming that view; success returns inside the
    // block, so the lines after it run only on failure.
    missingId: {
      // Each container and its text are searched from the root independently, so a text is not
      // required to sit inside the container of the same name.
      id = 2131296573;
      LinearLayout destinyContainer = ViewBindings.findChildViewById(rootView, id);
      if (destinyContainer == null) {
        break missingId;
      }

      id = 2131296623;
      TextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = 2131296641;
      TextView destinyText = ViewBindings.findChildViewById(rootView, id);
      if (destinyText == null) {
        break missingId;
      }

      id = 2131297009;
      TextView originText = ViewBindings.findChildViewById(rootView, id);
      if (originText == null) {
        break missingId;
      }

      id = 2131297011;
      LinearLayout originContainer = ViewBindings.findChildViewById(rootView, id);
      if (originContainer == null) {
        break missingId;
      }

      id = 2131297251;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      // The root must be a CardView; any other type throws ClassCastException here, after all six
      // lookups succeed.
      return new TripSummaryBinding((CardView) rootView, destinyContainer, dateText, destinyText,
          originText, originContainer, statusText);
    }
    // The resource name, not the raw number, goes into the message, so the missing view is
    // identified by its layout id name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
