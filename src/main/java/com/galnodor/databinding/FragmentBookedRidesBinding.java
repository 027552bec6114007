/*
 * Gives typed access to five required views of one fragment layout and to its ConstraintLayout
 * root, obtained either by bind on an existing view or by inflate, which inflates the layout and
 * then calls bind. bind checks the ids in a fixed order and throws at the first one absent, so
 * every field of a finished binding is non-null.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnodor.R;

public final class FragmentBookedRidesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  /**
   * Bound from R.id.list_container, the same id that ScheduleListBinding uses for its refresh
   * container.
   */
  @NonNull
  public final SwipeRefreshLayout listContainer;

  @NonNull
  public final ConstraintLayout loading;

  /**
   * Bound from R.id.progressBar_loading and typed as RelativeLayout, so it is a container rather
   * than a ProgressBar.
   */
  @NonNull
  public final RelativeLayout progressBarLoading;

  @NonNull
  public final RecyclerView rvBookedRides;

  @NonNull
  public final TextView textViewNoBookedRides;

  /**
   * Private so that bind, after checking all five lookups, is the only way to build an instance.
   */
  private FragmentBookedRidesBinding(@NonNull ConstraintLayout rootView,
      @NonNull SwipeRefreshLayout listContainer, @NonNull ConstraintLayout loading,
      @NonNull RelativeLayout progressBarLoading, @NonNull RecyclerView rvBookedRides,
      @NonNull TextView textViewNoBookedRides) {
    this.root = rootView;
    this.listContainer = listContainer;
    this.loading = loading;
    this.progressBarLoading = progressBarLoading;
    this.rvBookedRides = rvBookedRides;
    this.textViewNoBookedRides = textViewNoBookedRides;
  }

  @NonNull
  public static FragmentBookedRidesBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the exception.
    int id;
    // A failed lookup breaks out to the exception below with id still set to the failing id. For
    // example, if only R.id.rvBookedRides is absent, three lookups pass and the message names that
    // id.
    missingId: {
      id = R.id.list_container;
      SwipeRefreshLayout listContainer = ViewBindings.findChildViewById(rootView, id);
      if (listContainer == null) {
        break missingId;
      }

      id = R.id.loading;
      ConstraintLayout loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.progressBar_loading;
      RelativeLayout progressBarLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressBarLoading == null) {
        break missingId;
      }

      id = R.id.rvBookedRides;
      RecyclerView rvBookedRides = ViewBindings.findChildViewById(rootView, id);
      if (rvBookedRides == null) {
        break missingId;
      }

      id = R.id.textView_noBookedRides;
      TextView textViewNoBookedRides = ViewBindings.findChildViewById(rootView, id);
      if (textViewNoBookedRides == null) {
        break missingId;
      }

      // The cast requires the root itself to be a ConstraintLayout; the root is matched by its
      // type, not looked up by id.
      return new FragmentBookedRidesBinding((ConstraintLayout) rootView, listContainer, loading,
          progressBarLoading, rvBookedRides, textViewNoBookedRides);
    }
    // getResourceName gives the readable resource name of the failing id for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static FragmentBookedRidesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBookedRidesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout root itself, which bind then casts;
    // attachment is done separately below.
    View root = inflater.inflate(2131492978, parent, false);
    // addView is called on parent, so true needs a non-null parent; bind runs afterward, so a
    // failed lookup throws after the root has been added.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }
}
