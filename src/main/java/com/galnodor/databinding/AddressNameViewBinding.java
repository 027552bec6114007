/*
 * Wraps the address_name_view layout in a typed holder. inflate builds the view tree, attaches it
 * to a parent only on request, then passes the root to bind. bind finds the one TextView by ID and
 * stores it with the root, and it also works on a tree inflated elsewhere if that tree's root is a
 * LinearLayout.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnodor.R;

public final class AddressNameViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView addressName;

  private AddressNameViewBinding(@NonNull LinearLayout rootView, @NonNull TextView addressName) {
    this.rootView = rootView;
    this.addressName = addressName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddressNameViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddressNameViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false so the root gets layout parameters suited to
    // that parent without being added; attaching follows only when asked, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.address_name_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddressNameViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.address_name;
      TextView addressName = ViewBindings.findChildViewById(rootView, id);
      if (addressName == null) {
        break missingId;
      }

      return new AddressNameViewBinding((LinearLayout) rootView, addressName);
    }
    // Reached only when the lookup returned null; the numeric ID is turned into its resource name
    // so the exception says which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
