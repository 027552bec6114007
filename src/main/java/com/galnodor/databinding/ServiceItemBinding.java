/*
 * Binds the service_item layout, a LinearLayout root with a discount text, an icon, a label, a
 * price and a further text value. Inflation funnels into bind, which looks up each child by id and
 * throws naming the first absent one; the container field is the root itself rather than a
 * looked-up child.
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

public final class ServiceItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView discountText;

  @NonNull
  public final ImageView iconService;

  @NonNull
  public final TextView labelService;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView otherValue;

  @NonNull
  public final TextView priceService;

  private ServiceItemBinding(@NonNull LinearLayout rootView, @NonNull TextView discountText,
      @NonNull ImageView iconService, @NonNull TextView labelService,
      @NonNull LinearLayout linearLayout, @NonNull TextView otherValue,
      @NonNull TextView priceService) {
    this.rootView = rootView;
    this.discountText = discountText;
    this.iconService = iconService;
    this.labelService = labelService;
    this.container = linearLayout;
    this.otherValue = otherValue;
    this.priceService = priceService;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ServiceItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ServiceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by hand after inflating, so a null parent is only allowed while
    // attachToParent is false.
    View root = inflater.inflate(R.layout.service_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ServiceItemBinding bind(@NonNull View rootView) {
    // Keeps the id of the current lookup so a missing view can be reported by name.
    int id;
    // The break carries the id of whichever lookup failed first to the exception below.
    missingId: {
      id = R.id.discount_text;
      TextView discountText = ViewBindings.findChildViewById(rootView, id);
      if (discountText == null) {
        break missingId;
      }

      id = R.id.icon_service;
      ImageView iconService = ViewBindings.findChildViewById(rootView, id);
      if (iconService == null) {
        break missingId;
      }

      id = R.id.label_service;
      TextView labelService = ViewBindings.findChildViewById(rootView, id);
      if (labelService == null) {
        break missingId;
      }

      // container is the root view itself, so it needs no lookup and cannot be missing; container
      // and getRoot() return the same LinearLayout, and id is left unchanged because nothing here
      // can fail.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.other_value;
      TextView otherValue = ViewBindings.findChildViewById(rootView, id);
      if (otherValue == null) {
        break missingId;
      }

      id = R.id.price_service;
      TextView priceService = ViewBindings.findChildViewById(rootView, id);
      if (priceService == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a LinearLayout.
      return new ServiceItemBinding((LinearLayout) rootView, discountText, iconService,
          labelService, container, otherValue, priceService);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
