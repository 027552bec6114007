/*
 * Binds a LinearLayout-rooted layout holding two AppCompatImageView children, banner_image and
 * btnNegative. Both inflate overloads end in bind, which finds each child by id. It either returns
 * a binding with both fields set or throws, naming the first id it could not find.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnodor.R;

public final class BannerDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView bannerImage;

  @NonNull
  public final AppCompatImageView btnNegative;

  private BannerDialogBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView bannerImage, @NonNull AppCompatImageView btnNegative) {
    this.rootView = rootView;
    this.bannerImage = bannerImage;
    this.btnNegative = btnNegative;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the inflater creates no LayoutParams for the root and the root is left
   * unattached.
   */
  @NonNull
  public static BannerDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BannerDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131492961, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BannerDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.banner_image;
      // If a view has this id but another class, the assignment throws ClassCastException rather
      // than the missing-view error.
      AppCompatImageView bannerImage = ViewBindings.findChildViewById(rootView, R.id.banner_image);
      if (bannerImage == null) {
        break missingId;
      }

      id = R.id.btnNegative;
      AppCompatImageView btnNegative = ViewBindings.findChildViewById(rootView, R.id.btnNegative);
      if (btnNegative == null) {
        break missingId;
      }

      return new BannerDialogBinding((LinearLayout) rootView, bannerImage, btnNegative);
    }
    // Turns the numeric id left in id into its resource name, so the message names the missing
    // view. For example, if banner_image was found but btnNegative was not, the name is that of
    // the btnNegative id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
