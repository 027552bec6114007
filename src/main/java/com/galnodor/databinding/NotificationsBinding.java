/*
 * Binds the notifications layout under a RelativeLayout root: a back image button, a toolbar
 * container and title, a view flipper, a recycler list, two progress bars, a loading container,
 * and an empty-state text with its container. inflate creates the tree and defers to bind. bind
 * resolves ten views by id in a fixed order and throws, naming the first view absent, so no partly
 * filled binding is ever returned.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnodor.R;

public final class NotificationsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressBar loadingBar;

  @NonNull
  public final AppCompatImageButton backPress;

  @NonNull
  public final RelativeLayout containerLoading;

  @NonNull
  public final ProgressBar moreItemsBar;

  @NonNull
  public final AppCompatTextView noNotificationsAlert;

  @NonNull
  public final RelativeLayout noNotificationsContainer;

  @NonNull
  public final RecyclerView notificationsList;

  /**
   * Typed RelativeLayout here, while the alert_detail binding types a view with the same
   * page_toolbar id as LinearLayoutCompat. Each binding sees only its own layout's view, so the
   * two fields are not interchangeable.
   */
  @NonNull
  public final RelativeLayout pageToolbar;

  @NonNull
  public final AppCompatTextView titleToolbar;

  @NonNull
  public final ViewFlipper viewFlipper;

  /**
   * Parameter order matches field order, with loadingBar before backPress. bind passes them by
   * position, so any reordering must be made on both sides.
   */
  private NotificationsBinding(@NonNull RelativeLayout rootView, @NonNull ProgressBar loadingBar,
      @NonNull AppCompatImageButton backPress, @NonNull RelativeLayout containerLoading,
      @NonNull ProgressBar moreItemsBar, @NonNull AppCompatTextView noNotificationsAlert,
      @NonNull RelativeLayout noNotificationsContainer, @NonNull RecyclerView notificationsList,
      @NonNull RelativeLayout pageToolbar, @NonNull AppCompatTextView titleToolbar,
      @NonNull ViewFlipper viewFlipper) {
    this.rootView = rootView;
    this.loadingBar = loadingBar;
    this.backPress = backPress;
    this.containerLoading = containerLoading;
    this.moreItemsBar = moreItemsBar;
    this.noNotificationsAlert = noNotificationsAlert;
    this.noNotificationsContainer = noNotificationsContainer;
    this.notificationsList = notificationsList;
    this.pageToolbar = pageToolbar;
    this.titleToolbar = titleToolbar;
    this.viewFlipper = viewFlipper;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationsBinding inflate(@NonNull LayoutInflater inflater) {
    // The short form for callers that own the tree: no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the RelativeLayout itself, which bind casts later;
    // true would hand back the parent.
    View root = inflater.inflate(R.layout.notifications, parent, false);
    // This branch calls addView on parent, so a true flag with a null parent throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Lookup order starts at loading_bar, so a layout lacking both loading_bar and backPress
      // reports loading_bar.
      id = R.id.loading_bar;
      ProgressBar loadingBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingBar == null) {
        break missingId;
      }

      id = R.id.backPress;
      AppCompatImageButton backPress = ViewBindings.findChildViewById(rootView, id);
      if (backPress == null) {
        break missingId;
      }

      id = R.id.container_loading;
      RelativeLayout containerLoading = ViewBindings.findChildViewById(rootView, id);
      if (containerLoading == null) {
        break missingId;
      }

      id = R.id.more_items_bar;
      ProgressBar moreItemsBar = ViewBindings.findChildViewById(rootView, id);
      if (moreItemsBar == null) {
        break missingId;
      }

      id = R.id.no_notifications_alert;
      AppCompatTextView noNotificationsAlert = ViewBindings.findChildViewById(rootView, id);
      if (noNotificationsAlert == null) {
        break missingId;
      }

      id = R.id.no_notifications_container;
      RelativeLayout noNotificationsContainer = ViewBindings.findChildViewById(rootView, id);
      if (noNotificationsContainer == null) {
        break missingId;
      }

      id = R.id.notifications_list;
      RecyclerView notificationsList = ViewBindings.findChildViewById(rootView, id);
      if (notificationsList == null) {
        break missingId;
      }

      // The generic lookup casts to RelativeLayout on assignment; a page_toolbar of another class
      // here throws ClassCastException instead of the missing-view error.
      id = R.id.page_toolbar;
      RelativeLayout pageToolbar = ViewBindings.findChildViewById(rootView, id);
      if (pageToolbar == null) {
        break missingId;
      }

      id = R.id.title_toolbar;
      AppCompatTextView titleToolbar = ViewBindings.findChildViewById(rootView, id);
      if (titleToolbar == null) {
        break missingId;
      }

      // The id spelling viewFlipper must match the layout exactly. This is the final lookup, so
      // once it passes, the instance is built.
      id = R.id.viewFlipper;
      ViewFlipper viewFlipper = ViewBindings.findChildViewById(rootView, id);
      if (viewFlipper == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout fails this cast only after all ten views were found.
      return new NotificationsBinding((RelativeLayout) rootView, loadingBar, backPress,
          containerLoading, moreItemsBar, noNotificationsAlert, noNotificationsContainer,
          notificationsList, pageToolbar, titleToolbar, viewFlipper);
    }
    // Turns the id of the failed step into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
