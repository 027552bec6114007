/*
 * Binds one row layout to typed fields: a linear-layout root with a photo, name and model texts,
 * and a delete button. inflate inflates the row and passes it to bind. bind finds the four
 * children by id and either constructs the binding or throws, naming the first child that is
 * missing.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DriverItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageButton deleteButton;

  @NonNull
  public final TextView driverModel;

  @NonNull
  public final TextView driverName;

  @NonNull
  public final ImageView photo;

  /**
   * The two TextView parameters, model first and then name, are distinguished only by their
   * position, so the order in bind must match.
   */
  private DriverItemBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageButton deleteBtn, @NonNull TextView modelDriver,
      @NonNull TextView nameDriver, @NonNull ImageView photo) {
    this.rootView = rootView;
    this.deleteButton = deleteBtn;
    this.driverModel = modelDriver;
    this.driverName = nameDriver;
    this.photo = photo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DriverItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing a container as parent with attachToParent false gives the row that container's layout
   * parameters without adding it. addView runs only when attachToParent is true, which needs a
   * non-null parent.
   */
  @NonNull
  public static DriverItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131492974, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DriverItemBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first one missing is reported by its id.
    int id;
    // A break on any null child skips the constructor and leaves id pointing at that child.
    missingId: {
      id = 2131296630;
      AppCompatImageButton deleteBtn = ViewBindings.findChildViewById(rootView, id);
      if (deleteBtn == null) {
        break missingId;
      }

      id = 2131296921;
      TextView modelDriver = ViewBindings.findChildViewById(rootView, id);
      if (modelDriver == null) {
        break missingId;
      }

      id = 2131296957;
      TextView nameDriver = ViewBindings.findChildViewById(rootView, id);
      if (nameDriver == null) {
        break missingId;
      }

      id = 2131297059;
      ImageView photo = ViewBindings.findChildViewById(rootView, id);
      if (photo == null) {
        break missingId;
      }

      return new DriverItemBinding((LinearLayout) rootView, deleteBtn, modelDriver, nameDriver,
          photo);
    }
    // Example: if only the photo is absent, the first three lookups succeed and id still holds the
    // photo's value, so the exception names the photo's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
