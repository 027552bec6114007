/*
 * Builds a typed holder for the camera_preview layout, giving direct access to its preview
 * surface, capture, flip and gallery buttons, and photo-validation progress views. Both inflate
 * overloads end in bind, and bind can also be called on a view that is already inflated. bind
 * looks up seven required views in a fixed order. It either returns a fully populated instance or
 * throws, naming the first id it could not find, so every instance has all fields set.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.galnodor.R;

public final class CameraPreviewBinding implements ViewBinding {
  /**
   * This is the layout's top-level view, exposed through getRoot. bind casts the supplied view to
   * ConstraintLayout, so a root of any other type fails with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout cameraActionsContainer;

  @NonNull
  public final ImageButton cameraCaptureBtn;

  @NonNull
  public final RelativeLayout containerPbValidatingPhoto;

  @NonNull
  public final FloatingActionButton fabFlipCamera;

  @NonNull
  public final FloatingActionButton fabGallery;

  @NonNull
  public final ProgressBar pbValidatingPhoto;

  @NonNull
  public final PreviewView viewFinder;

  private CameraPreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout cameraActionsContainer, @NonNull ImageButton cameraCaptureBtn,
      @NonNull RelativeLayout containerPbValidatingPhoto, @NonNull FloatingActionButton fabFlipCamera,
      @NonNull FloatingActionButton fabGallery, @NonNull ProgressBar pbValidatingPhoto,
      @NonNull PreviewView viewFinder) {
    this.rootView = rootView;
    this.cameraActionsContainer = cameraActionsContainer;
    this.cameraCaptureBtn = cameraCaptureBtn;
    this.containerPbValidatingPhoto = containerPbValidatingPhoto;
    this.fabFlipCamera = fabFlipCamera;
    this.fabGallery = fabGallery;
    this.pbValidatingPhoto = pbValidatingPhoto;
    this.viewFinder = viewFinder;
  }

  /**
   * Narrows the interface's View return type to ConstraintLayout, so callers can use
   * layout-specific methods without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CameraPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CameraPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root rather than the parent, while
    // parent still supplies matching layout params. Attaching is then done by hand below.
    View root = inflater.inflate(R.layout.camera_preview, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CameraPreviewBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // Each failed lookup breaks out of this labeled block. That skips the constructor and falls
    // through to the error path below, with id still holding the id that failed.
    missingId: {
      id = R.id.camera_actions_container;
      RelativeLayout cameraActionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (cameraActionsContainer == null) {
        break missingId;
      }

      id = R.id.camera_capture_btn;
      ImageButton cameraCaptureBtn = ViewBindings.findChildViewById(rootView, id);
      if (cameraCaptureBtn == null) {
        break missingId;
      }

      id = R.id.container_pb_validating_photo;
      RelativeLayout containerPbValidatingPhoto = ViewBindings.findChildViewById(rootView, id);
      if (containerPbValidatingPhoto == null) {
        break missingId;
      }

      id = R.id.fab_flip_camera;
      FloatingActionButton fabFlipCamera = ViewBindings.findChildViewById(rootView, id);
      if (fabFlipCamera == null) {
        break missingId;
      }

      id = R.id.fab_gallery;
      FloatingActionButton fabGallery = ViewBindings.findChildViewById(rootView, id);
      if (fabGallery == null) {
        break missingId;
      }

      id = R.id.pb_validating_photo;
      ProgressBar pbValidatingPhoto = ViewBindings.findChildViewById(rootView, id);
      if (pbValidatingPhoto == null) {
        break missingId;
      }

      // Lookups run in field order and stop at the first miss. If both fab_gallery and viewFinder
      // are absent, only fab_gallery is reported.
      id = R.id.viewFinder;
      PreviewView viewFinder = ViewBindings.findChildViewById(rootView, id);
      if (viewFinder == null) {
        break missingId;
      }

      return new CameraPreviewBinding((ConstraintLayout) rootView, cameraActionsContainer,
          cameraCaptureBtn, containerPbValidatingPhoto, fabFlipCamera, fabGallery, pbValidatingPhoto,
          viewFinder);
    }
    // getResourceName turns the numeric id into its full package:type/entry form, giving a
    // readable name in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
