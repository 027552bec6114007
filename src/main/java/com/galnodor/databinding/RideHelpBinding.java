/*
 * Binds a ride help screen rooted in a RelativeLayout: back button, loading container, toolbar, a
 * RecyclerView of questions and a ViewFlipper. Callers create it through inflate, which inflates
 * without attaching, optionally adds the root to parent, and then calls bind; bind also works on a
 * view inflated elsewhere. All five children are required, so one absent id makes bind throw
 * instead of returning a partial binding.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnodor.R;

public final class RideHelpBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageButton backButton;

  @NonNull
  public final RelativeLayout loadingContainer;

  @NonNull
  public final LinearLayout pageToolbar;

  @NonNull
  public final RecyclerView questionsList;

  /**
   * helpFlipper is filled from the view with id viewFlipperHelpRide; the field and id names
   * differ, so search the layout by the id.
   */
  @NonNull
  public final ViewFlipper helpFlipper;

  private RideHelpBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageButton backPress, @NonNull RelativeLayout loading,
      @NonNull LinearLayout pageToolbar, @NonNull RecyclerView questionsList,
      @NonNull ViewFlipper viewFlipperHelpRide) {
    this.rootView = rootView;
    this.backButton = backPress;
    this.loadingContainer = loading;
    this.pageToolbar = pageToolbar;
    this.questionsList = questionsList;
    this.helpFlipper = viewFlipperHelpRide;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RideHelpBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the root is left unattached with no parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RideHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131492916, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RideHelpBinding bind(@NonNull View rootView) {
    // id holds the first required view that was not found, for the error below.
    int id;
    // Leaving this block by break skips the return and lands on the error below with id set to the
    // lookup that failed.
    missingId: {
      id = 2131296399;
      AppCompatImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = 2131296874;
      RelativeLayout loadingContainer = ViewBindings.findChildViewById(rootView, id);
      if (loadingContainer == null) {
        break missingId;
      }

      id = R.id.pageToolbar;
      LinearLayout pageToolbar = ViewBindings.findChildViewById(rootView, id);
      if (pageToolbar == null) {
        break missingId;
      }

      id = R.id.questionsList;
      RecyclerView questionsList = ViewBindings.findChildViewById(rootView, id);
      if (questionsList == null) {
        break missingId;
      }

      id = R.id.viewFlipperHelpRide;
      ViewFlipper viewFlipperHelpRide = ViewBindings.findChildViewById(rootView, id);
      if (viewFlipperHelpRide == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order; rootView and loadingContainer are
      // both RelativeLayout, so swapping them would still compile.
      return new RideHelpBinding((RelativeLayout) rootView, backButton, loadingContainer,
          pageToolbar, questionsList, viewFlipperHelpRide);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
