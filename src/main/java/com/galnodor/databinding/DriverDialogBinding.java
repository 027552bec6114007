/*
 * Holds typed references to a layout whose root is a RelativeLayout, with a photo, four text views
 * for car, name, plate and subtitle, a title and one button. inflate builds the view tree from a
 * fixed layout resource and hands the root to bind. bind finds the seven children in a fixed order
 * and throws, naming the first one it cannot find. The private constructor only stores what bind
 * found, so a returned instance always has every field non-null.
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnodor.R;

public final class DriverDialogBinding implements ViewBinding {
  /**
   * Root view of the inflated layout; getRoot exposes it for display or for attaching to a
   * container.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView dialogDriverCar;

  @NonNull
  public final TextView dialogDriverName;

  @NonNull
  public final AppCompatImageView dialogDriverPhoto;

  @NonNull
  public final TextView dialogDriverPlate;

  @NonNull
  public final Button dialogDriverPositiveBtn;

  @NonNull
  public final TextView dialogSubtitle;

  @NonNull
  public final TextView dialogTitle;

  private DriverDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView dialogDriverCar, @NonNull TextView dialogDriverName,
      @NonNull AppCompatImageView dialogDriverPhoto, @NonNull TextView dialogDriverPlate,
      @NonNull Button dialogDriverPositiveBtn, @NonNull TextView dialogSubtitle,
      @NonNull TextView dialogTitle) {
    this.rootView = rootView;
    this.dialogDriverCar = dialogDriverCar;
    this.dialogDriverName = dialogDriverName;
    this.dialogDriverPhoto = dialogDriverPhoto;
    this.dialogDriverPlate = dialogDriverPlate;
    this.dialogDriverPositiveBtn = dialogDriverPositiveBtn;
    this.dialogSubtitle = dialogSubtitle;
    this.dialogTitle = dialogTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DriverDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DriverDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; the manual addView below is what attaches the root,
    // and only when requested.
    View root = inflater.inflate(2131492966, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DriverDialogBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, so a missing one can be reported by name.
    int id;
    // A null lookup breaks out of this labeled block and skips the constructor. id keeps the value
    // of the failed lookup; for example, a missing dialog_driver_plate leaves id at that view's id
    // after three successful lookups.
    missingId: {
      id = R.id.dialog_driver_car;
      TextView dialogDriverCar = ViewBindings.findChildViewById(rootView, id);
      if (dialogDriverCar == null) {
        break missingId;
      }

      id = R.id.dialog_driver_name;
      TextView dialogDriverName = ViewBindings.findChildViewById(rootView, id);
      if (dialogDriverName == null) {
        break missingId;
      }

      id = R.id.dialog_driver_photo;
      // findChildViewById is generic, so if the view with this id is not an AppCompatImageView the
      // assignment throws ClassCastException rather than taking the missing-view path.
      AppCompatImageView dialogDriverPhoto = ViewBindings.findChildViewById(rootView, id);
      if (dialogDriverPhoto == null) {
        break missingId;
      }

      id = R.id.dialog_driver_plate;
      TextView dialogDriverPlate = ViewBindings.findChildViewById(rootView, id);
      if (dialogDriverPlate == null) {
        break missingId;
      }

      id = R.id.dialog_driver_positive_btn;
      Button dialogDriverPositiveBtn = ViewBindings.findChildViewById(rootView, id);
      if (dialogDriverPositiveBtn == null) {
        break missingId;
      }

      id = R.id.dialog_subtitle;
      TextView dialogSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogSubtitle == null) {
        break missingId;
      }

      // bind searches only under this rootView, so dialog_title also being used by other layouts
      // does not affect this lookup.
      id = R.id.dialog_title;
      TextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitle == null) {
        break missingId;
      }

      // The root is cast without checking, so inflating a layout whose root is not a
      // RelativeLayout fails here.
      return new DriverDialogBinding((RelativeLayout) rootView, dialogDriverCar, dialogDriverName,
          dialogDriverPhoto, dialogDriverPlate, dialogDriverPositiveBtn, dialogSubtitle,
          dialogTitle);
    }
    // The message carries the resource name instead of the bare integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
