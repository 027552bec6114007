/*
 * Gives typed access to a list screen's ConstraintLayout root and five required children: a
 * refresh container, two loading views, a RecyclerView and an empty-state text. inflate inflates
 * the layout and hands its root to bind, which looks each id up in order and throws at the first
 * one missing. Its ids match FragmentBookedRidesBinding's except for rvScheduleRides and
 * textView_noRequestsAvailable.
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

public final class ScheduleListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final SwipeRefreshLayout listContainer;

  @NonNull
  public final ConstraintLayout loading;

  @NonNull
  public final RelativeLayout progressBarLoading;

  /**
   * Bound from R.id.rvScheduleRides; this and the next field are the only ids that differ from the
   * booked-rides binding.
   */
  @NonNull
  public final RecyclerView rvScheduleRides;

  @NonNull
  public final TextView textViewNoRequestsAvailable;

  /**
   * Private, so instances come only from bind after all five views are found.
   */
  private ScheduleListBinding(@NonNull ConstraintLayout rootView,
      @NonNull SwipeRefreshLayout listContainer, @NonNull ConstraintLayout loading,
      @NonNull RelativeLayout progressBarLoading, @NonNull RecyclerView rvScheduleRides,
      @NonNull TextView textViewNoRequestsAvailable) {
    this.root = rootView;
    this.listContainer = listContainer;
    this.loading = loading;
    this.progressBarLoading = progressBarLoading;
    this.rvScheduleRides = rvScheduleRides;
    this.textViewNoRequestsAvailable = textViewNoRequestsAvailable;
  }

  @NonNull
  public static ScheduleListBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the exception.
    int id;
    // Each failed check breaks here with id left at the failing id. For example, if R.id.loading
    // is missing, the break comes after the second lookup and the message names R.id.loading,
    // whatever follows it.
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

      id = R.id.rvScheduleRides;
      RecyclerView rvScheduleRides = ViewBindings.findChildViewById(rootView, id);
      if (rvScheduleRides == null) {
        break missingId;
      }

      id = R.id.textView_noRequestsAvailable;
      TextView textViewNoRequestsAvailable = ViewBindings.findChildViewById(rootView, id);
      if (textViewNoRequestsAvailable == null) {
        break missingId;
      }

      // The root must itself be a ConstraintLayout for this cast to succeed; bind checks its
      // children by id but not the root.
      return new ScheduleListBinding((ConstraintLayout) rootView, listContainer, loading,
          progressBarLoading, rvScheduleRides, textViewNoRequestsAvailable);
    }
    // Runs only after a break; the id is turned into its resource name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ScheduleListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScheduleListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root, not parent, which bind
    // needs for its cast.
    View root = inflater.inflate(2131492977, parent, false);
    // Attaching needs a non-null parent, because addView is called on it; this happens before
    // bind, so a failed lookup throws after the root is already attached.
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
