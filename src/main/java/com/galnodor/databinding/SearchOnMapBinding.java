/*
 * Wraps a LinearLayout-rooted layout with three required children: a Button, an ImageView and a
 * TextView, found by id in that order. inflate builds the tree and bind checks it. bind returns
 * the binding, or throws a NullPointerException with the resource name of the first missing id.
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

public final class SearchOnMapBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnContinue;

  @NonNull
  public final ImageView imgMarkUser;

  @NonNull
  public final TextView textAddress;

  private SearchOnMapBinding(@NonNull LinearLayout rootView, @NonNull Button btnContinue,
      @NonNull ImageView imgMarkUser, @NonNull TextView textAddress) {
    this.rootView = rootView;
    this.btnContinue = btnContinue;
    this.imgMarkUser = imgMarkUser;
    this.textAddress = textAddress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchOnMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchOnMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The first argument is the layout resource id. Inflating with false returns the root for
    // bind, and the manual addView below needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(2131492921, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchOnMapBinding bind(@NonNull View rootView) {
    // Set before each lookup. If btnContinue and imgMarkUser are found but textAddress is not, id
    // equals R.id.textAddress when the block is left, and the message names it.
    int id;
    missingId: {
      id = R.id.btnContinue;
      Button btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.imgMarkUser;
      ImageView imgMarkUser = ViewBindings.findChildViewById(rootView, id);
      if (imgMarkUser == null) {
        break missingId;
      }

      id = R.id.textAddress;
      TextView textAddress = ViewBindings.findChildViewById(rootView, id);
      if (textAddress == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root. It runs only after all three children were found.
      return new SearchOnMapBinding((LinearLayout) rootView, btnContinue, imgMarkUser, textAddress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
