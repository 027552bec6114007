/*
 * Binds a ride status screen with a RelativeLayout root holding back and help buttons, a copy-id
 * image, the driver photo, a rating bar, two info containers and text views for ride id, status,
 * moto, driver name, plate and price. bind resolves thirteen children one by one in a fixed order
 * and throws on the first missing one, so a binding exists only when every view is present. The
 * root itself is exposed twice, through getRoot and through container, and inflate only prepares
 * the root before delegating to bind.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnodor.R;

public final class RideStatusBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button backButton;

  @NonNull
  public final ImageView copyIdButton;

  /**
   * Same object as rootView, not a separate child, so changes made through container act on the
   * whole screen's root.
   */
  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final ImageView driverPhoto;

  @NonNull
  public final Button helpButton;

  @NonNull
  public final LinearLayout idInfoContainer;

  @NonNull
  public final LinearLayout infoView;

  @NonNull
  public final RatingBar ratingBar;

  @NonNull
  public final TextView rideIdText;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView motoText;

  @NonNull
  public final TextView driverNameText;

  @NonNull
  public final TextView plateText;

  @NonNull
  public final TextView priceText;

  /**
   * Parameter names follow the layout ids while fields use other names, e.g. fotoTaxista becomes
   * driverPhoto and ratingRace becomes ratingBar; search the layout by the parameter name.
   */
  private RideStatusBinding(@NonNull RelativeLayout rootView, @NonNull Button btBack,
      @NonNull ImageView btCopyId, @NonNull RelativeLayout container,
      @NonNull ImageView fotoTaxista, @NonNull Button helpButton,
      @NonNull LinearLayout idInfoContainer, @NonNull LinearLayout infoView,
      @NonNull RatingBar ratingRace, @NonNull TextView rideIdText, @NonNull TextView statusRace,
      @NonNull TextView textMoto, @NonNull TextView textNameDriver, @NonNull TextView textPlaca,
      @NonNull TextView textPrice) {
    this.rootView = rootView;
    this.backButton = btBack;
    this.copyIdButton = btCopyId;
    this.container = container;
    this.driverPhoto = fotoTaxista;
    this.helpButton = helpButton;
    this.idInfoContainer = idInfoContainer;
    this.infoView = infoView;
    this.ratingBar = ratingRace;
    this.rideIdText = rideIdText;
    this.statusText = statusRace;
    this.motoText = textMoto;
    this.driverNameText = textNameDriver;
    this.plateText = textPlaca;
    this.priceText = textPrice;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RideStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RideStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind receives the inflated RelativeLayout rather than parent;
    // parent, if given, only supplies layout params until the optional addView.
    View root = inflater.inflate(2131492915, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RideStatusBinding bind(@NonNull View rootView) {
    // id holds the first required view that was not found, for the error below.
    int id;
    missingId: {
      id = R.id.btBack;
      Button btBack = ViewBindings.findChildViewById(rootView, id);
      if (btBack == null) {
        break missingId;
      }

      id = R.id.btCopyId;
      ImageView btCopyId = ViewBindings.findChildViewById(rootView, id);
      if (btCopyId == null) {
        break missingId;
      }

      // container is the root itself, so no lookup or null check is needed; the cast requires the
      // root to be a RelativeLayout.
      RelativeLayout container = (RelativeLayout) rootView;

      id = R.id.fotoTaxista;
      ImageView fotoTaxista = ViewBindings.findChildViewById(rootView, id);
      if (fotoTaxista == null) {
        break missingId;
      }

      id = R.id.helpButton;
      Button helpButton = ViewBindings.findChildViewById(rootView, id);
      if (helpButton == null) {
        break missingId;
      }

      // Ids id_info_container and info_view are written with underscores, unlike the other ids
      // here, and map to idInfoContainer and infoView.
      id = R.id.id_info_container;
      LinearLayout idInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (idInfoContainer == null) {
        break missingId;
      }

      id = R.id.info_view;
      LinearLayout infoView = ViewBindings.findChildViewById(rootView, id);
      if (infoView == null) {
        break missingId;
      }

      id = R.id.ratingRace;
      RatingBar ratingRace = ViewBindings.findChildViewById(rootView, id);
      if (ratingRace == null) {
        break missingId;
      }

      id = R.id.rideIdText;
      TextView rideIdText = ViewBindings.findChildViewById(rootView, id);
      if (rideIdText == null) {
        break missingId;
      }

      id = R.id.statusRace;
      TextView statusRace = ViewBindings.findChildViewById(rootView, id);
      if (statusRace == null) {
        break missingId;
      }

      id = R.id.textMoto;
      TextView textMoto = ViewBindings.findChildViewById(rootView, id);
      if (textMoto == null) {
        break missingId;
      }

      id = R.id.textNameDriver;
      TextView textNameDriver = ViewBindings.findChildViewById(rootView, id);
      if (textNameDriver == null) {
        break missingId;
      }

      id = R.id.textPlaca;
      TextView textPlaca = ViewBindings.findChildViewById(rootView, id);
      if (textPlaca == null) {
        break missingId;
      }

      id = R.id.textPrice;
      // textPrice is the last check; reaching the return means all thirteen lookups found their
      // views.
      TextView textPrice = ViewBindings.findChildViewById(rootView, id);
      if (textPrice == null) {
        break missingId;
      }

      return new RideStatusBinding((RelativeLayout) rootView, btBack, btCopyId, container,
          fotoTaxista, helpButton, idInfoContainer, infoView, ratingRace, rideIdText, statusRace,
          textMoto, textNameDriver, textPlaca, textPrice);
    }
    // If, say, btBack exists but btCopyId does not, id is R.id.btCopyId here and the message ends
    // with that id's resource name; later views are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
