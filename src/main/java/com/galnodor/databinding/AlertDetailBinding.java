/*
 * Inflates or binds the alert_detail layout and holds typed references to nine views under a
 * ScrollView root. Both inflate overloads end in bind. bind looks up each view by id in a fixed
 * order and builds the instance only after every view is found, so a binding never exists with a
 * missing view. Callers read the public final fields and use getRoot to place the tree.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnodor.R;

public final class AlertDetailBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns it as a ScrollView so callers need no
   * cast.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final AppCompatImageButton backPress;

  @NonNull
  public final AppCompatButton btCoupon;

  @NonNull
  public final AppCompatButton btLink;

  @NonNull
  public final AppCompatImageView imageAlert;

  @NonNull
  public final CardView imageCard;

  @NonNull
  public final AppCompatTextView itemTime;

  @NonNull
  public final LinearLayoutCompat pageToolbar;

  @NonNull
  public final AppCompatTextView textAlert;

  @NonNull
  public final AppCompatTextView titleAlert;

  /**
   * Private, so bind is the only way to create an instance, and bind checks every argument for
   * null before the call.
   */
  private AlertDetailBinding(@NonNull ScrollView rootView,
      @NonNull AppCompatImageButton backPress, @NonNull AppCompatButton btCoupon,
      @NonNull AppCompatButton btLink, @NonNull AppCompatImageView imageAlert,
      @NonNull CardView imageCard, @NonNull AppCompatTextView itemTime,
      @NonNull LinearLayoutCompat pageToolbar, @NonNull AppCompatTextView textAlert,
      @NonNull AppCompatTextView titleAlert) {
    this.rootView = rootView;
    this.backPress = backPress;
    this.btCoupon = btCoupon;
    this.btLink = btLink;
    this.imageAlert = imageAlert;
    this.imageCard = imageCard;
    this.itemTime = itemTime;
    this.pageToolbar = pageToolbar;
    this.textAlert = textAlert;
    this.titleAlert = titleAlert;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static AlertDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlertDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. A non-null parent only supplies layout params, and
    // attaching is done below, so bind receives the inflated layout root rather than the parent.
    View root = inflater.inflate(R.layout.alert_detail, parent, false);
    // attachToParent true needs a non-null parent; with a null parent, addView is called on null
    // and throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlertDetailBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Lookups run in declaration order, so if both backPress and bt_coupon were absent, the
      // message would name backPress, the first one checked.
      id = R.id.backPress;
      AppCompatImageButton backPress = ViewBindings.findChildViewById(rootView, id);
      if (backPress == null) {
        break missingId;
      }

      id = R.id.bt_coupon;
      AppCompatButton btCoupon = ViewBindings.findChildViewById(rootView, id);
      if (btCoupon == null) {
        break missingId;
      }

      id = R.id.bt_link;
      AppCompatButton btLink = ViewBindings.findChildViewById(rootView, id);
      if (btLink == null) {
        break missingId;
      }

      id = R.id.image_alert;
      AppCompatImageView imageAlert = ViewBindings.findChildViewById(rootView, id);
      if (imageAlert == null) {
        break missingId;
      }

      id = R.id.image_card;
      CardView imageCard = ViewBindings.findChildViewById(rootView, id);
      if (imageCard == null) {
        break missingId;
      }

      id = R.id.item_time;
      AppCompatTextView itemTime = ViewBindings.findChildViewById(rootView, id);
      if (itemTime == null) {
        break missingId;
      }

      id = R.id.page_toolbar;
      LinearLayoutCompat pageToolbar = ViewBindings.findChildViewById(rootView, id);
      if (pageToolbar == null) {
        break missingId;
      }

      id = R.id.text_alert;
      AppCompatTextView textAlert = ViewBindings.findChildViewById(rootView, id);
      if (textAlert == null) {
        break missingId;
      }

      id = R.id.title_alert;
      AppCompatTextView titleAlert = ViewBindings.findChildViewById(rootView, id);
      if (titleAlert == null) {
        break missingId;
      }

      // The root cast comes after all lookups, so a root that is not a ScrollView fails with
      // ClassCastException only when every child was found.
      return new AlertDetailBinding((ScrollView) rootView, backPress, btCoupon, btLink, imageAlert,
          imageCard, itemTime, pageToolbar, textAlert, titleAlert);
    }
    // getResourceName gives the full package:type/entry form, so the message names the id rather
    // than its raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
