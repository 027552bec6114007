/*
 * Binds a large RelativeLayout-rooted layout to twenty-nine public view fields plus the private
 * root. Among the views are card views, a sliding-up panel, Lottie and loader text views, floating
 * action buttons and a chip. Both inflate overloads inflate the layout and then call bind, which
 * resolves 28 children by id in field order. The result is either a fully populated instance or a
 * NullPointerException naming the first absent id. trafficActivityRootView is not looked up at
 * all: it is the root view itself, so the binding holds the root twice.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.elyeproj.loaderviewlibrary.LoaderTextView;
import com.google.android.material.chip.Chip;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.galnodor.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

public final class RideTrackingBinding implements ViewBinding {
  /**
   * The same object as trafficActivityRootView, because bind passes the cast root for both.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LoaderTextView avaliacaoTaxista;

  @NonNull
  public final CardView btCall;

  @NonNull
  public final CardView btEnviarMsg;

  @NonNull
  public final CardView btRota;

  @NonNull
  public final LinearLayout cancelButton;

  @NonNull
  public final LottieAnimationView cancelRideLoading;

  @NonNull
  public final TextView cancelText;

  @NonNull
  public final ImageView categoryRide;

  /**
   * Typed as the library's SlidingUpPanelLayout, so if a view under this id has any other class,
   * bind fails with ClassCastException.
   */
  @NonNull
  public final SlidingUpPanelLayout container;

  @NonNull
  public final ConstraintLayout containerDriverDetails;

  @NonNull
  public final ConstraintLayout containerDriverInfo;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final AppCompatImageView expandedImage;

  @NonNull
  public final AppCompatImageView fotoTaxista;

  @NonNull
  public final TextView methodPayment;

  @NonNull
  public final TextView modeloMoto;

  /**
   * myPosition and secondRaceButton are resolved by separate ids, so the layout must hold a view
   * for each.
   */
  @NonNull
  public final FloatingActionButton myPosition;

  @NonNull
  public final LoaderTextView nomeTaxista;

  /**
   * The lookup needs the view under pinCode to be a Chip or a subclass of it.
   */
  @NonNull
  public final Chip pinCode;

  @NonNull
  public final FloatingActionButton secondRaceButton;

  @NonNull
  public final CardView securityResourcesButton;

  @NonNull
  public final RelativeLayout slide;

  @NonNull
  public final TextView statusRace;

  @NonNull
  public final TextView timeBoardingChronometer;

  @NonNull
  public final LinearLayout timeBoardingContainer;

  @NonNull
  public final TextView timeEstimated;

  @NonNull
  public final AppCompatImageView toggleExpansive;

  /**
   * Never looked up by id; it holds the root passed to bind, so it and getRoot return the same
   * view.
   */
  @NonNull
  public final RelativeLayout trafficActivityRootView;

  @NonNull
  public final TextView vehiclePlate;

  /**
   * Receives the root twice, as rootView and as trafficActivityRootView, along with the 28
   * looked-up views; only bind calls it.
   */
  private RideTrackingBinding(@NonNull RelativeLayout rootView,
      @NonNull LoaderTextView avaliacaoTaxista, @NonNull CardView btCall,
      @NonNull CardView btEnviarMsg, @NonNull CardView btRota, @NonNull LinearLayout cancelButton,
      @NonNull LottieAnimationView cancelRideLoading, @NonNull TextView cancelText,
      @NonNull ImageView categoryRide, @NonNull SlidingUpPanelLayout container,
      @NonNull ConstraintLayout containerDriverDetails,
      @NonNull ConstraintLayout containerDriverInfo, @NonNull LinearLayout content,
      @NonNull AppCompatImageView expandedImage, @NonNull AppCompatImageView fotoTaxista,
      @NonNull TextView methodPayment, @NonNull TextView modeloMoto,
      @NonNull FloatingActionButton myPosition, @NonNull LoaderTextView nomeTaxista,
      @NonNull Chip pinCode, @NonNull FloatingActionButton secondRaceButton,
      @NonNull CardView securityResourcesButton, @NonNull RelativeLayout slide,
      @NonNull TextView statusRace, @NonNull TextView timeBoardingChronometer,
      @NonNull LinearLayout timeBoardingContainer, @NonNull TextView timeEstimated,
      @NonNull AppCompatImageView toggleExpansive, @NonNull RelativeLayout trafficActivityRootView,
      @NonNull TextView vehiclePlate) {
    this.rootView = rootView;
    this.avaliacaoTaxista = avaliacaoTaxista;
    this.btCall = btCall;
    this.btEnviarMsg = btEnviarMsg;
    this.btRota = btRota;
    this.cancelButton = cancelButton;
    this.cancelRideLoading = cancelRideLoading;
    this.cancelText = cancelText;
    this.categoryRide = categoryRide;
    this.container = container;
    this.containerDriverDetails = containerDriverDetails;
    this.containerDriverInfo = containerDriverInfo;
    this.content = content;
    this.expandedImage = expandedImage;
    this.fotoTaxista = fotoTaxista;
    this.methodPayment = methodPayment;
    this.modeloMoto = modeloMoto;
    this.myPosition = myPosition;
    this.nomeTaxista = nomeTaxista;
    this.pinCode = pinCode;
    this.secondRaceButton = secondRaceButton;
    this.securityResourcesButton = securityResourcesButton;
    this.slide = slide;
    this.statusRace = statusRace;
    this.timeBoardingChronometer = timeBoardingChronometer;
    this.timeBoardingContainer = timeBoardingContainer;
    this.timeEstimated = timeEstimated;
    this.toggleExpansive = toggleExpansive;
    this.trafficActivityRootView = trafficActivityRootView;
    this.vehiclePlate = vehiclePlate;
  }

  /**
   * Narrows the ViewBinding return type to RelativeLayout, so callers can use layout-specific
   * methods without a cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root gets no LayoutParams from a parent and is returned unattached.
   */
  @NonNull
  public static RideTrackingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RideTrackingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout's own root, which bind needs,
    // rather than the parent. The parent still supplies the root's LayoutParams.
    View root = inflater.inflate(2131493105, parent, false);
    // With attachToParent true the parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts a root inflated from this layout or from elsewhere. It must be a RelativeLayout and
   * contain all 28 ids.
   */
  @NonNull
  public static RideTrackingBinding bind(@NonNull View rootView) {
    int id;
    // Every failed lookup breaks out of this block to the shared throw. No lookup after the
    // failing one is attempted.
    missingId: {
      // For example, if the hierarchy has avaliacaoTaxista but lacks btCall, id is R.id.btCall at
      // the second break and the message names btCall.
      id = R.id.avaliacaoTaxista;
      LoaderTextView avaliacaoTaxista = ViewBindings.findChildViewById(rootView, R.id.avaliacaoTaxista);
      if (avaliacaoTaxista == null) {
        break missingId;
      }

      id = R.id.btCall;
      CardView btCall = ViewBindings.findChildViewById(rootView, R.id.btCall);
      if (btCall == null) {
        break missingId;
      }

      id = R.id.btEnviarMsg;
      CardView btEnviarMsg = ViewBindings.findChildViewById(rootView, R.id.btEnviarMsg);
      if (btEnviarMsg == null) {
        break missingId;
      }

      id = R.id.btRota;
      CardView btRota = ViewBindings.findChildViewById(rootView, R.id.btRota);
      if (btRota == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      LinearLayout cancelButton = ViewBindings.findChildViewById(rootView, R.id.cancelButton);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.cancelRideLoading;
      LottieAnimationView cancelRideLoading = ViewBindings.findChildViewById(rootView, R.id.cancelRideLoading);
      if (cancelRideLoading == null) {
        break missingId;
      }

      id = R.id.cancelText;
      TextView cancelText = ViewBindings.findChildViewById(rootView, R.id.cancelText);
      if (cancelText == null) {
        break missingId;
      }

      id = R.id.categoryRide;
      ImageView categoryRide = ViewBindings.findChildViewById(rootView, R.id.categoryRide);
      if (categoryRide == null) {
        break missingId;
      }

      id = R.id.container;
      SlidingUpPanelLayout container = ViewBindings.findChildViewById(rootView, R.id.container);
      if (container == null) {
        break missingId;
      }

      // Snake_case ids such as container_driver_details map to camelCase field names; the lookup
      // uses the resource id as declared.
      id = R.id.container_driver_details;
      ConstraintLayout containerDriverDetails = ViewBindings.findChildViewById(rootView, R.id.container_driver_details);
      if (containerDriverDetails == null) {
        break missingId;
      }

      id = R.id.container_driver_info;
      ConstraintLayout containerDriverInfo = ViewBindings.findChildViewById(rootView, R.id.container_driver_info);
      if (containerDriverInfo == null) {
        break missingId;
      }

      id = R.id.content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, R.id.content);
      if (content == null) {
        break missingId;
      }

      id = R.id.expandedImage;
      AppCompatImageView expandedImage = ViewBindings.findChildViewById(rootView, R.id.expandedImage);
      if (expandedImage == null) {
        break missingId;
      }

      id = R.id.fotoTaxista;
      AppCompatImageView fotoTaxista = ViewBindings.findChildViewById(rootView, R.id.fotoTaxista);
      if (fotoTaxista == null) {
        break missingId;
      }

      id = R.id.methodPayment;
      TextView methodPayment = ViewBindings.findChildViewById(rootView, R.id.methodPayment);
      if (methodPayment == null) {
        break missingId;
      }

      id = R.id.modeloMoto;
      TextView modeloMoto = ViewBindings.findChildViewById(rootView, R.id.modeloMoto);
      if (modeloMoto == null) {
        break missingId;
      }

      id = R.id.myPosition;
      FloatingActionButton myPosition = ViewBindings.findChildViewById(rootView, R.id.myPosition);
      if (myPosition == null) {
        break missingId;
      }

      id = R.id.nomeTaxista;
      LoaderTextView nomeTaxista = ViewBindings.findChildViewById(rootView, R.id.nomeTaxista);
      if (nomeTaxista == null) {
        break missingId;
      }

      id = R.id.pinCode;
      Chip pinCode = ViewBindings.findChildViewById(rootView, R.id.pinCode);
      if (pinCode == null) {
        break missingId;
      }

      id = R.id.secondRaceButton;
      FloatingActionButton secondRaceButton = ViewBindings.findChildViewById(rootView, R.id.secondRaceButton);
      if (secondRaceButton == null) {
        break missingId;
      }

      id = R.id.securityResourcesButton;
      CardView securityResourcesButton = ViewBindings.findChildViewById(rootView, R.id.securityResourcesButton);
      if (securityResourcesButton == null) {
        break missingId;
      }

      id = R.id.slide;
      RelativeLayout slide = ViewBindings.findChildViewById(rootView, R.id.slide);
      if (slide == null) {
        break missingId;
      }

      id = R.id.statusRace;
      TextView statusRace = ViewBindings.findChildViewById(rootView, R.id.statusRace);
      if (statusRace == null) {
        break missingId;
      }

      id = R.id.timeBoardingChronometer;
      TextView timeBoardingChronometer = ViewBindings.findChildViewById(rootView, R.id.timeBoardingChronometer);
      if (timeBoardingChronometer == null) {
        break missingId;
      }

      id = R.id.time_boarding_container;
      LinearLayout timeBoardingContainer = ViewBindings.findChildViewById(rootView, R.id.time_boarding_container);
      if (timeBoardingContainer == null) {
        break missingId;
      }

      id = R.id.timeEstimated;
      TextView timeEstimated = ViewBindings.findChildViewById(rootView, R.id.timeEstimated);
      if (timeEstimated == null) {
        break missingId;
      }

      id = R.id.toggleExpansive;
      AppCompatImageView toggleExpansive = ViewBindings.findChildViewById(rootView, R.id.toggleExpansive);
      if (toggleExpansive == null) {
        break missingId;
      }

      // Taken straight from the root instead of through findChildViewById, which searches only the
      // root's children and their descendants and never returns the root itself. The cast throws
      // ClassCastException for a root that is not a RelativeLayout.
      RelativeLayout trafficActivityRootView = (RelativeLayout) rootView;

      // vehiclePlate is the last lookup, so it is reached only when all 27 earlier views exist.
      id = R.id.vehiclePlate;
      TextView vehiclePlate = ViewBindings.findChildViewById(rootView, R.id.vehiclePlate);
      if (vehiclePlate == null) {
        break missingId;
      }

      // Casts the root again for the rootView parameter; it is the same object already held in
      // trafficActivityRootView.
      return new RideTrackingBinding((RelativeLayout) rootView, avaliacaoTaxista, btCall, btEnviarMsg,
          btRota, cancelButton, cancelRideLoading, cancelText, categoryRide, container,
          containerDriverDetails, containerDriverInfo, content, expandedImage, fotoTaxista,
          methodPayment, modeloMoto, myPosition, nomeTaxista, pinCode, secondRaceButton,
          securityResourcesButton, slide, statusRace, timeBoardingChronometer, timeBoardingContainer,
          timeEstimated, toggleExpansive, trafficActivityRootView, vehiclePlate);
    }
    // Only a break reaches this, so id still holds the first id whose view was not found. Its
    // resource name is appended to the fixed message prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
