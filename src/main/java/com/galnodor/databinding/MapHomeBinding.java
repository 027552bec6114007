/*
 * Binds the map_home layout, whose ConstraintLayout root holds floating action buttons, a view
 * flipper, a recycler view, a card and a nested toolbar binding. bind finds ten direct views and
 * one include by id in a fixed order and builds the instance only when all are present. The
 * include is handled differently: its root is found as a plain View and wrapped by
 * CustomToolbarBinding.bind, so its inner views are reached through includeToolBar rather than
 * through fields here.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.galnodor.R;

public final class MapHomeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ViewFlipper adsFlipper;

  @NonNull
  public final CardView cardSearchDestiny;

  @NonNull
  public final RelativeLayout content;

  @NonNull
  public final FloatingActionButton fabFastRace;

  @NonNull
  public final FloatingActionButton focusMyLocation;

  /**
   * Holds a nested binding object, not a view, built from the include's root during bind.
   */
  @NonNull
  public final CustomToolbarBinding includeToolBar;

  /**
   * bind only checks that this RecyclerView exists; it sets no adapter or layout manager, and
   * callers must supply both before any items show.
   */
  @NonNull
  public final RecyclerView listFavorites;

  @NonNull
  public final FloatingActionButton menuBtn;

  @NonNull
  public final FloatingActionButton qrCodeRide;

  @NonNull
  public final LinearLayout qrCodeRideTooltip;

  @NonNull
  public final TextView textDestinoAddress;

  /**
   * Receives the toolbar as an already built binding, in the position where its view would
   * otherwise be.
   */
  private MapHomeBinding(@NonNull ConstraintLayout rootView, @NonNull ViewFlipper adsFlipper,
      @NonNull CardView cardSearchDestiny, @NonNull RelativeLayout content,
      @NonNull FloatingActionButton fabFastRace, @NonNull FloatingActionButton focusMyLocation,
      @NonNull CustomToolbarBinding includeToolBar, @NonNull RecyclerView listFavorites,
      @NonNull FloatingActionButton menuBtn, @NonNull FloatingActionButton qrCodeRide,
      @NonNull LinearLayout qrCodeRideTooltip, @NonNull TextView textDestinoAddress) {
    this.rootView = rootView;
    this.adsFlipper = adsFlipper;
    this.cardSearchDestiny = cardSearchDestiny;
    this.content = content;
    this.fabFastRace = fabFastRace;
    this.focusMyLocation = focusMyLocation;
    this.includeToolBar = includeToolBar;
    this.listFavorites = listFavorites;
    this.menuBtn = menuBtn;
    this.qrCodeRide = qrCodeRide;
    this.qrCodeRideTooltip = qrCodeRideTooltip;
    this.textDestinoAddress = textDestinoAddress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflated ConstraintLayout, not the parent, is returned; a
    // given parent only shapes its layout params.
    View root = inflater.inflate(R.layout.map_home, parent, false);
    // When attachToParent is true, parent must not be null, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapHomeBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Lookups begin with ads_flipper; with two views absent, the message names whichever comes
      // first in this sequence.
      id = R.id.ads_flipper;
      ViewFlipper adsFlipper = ViewBindings.findChildViewById(rootView, id);
      if (adsFlipper == null) {
        break missingId;
      }

      id = R.id.card_search_destiny;
      CardView cardSearchDestiny = ViewBindings.findChildViewById(rootView, id);
      if (cardSearchDestiny == null) {
        break missingId;
      }

      id = R.id.content;
      RelativeLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.fab_fast_race;
      FloatingActionButton fabFastRace = ViewBindings.findChildViewById(rootView, id);
      if (fabFastRace == null) {
        break missingId;
      }

      id = R.id.focus_my_location;
      FloatingActionButton focusMyLocation = ViewBindings.findChildViewById(rootView, id);
      if (focusMyLocation == null) {
        break missingId;
      }

      id = R.id.include_tool_bar;
      // Typed as View because only the include's presence is checked here; its concrete type is
      // left to the nested binding.
      View includeToolBar = ViewBindings.findChildViewById(rootView, id);
      if (includeToolBar == null) {
        break missingId;
      }
      // Runs before list_favorites and the later ids are checked, so any exception thrown inside
      // the nested bind surfaces ahead of a missing view further down.
      CustomToolbarBinding binding_includeToolBar = CustomToolbarBinding.bind(includeToolBar);

      id = R.id.list_favorites;
      RecyclerView listFavorites = ViewBindings.findChildViewById(rootView, id);
      if (listFavorites == null) {
        break missingId;
      }

      id = R.id.menu_btn;
      FloatingActionButton menuBtn = ViewBindings.findChildViewById(rootView, id);
      if (menuBtn == null) {
        break missingId;
      }

      id = R.id.qr_code_ride;
      FloatingActionButton qrCodeRide = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeRide == null) {
        break missingId;
      }

      id = R.id.qr_code_ride_tooltip;
      LinearLayout qrCodeRideTooltip = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeRideTooltip == null) {
        break missingId;
      }

      id = R.id.text_destino_address;
      TextView textDestinoAddress = ViewBindings.findChildViewById(rootView, id);
      if (textDestinoAddress == null) {
        break missingId;
      }

      // The ConstraintLayout cast happens only after all eleven lookups and the nested bind
      // succeed.
      return new MapHomeBinding((ConstraintLayout) rootView, adsFlipper, cardSearchDestiny, content,
          fabFastRace, focusMyLocation, binding_includeToolBar, listFavorites, menuBtn, qrCodeRide,
          qrCodeRideTooltip, textDestinoAddress);
    }
    // The id still held from the failed step is turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
