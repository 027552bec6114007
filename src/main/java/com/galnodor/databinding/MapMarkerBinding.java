/*
 * Binds a FrameLayout-rooted marker layout to typed references for its containers, icons, labels
 * and CardView text container. inflate builds the view tree and passes it to bind. bind resolves
 * each child by ID in field order and returns a binding only when every lookup succeeds; otherwise
 * it throws, naming the first missing ID. customMarkerView is the root itself rather than a
 * searched child.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnodor.R;

public final class MapMarkerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout containerDestiny;

  @NonNull
  public final LinearLayout containerInfos;

  @NonNull
  public final FrameLayout customMarkerView;

  @NonNull
  public final ImageView iconEditLocation;

  @NonNull
  public final ImageView iconMarker;

  @NonNull
  public final TextView labelCurrentlocation;

  @NonNull
  public final CardView textContainer;

  @NonNull
  public final TextView textCurrentLocation;

  @NonNull
  public final TextView txtTitleMarker;

  private MapMarkerBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout containerDestiny,
      @NonNull LinearLayout containerInfos, @NonNull FrameLayout customMarkerView,
      @NonNull ImageView iconEditLocation, @NonNull ImageView iconMarker,
      @NonNull TextView labelCurrentlocation, @NonNull CardView textContainer,
      @NonNull TextView textCurrentLocation, @NonNull TextView txtTitleMarker) {
    this.rootView = rootView;
    this.containerDestiny = containerDestiny;
    this.containerInfos = containerInfos;
    this.customMarkerView = customMarkerView;
    this.iconEditLocation = iconEditLocation;
    this.iconMarker = iconMarker;
    this.labelCurrentlocation = labelCurrentlocation;
    this.textContainer = textContainer;
    this.textCurrentLocation = textCurrentLocation;
    this.txtTitleMarker = txtTitleMarker;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapMarkerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapMarkerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching still uses parent for layout params; the tree is added to parent
    // only by the explicit addView, which requires a non-null parent.
    View root = inflater.inflate(2131492943, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapMarkerBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup writes its ID into id first, so a break out of this block leaves id pointing at
    // the missing view for the error message below.
    missingId: {
      id = R.id.containerDestiny;
      LinearLayout containerDestiny = ViewBindings.findChildViewById(rootView, id);
      if (containerDestiny == null) {
        break missingId;
      }

      id = R.id.containerInfos;
      LinearLayout containerInfos = ViewBindings.findChildViewById(rootView, id);
      if (containerInfos == null) {
        break missingId;
      }

      // The root carries the customMarkerView ID, so it is cast instead of looked up. id is left
      // unchanged because this step cannot fail with a missing view, though a root that is not a
      // FrameLayout throws ClassCastException.
      FrameLayout customMarkerView = (FrameLayout) rootView;

      id = R.id.iconEditLocation;
      ImageView iconEditLocation = ViewBindings.findChildViewById(rootView, id);
      if (iconEditLocation == null) {
        break missingId;
      }

      id = R.id.iconMarker;
      ImageView iconMarker = ViewBindings.findChildViewById(rootView, id);
      if (iconMarker == null) {
        break missingId;
      }

      id = R.id.labelCurrentlocation;
      TextView labelCurrentlocation = ViewBindings.findChildViewById(rootView, id);
      if (labelCurrentlocation == null) {
        break missingId;
      }

      id = R.id.textContainer;
      CardView textContainer = ViewBindings.findChildViewById(rootView, id);
      if (textContainer == null) {
        break missingId;
      }

      id = R.id.textCurrentLocation;
      TextView textCurrentLocation = ViewBindings.findChildViewById(rootView, id);
      if (textCurrentLocation == null) {
        break missingId;
      }

      id = R.id.txtTitleMarker;
      TextView txtTitleMarker = ViewBindings.findChildViewById(rootView, id);
      if (txtTitleMarker == null) {
        break missingId;
      }

      // rootView and customMarkerView are the same object here.
      return new MapMarkerBinding((FrameLayout) rootView, containerDestiny, containerInfos,
          customMarkerView, iconEditLocation, iconMarker, labelCurrentlocation, textContainer,
          textCurrentLocation, txtTitleMarker);
    }
    // getResourceName turns the numeric ID into its resource name so the NullPointerException
    // message identifies the view; for example, a layout lacking iconMarker reports that entry
    // after containerDestiny, containerInfos and iconEditLocation were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
