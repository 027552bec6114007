/*
 * Binds the scanner screen layout to typed public fields. The layout is a ConstraintLayout holding
 * a camera preview, a rectangle view, top and bottom border views, an info text and four controls.
 * The inflate methods create the view tree and hand it to bind, which also works on an existing
 * view. bind resolves the nine children one by one, and the private constructor only stores them.
 * Every field is therefore set once and is never null for the life of the instance.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import io.fotoapparat.view.CameraView;

public final class QrScannerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View bottomBorder;

  @NonNull
  public final FloatingActionButton flashButton;

  @NonNull
  public final Button helpQrCodeButton;

  @NonNull
  public final ImageView returnButton;

  @NonNull
  public final MaterialButton typeCodeButton;

  @NonNull
  public final CameraView cameraView;

  @NonNull
  public final View qrCodeRectangle;

  @NonNull
  public final TextView qrInfoText;

  @NonNull
  public final View topBorder;

  /**
   * The parameter names differ from the field names. Each parameter is assigned to its field by
   * position, so the argument order in bind must match this list exactly, or views of the same
   * type will be swapped.
   */
  private QrScannerBinding(@NonNull ConstraintLayout rootView, @NonNull View bottomBorder,
      @NonNull FloatingActionButton btFlash, @NonNull Button btHelpQrCode,
      @NonNull ImageView btReturn, @NonNull MaterialButton btTypeCode,
      @NonNull CameraView cameraViewQr, @NonNull View qrCodeRectangle, @NonNull TextView qrInfoText,
      @NonNull View topBorder) {
    this.rootView = rootView;
    this.bottomBorder = bottomBorder;
    this.flashButton = btFlash;
    this.helpQrCodeButton = btHelpQrCode;
    this.returnButton = btReturn;
    this.typeCodeButton = btTypeCode;
    this.cameraView = cameraViewQr;
    this.qrCodeRectangle = qrCodeRectangle;
    this.qrInfoText = qrInfoText;
    this.topBorder = topBorder;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QrScannerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater ignores the layout_ attributes on the root element. The caller
    // must supply layout params when it adds the view somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QrScannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when present, is used only to build layout params. Attachment happens in the
    // addView below, so bind always receives the finished tree.
    View root = inflater.inflate(2131492911, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true. With a null parent this line
      // throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QrScannerBinding bind(@NonNull View rootView) {
    // id holds the first view id that could not be found, for the error message.
    int id;
    // Each step stores the id before the lookup. A break out of this block therefore leaves id
    // holding the view that was missing. Because of this order, a layout missing both the camera
    // view and the top border reports the camera view, since it is checked earlier.
    missingId: {
      id = 2131296418;
      View bottomBorder = ViewBindings.findChildViewById(rootView, id);
      if (bottomBorder == null) {
        break missingId;
      }

      id = 2131296438;
      FloatingActionButton flashButton = ViewBindings.findChildViewById(rootView, id);
      if (flashButton == null) {
        break missingId;
      }

      id = 2131296439;
      Button helpQrCodeButton = ViewBindings.findChildViewById(rootView, id);
      if (helpQrCodeButton == null) {
        break missingId;
      }

      id = 2131296441;
      ImageView returnButton = ViewBindings.findChildViewById(rootView, id);
      if (returnButton == null) {
        break missingId;
      }

      id = 2131296444;
      MaterialButton typeCodeButton = ViewBindings.findChildViewById(rootView, id);
      if (typeCodeButton == null) {
        break missingId;
      }

      id = 2131296494;
      // findChildViewById returns a generic type. If a view with this id exists but is not a
      // CameraView, the implicit cast throws a ClassCastException instead of breaking out to the
      // missing-id message.
      CameraView cameraView = ViewBindings.findChildViewById(rootView, id);
      if (cameraView == null) {
        break missingId;
      }

      id = 2131297105;
      View qrCodeRectangle = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeRectangle == null) {
        break missingId;
      }

      id = 2131297108;
      TextView qrInfoText = ViewBindings.findChildViewById(rootView, id);
      if (qrInfoText == null) {
        break missingId;
      }

      id = 2131297344;
      View topBorder = ViewBindings.findChildViewById(rootView, id);
      if (topBorder == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeed. The cast also requires the root view to be a
      // ConstraintLayout.
      return new QrScannerBinding((ConstraintLayout) rootView, bottomBorder, flashButton,
          helpQrCodeButton, returnButton, typeCodeButton, cameraView, qrCodeRectangle, qrInfoText,
          topBorder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing view is reported. After fixing it, a later missing id can still fail
    // on the next run.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
