/*
 * Gives typed access to the pix_payment screen: its toolbar, its price, key and status texts, its
 * copy and share controls, a card, and a ViewFlipper. Views come either from an inflate overload,
 * which inflates R.layout.pix_payment and hands the root to bind, or from calling bind directly on
 * an existing view. bind requires all nine child views and a RelativeLayout root. It returns only
 * fully populated instances and otherwise throws, naming the first missing id.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnodor.R;

public final class PixPaymentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView aboutPixPayment;

  @NonNull
  public final CardView btShare;

  @NonNull
  public final CardView cardView3;

  @NonNull
  public final TextView copyButton;

  @NonNull
  public final TextView inputPixKey;

  @NonNull
  public final LinearLayout pageToolbar;

  @NonNull
  public final TextView paymentOk;

  @NonNull
  public final TextView ridePriceText;

  @NonNull
  public final ViewFlipper viewStatus;

  private PixPaymentBinding(@NonNull RelativeLayout rootView, @NonNull TextView aboutPixPayment,
      @NonNull CardView btShare, @NonNull CardView cardView3, @NonNull TextView copyButton,
      @NonNull TextView inputPixKey, @NonNull LinearLayout pageToolbar,
      @NonNull TextView paymentOk, @NonNull TextView ridePriceText,
      @NonNull ViewFlipper viewStatus) {
    this.rootView = rootView;
    this.aboutPixPayment = aboutPixPayment;
    this.btShare = btShare;
    this.cardView3 = cardView3;
    this.copyButton = copyButton;
    this.inputPixKey = inputPixKey;
    this.pageToolbar = pageToolbar;
    this.paymentOk = paymentOk;
    this.ridePriceText = ridePriceText;
    this.viewStatus = viewStatus;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PixPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PixPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the call return the layout root itself. Attaching to
    // parent, when asked for, is done separately below.
    View root = inflater.inflate(R.layout.pix_payment, parent, false);
    // When attachToParent is true, parent must not be null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PixPaymentBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // A break from this block skips the return and lands on the exception code, where id names the
    // lookup that failed.
    missingId: {
      id = R.id.about_pix_payment;
      TextView aboutPixPayment = ViewBindings.findChildViewById(rootView, id);
      if (aboutPixPayment == null) {
        break missingId;
      }

      id = R.id.bt_share;
      // CardView is the declared type here. The view with id bt_share must be a CardView, or the
      // assignment throws ClassCastException.
      CardView btShare = ViewBindings.findChildViewById(rootView, id);
      if (btShare == null) {
        break missingId;
      }

      id = R.id.cardView3;
      CardView cardView3 = ViewBindings.findChildViewById(rootView, id);
      if (cardView3 == null) {
        break missingId;
      }

      id = R.id.copy_button;
      TextView copyButton = ViewBindings.findChildViewById(rootView, id);
      if (copyButton == null) {
        break missingId;
      }

      id = R.id.input_pix_key;
      TextView inputPixKey = ViewBindings.findChildViewById(rootView, id);
      if (inputPixKey == null) {
        break missingId;
      }

      id = R.id.page_toolbar;
      LinearLayout pageToolbar = ViewBindings.findChildViewById(rootView, id);
      if (pageToolbar == null) {
        break missingId;
      }

      id = R.id.payment_ok;
      TextView paymentOk = ViewBindings.findChildViewById(rootView, id);
      if (paymentOk == null) {
        break missingId;
      }

      id = R.id.ride_price_text;
      TextView ridePriceText = ViewBindings.findChildViewById(rootView, id);
      if (ridePriceText == null) {
        break missingId;
      }

      // This is the last of nine lookups. If, say, copy_button and view_status are both absent,
      // the error names copy_button, because lookups stop at the first miss.
      id = R.id.view_status;
      ViewFlipper viewStatus = ViewBindings.findChildViewById(rootView, id);
      if (viewStatus == null) {
        break missingId;
      }

      return new PixPaymentBinding((RelativeLayout) rootView, aboutPixPayment, btShare, cardView3,
          copyButton, inputPixKey, pageToolbar, paymentOk, ridePriceText, viewStatus);
    }
    // getResourceName expands the int id into its package:type/entry name so the exception text is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Missing views are reported as a NullPointerException with a message rather than left as a
    // null field, so no instance carries a null view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
