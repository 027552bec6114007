/*
 * Binds a card layout, rooted at a MaterialCardView, to two text views: a flag and a name. The
 * inflate methods create the tree and pass it to bind. bind looks up both children in a fixed
 * order and does one of two things: it returns a fully populated instance, or it throws an
 * exception that names the first view it could not find.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

public final class CountryItemBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final AppCompatTextView flagIcon;

  @NonNull
  public final AppCompatTextView nameText;

  private CountryItemBinding(@NonNull MaterialCardView rootView, @NonNull AppCompatTextView flagIcon,
      @NonNull AppCompatTextView name) {
    this.rootView = rootView;
    this.flagIcon = flagIcon;
    this.nameText = name;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CountryItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CountryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131492991, parent, false);
    // When attachToParent is true, parent must not be null. Otherwise addView is invoked on null
    // and throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CountryItemBinding bind(@NonNull View rootView) {
    // id holds the first view id that could not be found, for the error message.
    int id;
    missingId: {
      id = 2131296738;
      AppCompatTextView flagIcon = ViewBindings.findChildViewById(rootView, id);
      if (flagIcon == null) {
        break missingId;
      }

      id = 2131296954;
      AppCompatTextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      // The cast requires the root view to be a MaterialCardView. Any other root type fails here
      // with a ClassCastException.
      return new CountryItemBinding((MaterialCardView) rootView, flagIcon, nameText);
    }
    // Converts the numeric id left in id into its resource name, so the message shows a readable
    // package:type/entry name instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
