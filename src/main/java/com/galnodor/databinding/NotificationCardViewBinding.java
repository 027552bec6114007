/*
 * Wraps the notification_card_view layout in a typed holder: the LinearLayout root, a CardView,
 * two AppCompatImageView children and three AppCompatTextView children. inflate creates the tree
 * from the layout and may attach it. bind looks up each child by ID and fails fast with a named
 * NullPointerException on the first one absent. Both paths end in bind, so any instance carries
 * non-null references for all six children.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnodor.R;

public final class NotificationCardViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView arrow;

  @NonNull
  public final CardView notificationCard;

  @NonNull
  public final AppCompatTextView notificationDescription;

  @NonNull
  public final AppCompatImageView notificationImage;

  @NonNull
  public final AppCompatTextView notificationTime;

  @NonNull
  public final AppCompatTextView notificationTitle;

  private NotificationCardViewBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView arrow, @NonNull CardView notificationCard,
      @NonNull AppCompatTextView notificationDescription,
      @NonNull AppCompatImageView notificationImage, @NonNull AppCompatTextView notificationTime,
      @NonNull AppCompatTextView notificationTitle) {
    this.rootView = rootView;
    this.arrow = arrow;
    this.notificationCard = notificationCard;
    this.notificationDescription = notificationDescription;
    this.notificationImage = notificationImage;
    this.notificationTime = notificationTime;
    this.notificationTitle = notificationTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Uses a null parent and no attachment, so the caller is responsible for adding getRoot() to a
   * hierarchy later.
   */
  @NonNull
  public static NotificationCardViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationCardViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching gives the root parameters matching that
    // parent's type; the following addView, done only when requested, requires parent to be
    // non-null.
    View root = inflater.inflate(R.layout.notification_card_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationCardViewBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be named in the exception.
    int id;
    // id is reassigned before each lookup so that, when a break leaves the block, it still
    // identifies the view that could not be found.
    missingId: {
      id = R.id.arrow;
      AppCompatImageView arrow = ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      id = R.id.notification_card;
      CardView notificationCard = ViewBindings.findChildViewById(rootView, id);
      if (notificationCard == null) {
        break missingId;
      }

      id = R.id.notification_description;
      AppCompatTextView notificationDescription = ViewBindings.findChildViewById(rootView, id);
      if (notificationDescription == null) {
        break missingId;
      }

      id = R.id.notification_image;
      AppCompatImageView notificationImage = ViewBindings.findChildViewById(rootView, id);
      if (notificationImage == null) {
        break missingId;
      }

      id = R.id.notification_time;
      AppCompatTextView notificationTime = ViewBindings.findChildViewById(rootView, id);
      if (notificationTime == null) {
        break missingId;
      }

      id = R.id.notification_title;
      AppCompatTextView notificationTitle = ViewBindings.findChildViewById(rootView, id);
      if (notificationTitle == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed; the root cast assumes the layout's top element
      // is a LinearLayout and throws ClassCastException otherwise.
      return new NotificationCardViewBinding((LinearLayout) rootView, arrow, notificationCard,
          notificationDescription, notificationImage, notificationTime, notificationTitle);
    }
    // Order decides the report: arrow is checked first and notification_title last, so if both
    // notification_image and notification_title are missing the exception names
    // notification_image.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
