/*
 * Ties a driver list layout to typed fields. inflate expands the layout, adds it to a parent when
 * asked, and hands the root to bind. bind looks up five required children by resource id in a
 * fixed order and builds the binding from them. If any child is absent, binding stops with a
 * NullPointerException naming that child's resource, and the root itself must be a RelativeLayout.
 * All fields are final, so callers read views from one binding instead of repeating lookups.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DriverListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RelativeLayout loadingContainer;

  @NonNull
  public final RecyclerView driverList;

  @NonNull
  public final TextView noDriversAlert;

  @NonNull
  public final ViewFlipper viewFlipper;

  private DriverListBinding(@NonNull RelativeLayout rootView, @NonNull ProgressBar LoadingBar,
      @NonNull RelativeLayout containerLoading, @NonNull RecyclerView driverList,
      @NonNull TextView noDriversAlert, @NonNull ViewFlipper viewFlipper) {
    this.rootView = rootView;
    this.progressBar = LoadingBar;
    this.loadingContainer = containerLoading;
    this.driverList = driverList;
    this.noDriversAlert = noDriversAlert;
    this.viewFlipper = viewFlipper;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DriverListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout parameters from a container and stays
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DriverListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching the view itself, while a given parent still
    // supplies layout parameters. Attaching is done just below, so bind runs on the same view
    // either way. With attachToParent true, parent must not be null.
    View root = inflater.inflate(2131492980, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DriverListBinding bind(@NonNull View rootView) {
    // Leaving the block early reports the last looked-up id as missing.
    int id;
    missingId: {
      id = 2131296262;
      ProgressBar LoadingBar = ViewBindings.findChildViewById(rootView, id);
      if (LoadingBar == null) {
        break missingId;
      }

      id = 2131296578;
      RelativeLayout containerLoading = ViewBindings.findChildViewById(rootView, id);
      if (containerLoading == null) {
        break missingId;
      }

      id = 2131296680;
      RecyclerView driverList = ViewBindings.findChildViewById(rootView, id);
      if (driverList == null) {
        break missingId;
      }

      id = 2131296978;
      TextView noDriversAlert = ViewBindings.findChildViewById(rootView, id);
      if (noDriversAlert == null) {
        break missingId;
      }

      id = 2131297445;
      ViewFlipper viewFlipper = ViewBindings.findChildViewById(rootView, id);
      if (viewFlipper == null) {
        break missingId;
      }

      // Reached only when all five lookups found a view. The cast throws ClassCastException unless
      // the root is a RelativeLayout.
      return new DriverListBinding((RelativeLayout) rootView, LoadingBar, containerLoading,
          driverList, noDriversAlert, viewFlipper);
    }
    // id still holds the value set just before the failed lookup. For example, with the recycler
    // view absent, the message names that id's resource, not an earlier one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
