/*
 * Wraps the permission_request layout, holding its request button, image, message and title views
 * and an inner LinearLayout. Both inflate overloads end in bind. bind finds five required views in
 * a fixed order and either returns a complete instance or throws, naming the first absent id.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnodor.R;

public final class PermissionRequestBinding implements ViewBinding {
  /**
   * Set by bind from the view it is given. That view must be a ConstraintLayout, or the cast in
   * bind throws ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnRequestPermission;

  @NonNull
  public final AppCompatImageView image;

  @NonNull
  public final LinearLayout linearLayout4;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView title;

  private PermissionRequestBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnRequestPermission, @NonNull AppCompatImageView image,
      @NonNull LinearLayout linearLayout4, @NonNull TextView message, @NonNull TextView title) {
    this.rootView = rootView;
    this.btnRequestPermission = btnRequestPermission;
    this.image = image;
    this.linearLayout4 = linearLayout4;
    this.message = message;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PermissionRequestBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the returned root is detached and has no container
    // layout params yet.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PermissionRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps inflate returning this layout's root, so bind receives it. parent, if given,
    // still shapes the root's layout params.
    View root = inflater.inflate(R.layout.permission_request, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PermissionRequestBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    missingId: {
      id = R.id.btn_request_permission;
      // The lookup's result is cast to Button on assignment. A view of another class under this id
      // therefore throws ClassCastException instead of breaking out.
      Button btnRequestPermission = ViewBindings.findChildViewById(rootView, id);
      if (btnRequestPermission == null) {
        break missingId;
      }

      id = R.id.image;
      AppCompatImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.linearLayout4;
      LinearLayout linearLayout4 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout4 == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.title;
      // Reached only if the four earlier lookups succeeded. A missing title alone produces a
      // message ending in the title id's resource name.
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new PermissionRequestBinding((ConstraintLayout) rootView, btnRequestPermission, image,
          linearLayout4, message, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
