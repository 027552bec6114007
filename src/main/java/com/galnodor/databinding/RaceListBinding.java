/*
 * Gives typed access to the views of the race_list layout under a LinearLayout root: a progress
 * bar, a back button, a connection-error animation, a loading container, two alert texts, a
 * toolbar, a RecyclerView and a ViewFlipper. Inflating always passes through bind, which checks
 * every child id in a fixed order and refuses to build a binding if any one is absent. Each field
 * therefore refers to a live child of the root returned by getRoot.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.galnodor.R;

public final class RaceListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar loadingBar;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final LottieAnimationView connectionErrorAnimation;

  @NonNull
  public final RelativeLayout loadingContainer;

  @NonNull
  public final TextView noNetworkAlert;

  @NonNull
  public final TextView noRaceAlert;

  @NonNull
  public final LinearLayout pageToolbar;

  @NonNull
  public final RecyclerView rideRecyclerView;

  @NonNull
  public final ViewFlipper viewStatus;

  /**
   * Parameter names differ from the fields they fill; only argument order matters, and bind passes
   * the views in field order.
   */
  private RaceListBinding(@NonNull LinearLayout rootView, @NonNull ProgressBar LoadingBarRace,
      @NonNull ImageButton backPress,
      @NonNull LottieAnimationView connectionErrorAnimation,
      @NonNull RelativeLayout containerLoadingRaces, @NonNull TextView noNetworkAlert,
      @NonNull TextView noRaceAlert, @NonNull LinearLayout pageToolbar,
      @NonNull RecyclerView rideRecyclerView, @NonNull ViewFlipper viewStatus) {
    this.rootView = rootView;
    this.loadingBar = LoadingBarRace;
    this.backButton = backPress;
    this.connectionErrorAnimation = connectionErrorAnimation;
    this.loadingContainer = containerLoadingRaces;
    this.noNetworkAlert = noNetworkAlert;
    this.noRaceAlert = noRaceAlert;
    this.pageToolbar = pageToolbar;
    this.rideRecyclerView = rideRecyclerView;
    this.viewStatus = viewStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RaceListBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form leaves the inflated tree detached, with no parent to size it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RaceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly; when attachToParent is true the root is added afterwards,
    // so parent must be non-null in that case.
    View root = inflater.inflate(R.layout.race_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RaceListBinding bind(@NonNull View rootView) {
    // Keeps the id of the current lookup so a missing view can be reported by name.
    int id;
    // id always holds the resource being searched for, so the exception after this block can name
    // exactly which of the nine views is absent.
    missingId: {
      id = R.id.loading_bar;
      ProgressBar loadingBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingBar == null) {
        break missingId;
      }

      id = R.id.back_button;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.connection_error_animation;
      LottieAnimationView connectionErrorAnimation = ViewBindings.findChildViewById(rootView, id);
      if (connectionErrorAnimation == null) {
        break missingId;
      }

      id = R.id.loading_container;
      RelativeLayout loadingContainer = ViewBindings.findChildViewById(rootView, id);
      if (loadingContainer == null) {
        break missingId;
      }

      id = R.id.no_network_alert;
      TextView noNetworkAlert = ViewBindings.findChildViewById(rootView, id);
      if (noNetworkAlert == null) {
        break missingId;
      }

      id = R.id.no_race_alert;
      TextView noRaceAlert = ViewBindings.findChildViewById(rootView, id);
      if (noRaceAlert == null) {
        break missingId;
      }

      id = R.id.page_toolbar;
      LinearLayout pageToolbar = ViewBindings.findChildViewById(rootView, id);
      if (pageToolbar == null) {
        break missingId;
      }

      id = R.id.ride_recycler_view;
      RecyclerView rideRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (rideRecyclerView == null) {
        break missingId;
      }

      id = R.id.view_status;
      ViewFlipper viewStatus = ViewBindings.findChildViewById(rootView, id);
      if (viewStatus == null) {
        break missingId;
      }

      // Casting to LinearLayout throws ClassCastException if the layout root is some other view
      // type.
      return new RaceListBinding((LinearLayout) rootView, loadingBar, backButton,
          connectionErrorAnimation, loadingContainer, noNetworkAlert, noRaceAlert, pageToolbar,
          rideRecyclerView, viewStatus);
    }
    // Reached only through a break, after the first failed lookup; the resource name is put into
    // the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
