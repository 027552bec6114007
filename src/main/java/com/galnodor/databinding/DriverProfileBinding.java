/*
 * Binds the driver profile layout's root and its required children to typed fields, and wraps one
 * child in its own SecurityCheckBinding instead of storing a raw view. inflate expands the layout,
 * optionally adds it to a parent, and passes the root to bind. bind looks up each child in a fixed
 * order and stops at the first absent one with a NullPointerException that names its resource. The
 * root must be a ConstraintLayout, and it is stored twice: once behind getRoot and once as
 * driverDetailsRoot.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

public final class DriverProfileBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final CardView cardView2;

  @NonNull
  public final AppBarLayout driverContainer;

  @NonNull
  public final ConstraintLayout driverDetailsRoot;

  @NonNull
  public final ImageView clientImage;

  @NonNull
  public final ConstraintLayout avaliationLayout;

  @NonNull
  public final ImageView driverPhoto;

  @NonNull
  public final AppCompatImageView profileImage;

  @NonNull
  public final SecurityCheckBinding securityCheckLayout;

  @NonNull
  public final TextView avaliationText;

  @NonNull
  public final TextView avaliationSubtitle;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView rideSubtitle;

  @NonNull
  public final TextView ridesText;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView timeSubtitle;

  /**
   * Parameter names differ from the fields they fill, for example imageView4 fills driverPhoto and
   * flAvaliation fills avaliationLayout. Assignment is by position, so any change to this list
   * must be matched in the constructor call inside bind.
   */
  private DriverProfileBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnBack,
      @NonNull CardView cardView, @NonNull CardView cardView2,
      @NonNull AppBarLayout driverContainer, @NonNull ConstraintLayout driverDetailsRootView,
      @NonNull ImageView expandedClientImageView, @NonNull ConstraintLayout flAvaliation,
      @NonNull ImageView imageView4, @NonNull AppCompatImageView ivProfile,
      @NonNull SecurityCheckBinding securityCheckLayout, @NonNull TextView tvAvaliation,
      @NonNull TextView tvAvaliationSubtitle, @NonNull TextView tvName,
      @NonNull TextView tvRideSubtitle, @NonNull TextView tvRides, @NonNull TextView tvTime,
      @NonNull TextView tvTimeSubtitle) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.cardView = cardView;
    this.cardView2 = cardView2;
    this.driverContainer = driverContainer;
    this.driverDetailsRoot = driverDetailsRootView;
    this.clientImage = expandedClientImageView;
    this.avaliationLayout = flAvaliation;
    this.driverPhoto = imageView4;
    this.profileImage = ivProfile;
    this.securityCheckLayout = securityCheckLayout;
    this.avaliationText = tvAvaliation;
    this.avaliationSubtitle = tvAvaliationSubtitle;
    this.nameText = tvName;
    this.rideSubtitle = tvRideSubtitle;
    this.ridesText = tvRides;
    this.timeText = tvTime;
    this.timeSubtitle = tvTimeSubtitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DriverProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the returned root carries no
    // parent-derived layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DriverProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching the view while the parent, if any, still shapes its
    // layout parameters. Attaching is then done by hand, so it requires a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(2131492901, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DriverProfileBinding bind(@NonNull View rootView) {
    // Leaving the block early reports the last looked-up id as missing.
    int id;
    missingId: {
      // Lookups run in this order and the block is left at the first miss. So if both the back
      // button and a later text view are absent, only the back button's resource is named.
      id = 2131296452;
      Button btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = 2131296510;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = 2131296511;
      CardView cardView2 = ViewBindings.findChildViewById(rootView, id);
      if (cardView2 == null) {
        break missingId;
      }

      id = 2131296678;
      AppBarLayout driverContainer = ViewBindings.findChildViewById(rootView, id);
      if (driverContainer == null) {
        break missingId;
      }

      // The root is cast, not looked up, so driverDetailsRoot is the same object getRoot returns.
      // A root of another type fails here with a ClassCastException before the remaining children
      // are checked.
      ConstraintLayout driverDetailsRoot = (ConstraintLayout) rootView;

      id = 2131296714;
      ImageView clientImage = ViewBindings.findChildViewById(rootView, id);
      if (clientImage == null) {
        break missingId;
      }

      id = 2131296737;
      ConstraintLayout avaliationLayout = ViewBindings.findChildViewById(rootView, id);
      if (avaliationLayout == null) {
        break missingId;
      }

      id = 2131296803;
      ImageView driverPhoto = ViewBindings.findChildViewById(rootView, id);
      if (driverPhoto == null) {
        break missingId;
      }

      id = 2131296829;
      AppCompatImageView profileImage = ViewBindings.findChildViewById(rootView, id);
      if (profileImage == null) {
        break missingId;
      }

      id = 2131297186;
      // Fetched as a plain View because only the nested binding needs its type. A null result
      // still leaves through the shared error path with this id.
      View securityCheckLayout = ViewBindings.findChildViewById(rootView, id);
      if (securityCheckLayout == null) {
        break missingId;
      }
      // The found view is passed to SecurityCheckBinding.bind, and the constructor stores that
      // binding, not the view itself.
      SecurityCheckBinding binding_securityCheckLayout = SecurityCheckBinding.bind(securityCheckLayout);

      id = 2131297359;
      TextView avaliationText = ViewBindings.findChildViewById(rootView, id);
      if (avaliationText == null) {
        break missingId;
      }

      id = 2131297360;
      TextView avaliationSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (avaliationSubtitle == null) {
        break missingId;
      }

      id = 2131297365;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = 2131297367;
      TextView rideSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (rideSubtitle == null) {
        break missingId;
      }

      id = 2131297368;
      TextView ridesText = ViewBindings.findChildViewById(rootView, id);
      if (ridesText == null) {
        break missingId;
      }

      id = 2131297371;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = 2131297372;
      TextView timeSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (timeSubtitle == null) {
        break missingId;
      }

      return new DriverProfileBinding((ConstraintLayout) rootView, btnBack, cardView, cardView2,
          driverContainer, driverDetailsRoot, clientImage, avaliationLayout, driverPhoto,
          profileImage, binding_securityCheckLayout, avaliationText, avaliationSubtitle, nameText,
          rideSubtitle, ridesText, timeText, timeSubtitle);
    }
    // getResourceName turns the failed numeric id into its package:type/entry name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
