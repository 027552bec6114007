/*
 * Takes a layout whose root is a LinearLayout and fills typed fields from it. Four ImageButtons,
 * two ImageViews and one TextView are found by id, while navHeader is the root itself. inflate
 * builds the view tree and hands it to bind. bind either returns a fully filled instance or throws
 * a NullPointerException naming the first id it could not find.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnodor.R;

public final class NavFooterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnActionContact;

  @NonNull
  public final ImageButton btnActionContactWhatsapp;

  @NonNull
  public final ImageButton btnActionLike;

  @NonNull
  public final ImageButton btnActionShare;

  @NonNull
  public final ImageView logoFacebookButton;

  @NonNull
  public final ImageView logoInstagramButton;

  /**
   * The same object as rootView. bind assigns it from the root instead of looking it up, so it can
   * never be the missing view.
   */
  @NonNull
  public final LinearLayout navHeader;

  @NonNull
  public final TextView txtVersionName;

  private NavFooterBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnActionContact,
      @NonNull ImageButton btnActionContactWhatsapp, @NonNull ImageButton btnActionLike,
      @NonNull ImageButton btnActionShare, @NonNull ImageView logoFacebookButton,
      @NonNull ImageView logoInstagramButton, @NonNull LinearLayout navHeader,
      @NonNull TextView txtVersionName) {
    this.rootView = rootView;
    this.btnActionContact = btnActionContact;
    this.btnActionContactWhatsapp = btnActionContactWhatsapp;
    this.btnActionLike = btnActionLike;
    this.btnActionShare = btnActionShare;
    this.logoFacebookButton = logoFacebookButton;
    this.logoInstagramButton = logoInstagramButton;
    this.navHeader = navHeader;
    this.txtVersionName = txtVersionName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The first argument is the layout resource id. Inflating against parent with false returns
    // the root itself, which bind needs, while parent can still supply layout params. Attaching
    // follows by hand.
    View root = inflater.inflate(2131493036, parent, false);
    // parent must be non-null when attachToParent is true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavFooterBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it holds the id of the missing view for the message
    // below the block.
    int id;
    missingId: {
      id = R.id.btn_action_contact;
      ImageButton btnActionContact = ViewBindings.findChildViewById(rootView, id);
      if (btnActionContact == null) {
        break missingId;
      }

      id = R.id.btn_action_contact_whatsapp;
      ImageButton btnActionContactWhatsapp = ViewBindings.findChildViewById(rootView, id);
      if (btnActionContactWhatsapp == null) {
        break missingId;
      }

      id = R.id.btn_action_like;
      ImageButton btnActionLike = ViewBindings.findChildViewById(rootView, id);
      if (btnActionLike == null) {
        break missingId;
      }

      id = R.id.btn_action_share;
      ImageButton btnActionShare = ViewBindings.findChildViewById(rootView, id);
      if (btnActionShare == null) {
        break missingId;
      }

      id = R.id.logo_facebook_button;
      ImageView logoFacebookButton = ViewBindings.findChildViewById(rootView, id);
      if (logoFacebookButton == null) {
        break missingId;
      }

      id = R.id.logo_instagram_button;
      ImageView logoInstagramButton = ViewBindings.findChildViewById(rootView, id);
      if (logoInstagramButton == null) {
        break missingId;
      }

      // The root view itself is the nav header
      LinearLayout navHeader = (LinearLayout) rootView;

      // The root cast just above runs before this lookup. If the six earlier views exist but the
      // root is not a LinearLayout, a ClassCastException comes before txt_version_name is checked.
      // If an earlier view is missing, the NullPointerException comes first.
      id = R.id.txt_version_name;
      TextView txtVersionName = ViewBindings.findChildViewById(rootView, id);
      if (txtVersionName == null) {
        break missingId;
      }

      // The root is passed twice, as rootView and as navHeader.
      return new NavFooterBinding((LinearLayout) rootView, btnActionContact,
          btnActionContactWhatsapp, btnActionLike, btnActionShare, logoFacebookButton,
          logoInstagramButton, navHeader, txtVersionName);
    }
    // For example, a missing txt_version_name gives a message ending in id/txt_version_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
