/*
 * Holds typed references to a layout with a RelativeLayout root: a title, two buttons, an address
 * container, and text views for an origin, two waypoints and a last waypoint, each with a heading
 * and an address. inflate builds the view tree from a fixed layout resource and hands the root to
 * bind. bind checks all twelve children in a fixed order and throws, naming the first id it cannot
 * find. Every field is final and set once in the private constructor, so an instance exists only
 * when every lookup succeeded. Showing or hiding the waypoint rows is left to whatever code uses
 * these fields.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnodor.R;

public final class RouteSummaryDialogBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatTextView firstWaypointTitle;

  @NonNull
  public final AppCompatTextView secondWaypointText;

  /**
   * A container around the address rows; it is bound alongside the text views it contains, so
   * callers can reach both.
   */
  @NonNull
  public final LinearLayoutCompat addressContainer;

  @NonNull
  public final Button btnNegative;

  @NonNull
  public final Button btnPositive;

  @NonNull
  public final TextView dialogTitle;

  @NonNull
  public final TextView firstWaypointAddressText;

  @NonNull
  public final TextView lastWaypointAddressText;

  @NonNull
  public final AppCompatTextView lastWaypointText;

  @NonNull
  public final TextView originAddressText;

  @NonNull
  public final AppCompatTextView originTitle;

  @NonNull
  public final TextView secondWaypointAddressText;

  /**
   * The parameters follow the order in which bind finds the views, so the call in bind must list
   * them in the same order.
   */
  private RouteSummaryDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatTextView firstWaypointTitle,
      @NonNull AppCompatTextView secondWaypointText,
      @NonNull LinearLayoutCompat addressContainer, @NonNull Button btnNegative,
      @NonNull Button btnPositive, @NonNull TextView dialogTitle,
      @NonNull TextView firstWaypointAddressText, @NonNull TextView lastWaypointAddressText,
      @NonNull AppCompatTextView lastWaypointText, @NonNull TextView originAddressText,
      @NonNull AppCompatTextView originTitle, @NonNull TextView secondWaypointAddressText) {
    this.rootView = rootView;
    this.firstWaypointTitle = firstWaypointTitle;
    this.secondWaypointText = secondWaypointText;
    this.addressContainer = addressContainer;
    this.btnNegative = btnNegative;
    this.btnPositive = btnPositive;
    this.dialogTitle = dialogTitle;
    this.firstWaypointAddressText = firstWaypointAddressText;
    this.lastWaypointAddressText = lastWaypointAddressText;
    this.lastWaypointText = lastWaypointText;
    this.originAddressText = originAddressText;
    this.originTitle = originTitle;
    this.secondWaypointAddressText = secondWaypointAddressText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RouteSummaryDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload that inflates without a parent or attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RouteSummaryDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToParent is false lets the root take layout params from the
    // parent; the addView below is the only attaching step.
    View root = inflater.inflate(2131492964, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RouteSummaryDialogBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, so a missing one can be reported by name.
    int id;
    // Lookups run in the order written, starting with the two capitalised ids, and the first null
    // breaks out with id set to that view. For example, if only origin_title is missing, ten
    // lookups succeed first and the exception names origin_title.
    missingId: {
      id = R.id.FirstWaypointTitle;
      // findChildViewById casts to the declared type, so a view with this id that is not an
      // AppCompatTextView throws ClassCastException instead of reaching the missing-view throw.
      AppCompatTextView firstWaypointTitle = ViewBindings.findChildViewById(rootView, id);
      if (firstWaypointTitle == null) {
        break missingId;
      }

      id = R.id.SecondWaypointText;
      AppCompatTextView secondWaypointText = ViewBindings.findChildViewById(rootView, id);
      if (secondWaypointText == null) {
        break missingId;
      }

      id = R.id.address_container;
      LinearLayoutCompat addressContainer = ViewBindings.findChildViewById(rootView, id);
      if (addressContainer == null) {
        break missingId;
      }

      id = R.id.btn_negative;
      Button btnNegative = ViewBindings.findChildViewById(rootView, id);
      if (btnNegative == null) {
        break missingId;
      }

      id = R.id.btn_positive;
      Button btnPositive = ViewBindings.findChildViewById(rootView, id);
      if (btnPositive == null) {
        break missingId;
      }

      // The same id name appears in other layouts, but the search covers only this rootView, so
      // there is no clash.
      id = R.id.dialog_title;
      TextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitle == null) {
        break missingId;
      }

      id = R.id.first_waypoint_address_text;
      TextView firstWaypointAddressText = ViewBindings.findChildViewById(rootView, id);
      if (firstWaypointAddressText == null) {
        break missingId;
      }

      id = R.id.last_waypoint_address_text;
      TextView lastWaypointAddressText = ViewBindings.findChildViewById(rootView, id);
      if (lastWaypointAddressText == null) {
        break missingId;
      }

      id = R.id.last_waypoint_text;
      AppCompatTextView lastWaypointText = ViewBindings.findChildViewById(rootView, id);
      if (lastWaypointText == null) {
        break missingId;
      }

      id = R.id.origin_address_text;
      TextView originAddressText = ViewBindings.findChildViewById(rootView, id);
      if (originAddressText == null) {
        break missingId;
      }

      id = R.id.origin_title;
      AppCompatTextView originTitle = ViewBindings.findChildViewById(rootView, id);
      if (originTitle == null) {
        break missingId;
      }

      id = R.id.second_waypoint_address_text;
      TextView secondWaypointAddressText = ViewBindings.findChildViewById(rootView, id);
      if (secondWaypointAddressText == null) {
        break missingId;
      }

      // Unchecked cast; a root that is not a RelativeLayout throws ClassCastException here after
      // all twelve lookups succeed.
      return new RouteSummaryDialogBinding((RelativeLayout) rootView, firstWaypointTitle,
          secondWaypointText, addressContainer, btnNegative, btnPositive, dialogTitle,
          firstWaypointAddressText, lastWaypointAddressText, lastWaypointText, originAddressText,
          originTitle, secondWaypointAddressText);
    }
    // getResourceName supplies a readable name for the missing view in place of the integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
