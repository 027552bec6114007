/*
 * Binds a card layout to typed fields: a CardView root with an icon, name, description,
 * instructions and price texts, a value container and a second image used as a button. Both
 * inflate overloads end in bind. bind looks up the seven children by id in a fixed order and
 * either builds the binding or throws with the resource name of the first one missing.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ServiceCardBinding implements ViewBinding {
  /**
   * Card root, kept private; getRoot returns it as a CardView so callers can use card-specific
   * methods without casting.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final AppCompatImageView positiveButton;

  @NonNull
  public final TextView description;

  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final TextView instructions;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView price;

  @NonNull
  public final LinearLayout valueBox;

  /**
   * Two AppCompatImageView and four TextView parameters share types, so only their position
   * separates them. Keep this order in step with the constructor call in bind.
   */
  private ServiceCardBinding(@NonNull CardView rootView,
      @NonNull AppCompatImageView btnPositive, @NonNull TextView serviceDescription,
      @NonNull AppCompatImageView serviceIcon, @NonNull TextView serviceInstructions,
      @NonNull TextView serviceName, @NonNull TextView servicePrice,
      @NonNull LinearLayout serviceValueBox) {
    this.rootView = rootView;
    this.positiveButton = btnPositive;
    this.description = serviceDescription;
    this.icon = serviceIcon;
    this.instructions = serviceInstructions;
    this.name = serviceName;
    this.price = servicePrice;
    this.valueBox = serviceValueBox;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ServiceCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only supplies layout parameters unless attachToParent is true, in which case
   * addView attaches the card and parent must not be null.
   */
  @NonNull
  public static ServiceCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131492972, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ServiceCardBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first one missing is reported by its id.
    int id;
    // The labelled block exits on the first null lookup, so later children are not searched and id
    // stays at the failed one.
    missingId: {
      id = 2131296471;
      AppCompatImageView btnPositive = ViewBindings.findChildViewById(rootView, id);
      if (btnPositive == null) {
        break missingId;
      }

      id = 2131297199;
      TextView serviceDescription = ViewBindings.findChildViewById(rootView, id);
      if (serviceDescription == null) {
        break missingId;
      }

      id = 2131297200;
      AppCompatImageView serviceIcon = ViewBindings.findChildViewById(rootView, id);
      if (serviceIcon == null) {
        break missingId;
      }

      id = 2131297201;
      TextView serviceInstructions = ViewBindings.findChildViewById(rootView, id);
      if (serviceInstructions == null) {
        break missingId;
      }

      id = 2131297202;
      TextView serviceName = ViewBindings.findChildViewById(rootView, id);
      if (serviceName == null) {
        break missingId;
      }

      id = 2131297203;
      TextView servicePrice = ViewBindings.findChildViewById(rootView, id);
      if (servicePrice == null) {
        break missingId;
      }

      id = 2131297204;
      LinearLayout serviceValueBox = ViewBindings.findChildViewById(rootView, id);
      if (serviceValueBox == null) {
        break missingId;
      }

      // The cast requires the root to be a CardView; any other root type throws ClassCastException
      // here.
      return new ServiceCardBinding((CardView) rootView, btnPositive, serviceDescription, serviceIcon,
          serviceInstructions, serviceName, servicePrice, serviceValueBox);
    }
    // Example: if the price text is the first view missing, id is left at its value after the
    // break, and the message reports that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
