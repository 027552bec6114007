/*
 * Wraps the coupons_view layout in a typed holder of seven child views plus the LinearLayout root.
 * Callers either inflate, which creates the tree and may attach it to a parent, or call bind on an
 * existing tree. bind resolves every child by ID before constructing the holder, so a returned
 * instance never has a null field. If a child is absent, bind instead throws a
 * NullPointerException that names the missing ID.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnodor.R;

public final class CouponsViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button codeboxButtonActive;

  @NonNull
  public final TextView couponsCode;

  @NonNull
  public final LinearLayout couponsLineOne;

  @NonNull
  public final LinearLayout couponsLineThree;

  @NonNull
  public final ImageView couponsLineTwo;

  @NonNull
  public final TextView couponsMessage;

  @NonNull
  public final TextView couponsValid;

  private CouponsViewBinding(@NonNull LinearLayout rootView, @NonNull Button codeboxButtonActive,
      @NonNull TextView couponsCode, @NonNull LinearLayout couponsLineOne,
      @NonNull LinearLayout couponsLineThree, @NonNull ImageView couponsLineTwo,
      @NonNull TextView couponsMessage, @NonNull TextView couponsValid) {
    this.rootView = rootView;
    this.codeboxButtonActive = codeboxButtonActive;
    this.couponsCode = couponsCode;
    this.couponsLineOne = couponsLineOne;
    this.couponsLineThree = couponsLineThree;
    this.couponsLineTwo = couponsLineTwo;
    this.couponsMessage = couponsMessage;
    this.couponsValid = couponsValid;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater has nothing to resolve the root's layout_ attributes against, so
   * those sizing attributes are not applied until the view is added somewhere.
   */
  @NonNull
  public static CouponsViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CouponsViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so the parent only supplies layout parameters; the manual
    // addView below is the single place the tree joins the parent.
    View root = inflater.inflate(R.layout.coupons_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CouponsViewBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be named in the exception.
    int id;
    // A successful lookup falls through to the next one and finally to the return inside the
    // block; any null breaks out with id still holding the failed ID. The label and the later
    // String share a name but live in separate Java namespaces.
    missingId: {
      id = R.id.codebox_button_active;
      Button codeboxButtonActive = ViewBindings.findChildViewById(rootView, id);
      if (codeboxButtonActive == null) {
        break missingId;
      }

      id = R.id.coupons_code;
      TextView couponsCode = ViewBindings.findChildViewById(rootView, id);
      if (couponsCode == null) {
        break missingId;
      }

      id = R.id.coupons_line_one;
      LinearLayout couponsLineOne = ViewBindings.findChildViewById(rootView, id);
      if (couponsLineOne == null) {
        break missingId;
      }

      id = R.id.coupons_line_three;
      LinearLayout couponsLineThree = ViewBindings.findChildViewById(rootView, id);
      if (couponsLineThree == null) {
        break missingId;
      }

      id = R.id.coupons_line_two;
      ImageView couponsLineTwo = ViewBindings.findChildViewById(rootView, id);
      if (couponsLineTwo == null) {
        break missingId;
      }

      id = R.id.coupons_message;
      TextView couponsMessage = ViewBindings.findChildViewById(rootView, id);
      if (couponsMessage == null) {
        break missingId;
      }

      id = R.id.coupons_valid;
      TextView couponsValid = ViewBindings.findChildViewById(rootView, id);
      if (couponsValid == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a tree whose root is another type fails here with a
      // ClassCastException even if every child was found.
      return new CouponsViewBinding((LinearLayout) rootView, codeboxButtonActive, couponsCode,
          couponsLineOne, couponsLineThree, couponsLineTwo, couponsMessage, couponsValid);
    }
    // Lookups run from codebox_button_active to coupons_valid, so only the first absent ID is
    // reported; for example, with coupons_code and coupons_valid both missing, the message names
    // coupons_code.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
