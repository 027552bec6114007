/*
 * Binds the connection_status layout, whose DrawerLayout root holds a navigation view, containers,
 * cards, buttons, text views and Lottie animation views. inflate produces the view tree and hands
 * it to bind. bind resolves sixteen children by id, in order, and passes them with the root to the
 * private constructor. The drawerLayout field is the root itself, not a looked-up child, so a
 * layout missing any of the sixteen ids yields no binding at all.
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
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.navigation.NavigationView;
import com.galnodor.R;

public final class ConnectionStatusBinding implements ViewBinding {
  /**
   * The same object as drawerLayout; getRoot returns it typed as DrawerLayout.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final RelativeLayout airplaneModeContainer;

  /**
   * bind attaches no click listeners to either button, so callers must set them on these fields.
   */
  @NonNull
  public final Button btnOpenAirplaneModeSettings;

  @NonNull
  public final Button btnOpenMockLocationModeSettings;

  @NonNull
  public final CardView cardConnection;

  /**
   * A RelativeLayout, not a CardView, in this layout; only cardConnection offers CardView methods.
   */
  @NonNull
  public final RelativeLayout cardConnectionError;

  @NonNull
  public final RelativeLayout cardConnectionSuccess;

  /**
   * A Lottie animation view that bind only checks for presence; nothing here configures or plays
   * it.
   */
  @NonNull
  public final LottieAnimationView connectionErrorAnimation;

  @NonNull
  public final TextView connectionErrorMessage;

  @NonNull
  public final TextView connectionErrorTitle;

  @NonNull
  public final LottieAnimationView connectionSuccessAnimation;

  @NonNull
  public final TextView connectionSuccessTitle;

  /**
   * Not looked up by id. bind assigns the cast root here, so this field and getRoot always refer
   * to the same DrawerLayout.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final LottieAnimationView errorAnimation;

  @NonNull
  public final LottieAnimationView errorAnimationMock;

  @NonNull
  public final RelativeLayout mockLocationModeContainer;

  @NonNull
  public final NavigationView navView;

  @NonNull
  public final RelativeLayout noInternetContainer;

  /**
   * Takes eighteen parameters in the order bind passes them. The root argument and drawerLayout
   * come from two casts of the same rootView.
   */
  private ConnectionStatusBinding(@NonNull DrawerLayout rootView,
      @NonNull RelativeLayout airplaneModeContainer, @NonNull Button btnOpenAirplaneModeSettings,
      @NonNull Button btnOpenMockLocationModeSettings, @NonNull CardView cardConnection,
      @NonNull RelativeLayout cardConnectionError, @NonNull RelativeLayout cardConnectionSuccess,
      @NonNull LottieAnimationView connectionErrorAnimation,
      @NonNull TextView connectionErrorMessage, @NonNull TextView connectionErrorTitle,
      @NonNull LottieAnimationView connectionSuccessAnimation,
      @NonNull TextView connectionSuccessTitle, @NonNull DrawerLayout drawerLayout,
      @NonNull LottieAnimationView errorAnimation, @NonNull LottieAnimationView errorAnimationMock,
      @NonNull RelativeLayout mockLocationModeContainer, @NonNull NavigationView navView,
      @NonNull RelativeLayout noInternetContainer) {
    this.rootView = rootView;
    this.airplaneModeContainer = airplaneModeContainer;
    this.btnOpenAirplaneModeSettings = btnOpenAirplaneModeSettings;
    this.btnOpenMockLocationModeSettings = btnOpenMockLocationModeSettings;
    this.cardConnection = cardConnection;
    this.cardConnectionError = cardConnectionError;
    this.cardConnectionSuccess = cardConnectionSuccess;
    this.connectionErrorAnimation = connectionErrorAnimation;
    this.connectionErrorMessage = connectionErrorMessage;
    this.connectionErrorTitle = connectionErrorTitle;
    this.connectionSuccessAnimation = connectionSuccessAnimation;
    this.connectionSuccessTitle = connectionSuccessTitle;
    this.drawerLayout = drawerLayout;
    this.errorAnimation = errorAnimation;
    this.errorAnimationMock = errorAnimationMock;
    this.mockLocationModeContainer = mockLocationModeContainer;
    this.navView = navView;
    this.noInternetContainer = noInternetContainer;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConnectionStatusBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes have no container to be resolved against and
    // are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConnectionStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the inflater returns the inflated DrawerLayout that bind needs;
    // true would return the parent instead.
    View root = inflater.inflate(R.layout.connection_status, parent, false);
    // A true flag requires a non-null parent, or addView is called on null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConnectionStatusBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Sixteen lookups run in this order; the first null ends the block, and later ids are never
      // searched.
      id = R.id.airplane_mode_container;
      RelativeLayout airplaneModeContainer = ViewBindings.findChildViewById(rootView, id);
      if (airplaneModeContainer == null) {
        break missingId;
      }

      id = R.id.btn_open_airplane_mode_settings;
      Button btnOpenAirplaneModeSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenAirplaneModeSettings == null) {
        break missingId;
      }

      id = R.id.btn_open_mock_location_mode_settings;
      Button btnOpenMockLocationModeSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenMockLocationModeSettings == null) {
        break missingId;
      }

      id = R.id.card_connection;
      CardView cardConnection = ViewBindings.findChildViewById(rootView, id);
      if (cardConnection == null) {
        break missingId;
      }

      id = R.id.card_connection_error;
      RelativeLayout cardConnectionError = ViewBindings.findChildViewById(rootView, id);
      if (cardConnectionError == null) {
        break missingId;
      }

      id = R.id.card_connection_success;
      RelativeLayout cardConnectionSuccess = ViewBindings.findChildViewById(rootView, id);
      if (cardConnectionSuccess == null) {
        break missingId;
      }

      id = R.id.connection_error_animation;
      LottieAnimationView connectionErrorAnimation = ViewBindings.findChildViewById(rootView, id);
      if (connectionErrorAnimation == null) {
        break missingId;
      }

      id = R.id.connection_error_message;
      TextView connectionErrorMessage = ViewBindings.findChildViewById(rootView, id);
      if (connectionErrorMessage == null) {
        break missingId;
      }

      id = R.id.connection_error_title;
      TextView connectionErrorTitle = ViewBindings.findChildViewById(rootView, id);
      if (connectionErrorTitle == null) {
        break missingId;
      }

      id = R.id.connection_success_animation;
      LottieAnimationView connectionSuccessAnimation = ViewBindings.findChildViewById(rootView, id);
      if (connectionSuccessAnimation == null) {
        break missingId;
      }

      id = R.id.connection_success_title;
      TextView connectionSuccessTitle = ViewBindings.findChildViewById(rootView, id);
      if (connectionSuccessTitle == null) {
        break missingId;
      }

      // The cast sits between lookups. A root that is not a DrawerLayout throws ClassCastException
      // here, before error_animation and the ids after it are checked, so in that case a missing
      // navView would go unreported.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.error_animation;
      LottieAnimationView errorAnimation = ViewBindings.findChildViewById(rootView, id);
      if (errorAnimation == null) {
        break missingId;
      }

      id = R.id.error_animation_mock;
      LottieAnimationView errorAnimationMock = ViewBindings.findChildViewById(rootView, id);
      if (errorAnimationMock == null) {
        break missingId;
      }

      id = R.id.mock_location_mode_container;
      RelativeLayout mockLocationModeContainer = ViewBindings.findChildViewById(rootView, id);
      if (mockLocationModeContainer == null) {
        break missingId;
      }

      // The R field must match the layout id spelling exactly; this one is camelCase while its
      // neighbours are snake_case.
      id = R.id.navView;
      // The generic lookup casts on assignment, so if the view under navView is not a
      // NavigationView, this throws ClassCastException rather than reporting a missing id.
      NavigationView navView = ViewBindings.findChildViewById(rootView, id);
      if (navView == null) {
        break missingId;
      }

      id = R.id.no_internet_container;
      RelativeLayout noInternetContainer = ViewBindings.findChildViewById(rootView, id);
      if (noInternetContainer == null) {
        break missingId;
      }

      // Passes rootView, cast a second time, as the root, and drawerLayout as a separate argument;
      // both hold the same object.
      return new ConnectionStatusBinding((DrawerLayout) rootView, airplaneModeContainer,
          btnOpenAirplaneModeSettings, btnOpenMockLocationModeSettings, cardConnection,
          cardConnectionError, cardConnectionSuccess, connectionErrorAnimation,
          connectionErrorMessage, connectionErrorTitle, connectionSuccessAnimation,
          connectionSuccessTitle, drawerLayout, errorAnimation, errorAnimationMock,
          mockLocationModeContainer, navView, noInternetContainer);
    }
    // Resolves the last id assigned before the break, which is exactly the view that was null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
