/*
 * Takes a layout whose LinearLayout root also serves as the navHeader field, then finds one
 * AppCompatImageView and five TextView children by id. inflate produces the view tree and passes
 * it to bind. bind returns an instance only when all six children exist; otherwise it throws a
 * NullPointerException naming the first missing id.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnodor.R;

public final class NavHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The same object as rootView. It is taken from the root in bind, not looked up, so it is never
   * reported as missing.
   */
  @NonNull
  public final LinearLayout navHeader;

  @NonNull
  public final AppCompatImageView profilePhotoHeader;

  @NonNull
  public final TextView ratingTextHeader;

  @NonNull
  public final TextView rideSubtextHeader;

  @NonNull
  public final TextView rideTextHeader;

  @NonNull
  public final TextView userMessageHeader;

  @NonNull
  public final TextView userNameHeader;

  private NavHeaderBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout navHeader,
      @NonNull AppCompatImageView profilePhotoHeader, @NonNull TextView ratingTextHeader,
      @NonNull TextView rideSubtextHeader, @NonNull TextView rideTextHeader,
      @NonNull TextView userMessageHeader, @NonNull TextView userNameHeader) {
    this.rootView = rootView;
    this.navHeader = navHeader;
    this.profilePhotoHeader = profilePhotoHeader;
    this.ratingTextHeader = ratingTextHeader;
    this.rideSubtextHeader = rideSubtextHeader;
    this.rideTextHeader = rideTextHeader;
    this.userMessageHeader = userMessageHeader;
    this.userNameHeader = userNameHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The first argument is the layout resource id. parent supplies layout params, and false keeps
    // the returned view as the root that bind needs.
    View root = inflater.inflate(2131493037, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavHeaderBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it holds the id that was not found.
    int id;
    missingId: {
      // The root view itself is the nav header
      LinearLayout navHeader = (LinearLayout) rootView;

      // The root cast has already run. A root that is not a LinearLayout therefore throws
      // ClassCastException before any child lookup, even if children are also missing.
      id = R.id.profile_photo_header;
      AppCompatImageView profilePhotoHeader = ViewBindings.findChildViewById(rootView, id);
      if (profilePhotoHeader == null) {
        break missingId;
      }

      id = R.id.rating_text_header;
      TextView ratingTextHeader = ViewBindings.findChildViewById(rootView, id);
      if (ratingTextHeader == null) {
        break missingId;
      }

      id = R.id.ride_subtext_header;
      TextView rideSubtextHeader = ViewBindings.findChildViewById(rootView, id);
      if (rideSubtextHeader == null) {
        break missingId;
      }

      id = R.id.ride_text_header;
      TextView rideTextHeader = ViewBindings.findChildViewById(rootView, id);
      if (rideTextHeader == null) {
        break missingId;
      }

      id = R.id.user_message_header;
      TextView userMessageHeader = ViewBindings.findChildViewById(rootView, id);
      if (userMessageHeader == null) {
        break missingId;
      }

      id = R.id.user_name_header;
      TextView userNameHeader = ViewBindings.findChildViewById(rootView, id);
      if (userNameHeader == null) {
        break missingId;
      }

      // Reached only with all six children found. The root goes in both as rootView and as
      // navHeader.
      return new NavHeaderBinding((LinearLayout) rootView, navHeader, profilePhotoHeader,
          ratingTextHeader, rideSubtextHeader, rideTextHeader, userMessageHeader, userNameHeader);
    }
    // The message carries the resource name, such as one ending in id/user_name_header, not the
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
