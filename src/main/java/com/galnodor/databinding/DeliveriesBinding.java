/*
 * Gives typed access to the views of one inflated screen layout, so callers don't need their own
 * id lookups. A binding is built only through bind, or through the inflate overloads, which
 * inflate the layout and then pass its root to bind. bind searches the root's descendants for
 * thirty-five required ids in a fixed order and throws at the first one that is absent, so a
 * finished binding never holds a null view. Every field is final and set once, so a later change
 * to the view tree is not reflected in the binding.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnodor.R;

/**
 * Implementing ViewBinding lets generic code get the root view through getRoot without knowing
 * this concrete layout class.
 */
public final class DeliveriesBinding implements ViewBinding {
  /**
   * This is the same object that bind received, narrowed to RelativeLayout by the cast in bind; it
   * stays private and is read only through getRoot.
   */
  @NonNull
  private final RelativeLayout root;

  /**
   * Bound from R.id.add_phone_addressee; field names are camel-case forms of their ids, so
   * snake-case ids such as btn_receive and transport_message map to btnReceive and
   * transportMessage.
   */
  @NonNull
  public final RelativeLayout addPhoneAddressee;

  @NonNull
  public final LinearLayout addPhoneDeparture;

  @NonNull
  public final TextView addressDeparture;

  @NonNull
  public final TextView addressDestinationView;

  @NonNull
  public final ImageButton backPress;

  @NonNull
  public final Button btnContinueDelivery;

  /**
   * Typed as LinearLayout although named like a button, so click handling applies to the whole
   * row; casting it to Button would throw ClassCastException.
   */
  @NonNull
  public final LinearLayout btnReceive;

  @NonNull
  public final LinearLayout btnSend;

  @NonNull
  public final LinearLayout buttonsLayout;

  @NonNull
  public final TextView descriptionDeparture;

  @NonNull
  public final TextView descriptionDestinationView;

  @NonNull
  public final LinearLayout destinyLayout;

  /**
   * Held only as a plain View, so just View methods are available on it without a cast;
   * dividerDestiny is the same.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final View dividerDestiny;

  @NonNull
  public final ImageView dotDeparture;

  @NonNull
  public final ImageView dotted;

  @NonNull
  public final ImageView icReceive;

  @NonNull
  public final ImageView icSend;

  @NonNull
  public final TextView nameContactAddressee;

  @NonNull
  public final TextView nameContactDeparture;

  @NonNull
  public final LinearLayout originLayout;

  @NonNull
  public final LinearLayout pageToolbar;

  @NonNull
  public final TextView phoneContactAddressee;

  @NonNull
  public final TextView phoneContactDeparture;

  @NonNull
  public final RelativeLayout sendMessageDrive;

  @NonNull
  public final RelativeLayout sendMessageDriveAddressee;

  @NonNull
  public final TextView textDeparture;

  @NonNull
  public final TextView textDestination;

  @NonNull
  public final TextView textSubtitle;

  @NonNull
  public final TextView transportMessage;

  @NonNull
  public final TextView transportMessageTitle;

  @NonNull
  public final TextView txtInstuctionsDeparture;

  @NonNull
  public final TextView txtInstuctionsDestination;

  @NonNull
  public final TextView txtReceive;

  @NonNull
  public final TextView txtSend;

  /**
   * Private so that instances come only from bind, which has already checked that every argument
   * is non-null; the constructor stores each reference as given and does nothing else.
   */
  private DeliveriesBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout addPhoneAddressee, @NonNull LinearLayout addPhoneDeparture,
      @NonNull TextView addressDeparture, @NonNull TextView addressDestinationView,
      @NonNull ImageButton backPress, @NonNull Button btnContinueDelivery,
      @NonNull LinearLayout btnReceive, @NonNull LinearLayout btnSend,
      @NonNull LinearLayout buttonsLayout, @NonNull TextView descriptionDeparture,
      @NonNull TextView descriptionDestinationView, @NonNull LinearLayout destinyLayout,
      @NonNull View divider, @NonNull View dividerDestiny, @NonNull ImageView dotDeparture,
      @NonNull ImageView dotted, @NonNull ImageView icReceive, @NonNull ImageView icSend,
      @NonNull TextView nameContactAddressee, @NonNull TextView nameContactDeparture,
      @NonNull LinearLayout originLayout, @NonNull LinearLayout pageToolbar,
      @NonNull TextView phoneContactAddressee, @NonNull TextView phoneContactDeparture,
      @NonNull RelativeLayout sendMessageDrive, @NonNull RelativeLayout sendMessageDriveAddressee,
      @NonNull TextView textDeparture, @NonNull TextView textDestination,
      @NonNull TextView textSubtitle, @NonNull TextView transportMessage,
      @NonNull TextView transportMessageTitle, @NonNull TextView txtInstuctionsDeparture,
      @NonNull TextView txtInstuctionsDestination, @NonNull TextView txtReceive,
      @NonNull TextView txtSend) {
    this.root = rootView;
    this.addPhoneAddressee = addPhoneAddressee;
    this.addPhoneDeparture = addPhoneDeparture;
    this.addressDeparture = addressDeparture;
    this.addressDestinationView = addressDestinationView;
    this.backPress = backPress;
    this.btnContinueDelivery = btnContinueDelivery;
    this.btnReceive = btnReceive;
    this.btnSend = btnSend;
    this.buttonsLayout = buttonsLayout;
    this.descriptionDeparture = descriptionDeparture;
    this.descriptionDestinationView = descriptionDestinationView;
    this.destinyLayout = destinyLayout;
    this.divider = divider;
    this.dividerDestiny = dividerDestiny;
    this.dotDeparture = dotDeparture;
    this.dotted = dotted;
    this.icReceive = icReceive;
    this.icSend = icSend;
    this.nameContactAddressee = nameContactAddressee;
    this.nameContactDeparture = nameContactDeparture;
    this.originLayout = originLayout;
    this.pageToolbar = pageToolbar;
    this.phoneContactAddressee = phoneContactAddressee;
    this.phoneContactDeparture = phoneContactDeparture;
    this.sendMessageDrive = sendMessageDrive;
    this.sendMessageDriveAddressee = sendMessageDriveAddressee;
    this.textDeparture = textDeparture;
    this.textDestination = textDestination;
    this.textSubtitle = textSubtitle;
    this.transportMessage = transportMessage;
    this.transportMessageTitle = transportMessageTitle;
    this.txtInstuctionsDeparture = txtInstuctionsDeparture;
    this.txtInstuctionsDestination = txtInstuctionsDestination;
    this.txtReceive = txtReceive;
    this.txtSend = txtSend;
  }

  /**
   * Resolves each required id among rootView's descendants and returns a binding only when all
   * thirty-five are found; otherwise it throws, naming the id that failed.
   */
  @NonNull
  public static DeliveriesBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the exception.
    int id;
    // A failed lookup leaves this labelled block with a single break, which skips the constructor
    // call and reaches the exception code below with id still holding the failing id. For example,
    // if R.id.backPress is absent, the first four lookups succeed, id is set to R.id.backPress,
    // the fifth check breaks, and the message names that id.
    missingId: {
      // Lookups run in this fixed order, so when several ids are missing only the earliest one in
      // this sequence is reported.
      id = R.id.add_phone_addressee;
      RelativeLayout addPhoneAddressee = ViewBindings.findChildViewById(rootView, id);
      if (addPhoneAddressee == null) {
        break missingId;
      }

      id = R.id.add_phone_departure;
      LinearLayout addPhoneDeparture = ViewBindings.findChildViewById(rootView, id);
      if (addPhoneDeparture == null) {
        break missingId;
      }

      id = R.id.addressDeparture;
      TextView addressDeparture = ViewBindings.findChildViewById(rootView, id);
      if (addressDeparture == null) {
        break missingId;
      }

      id = R.id.addressDestinationView;
      TextView addressDestinationView = ViewBindings.findChildViewById(rootView, id);
      if (addressDestinationView == null) {
        break missingId;
      }

      id = R.id.backPress;
      ImageButton backPress = ViewBindings.findChildViewById(rootView, id);
      if (backPress == null) {
        break missingId;
      }

      id = R.id.btnContinueDelivery;
      Button btnContinueDelivery = ViewBindings.findChildViewById(rootView, id);
      if (btnContinueDelivery == null) {
        break missingId;
      }

      id = R.id.btn_receive;
      LinearLayout btnReceive = ViewBindings.findChildViewById(rootView, id);
      if (btnReceive == null) {
        break missingId;
      }

      id = R.id.btn_send;
      LinearLayout btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.buttonsLayout;
      LinearLayout buttonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonsLayout == null) {
        break missingId;
      }

      id = R.id.descriptionDeparture;
      TextView descriptionDeparture = ViewBindings.findChildViewById(rootView, id);
      if (descriptionDeparture == null) {
        break missingId;
      }

      id = R.id.descriptionDestinationView;
      TextView descriptionDestinationView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionDestinationView == null) {
        break missingId;
      }

      id = R.id.destinyLayout;
      LinearLayout destinyLayout = ViewBindings.findChildViewById(rootView, id);
      if (destinyLayout == null) {
        break missingId;
      }

      id = R.id.divider;
      // Any view type carrying this id passes the check, because the local is declared as View
      // rather than a subclass.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.dividerDestiny;
      View dividerDestiny = ViewBindings.findChildViewById(rootView, id);
      if (dividerDestiny == null) {
        break missingId;
      }

      id = R.id.dotDeparture;
      ImageView dotDeparture = ViewBindings.findChildViewById(rootView, id);
      if (dotDeparture == null) {
        break missingId;
      }

      id = R.id.dotted;
      ImageView dotted = ViewBindings.findChildViewById(rootView, id);
      if (dotted == null) {
        break missingId;
      }

      id = R.id.icReceive;
      ImageView icReceive = ViewBindings.findChildViewById(rootView, id);
      if (icReceive == null) {
        break missingId;
      }

      id = R.id.icSend;
      ImageView icSend = ViewBindings.findChildViewById(rootView, id);
      if (icSend == null) {
        break missingId;
      }

      id = R.id.nameContactAddressee;
      TextView nameContactAddressee = ViewBindings.findChildViewById(rootView, id);
      if (nameContactAddressee == null) {
        break missingId;
      }

      id = R.id.nameContactDeparture;
      TextView nameContactDeparture = ViewBindings.findChildViewById(rootView, id);
      if (nameContactDeparture == null) {
        break missingId;
      }

      id = R.id.originLayout;
      LinearLayout originLayout = ViewBindings.findChildViewById(rootView, id);
      if (originLayout == null) {
        break missingId;
      }

      id = R.id.pageToolbar;
      LinearLayout pageToolbar = ViewBindings.findChildViewById(rootView, id);
      if (pageToolbar == null) {
        break missingId;
      }

      id = R.id.phoneContactAddressee;
      TextView phoneContactAddressee = ViewBindings.findChildViewById(rootView, id);
      if (phoneContactAddressee == null) {
        break missingId;
      }

      id = R.id.phoneContactDeparture;
      TextView phoneContactDeparture = ViewBindings.findChildViewById(rootView, id);
      if (phoneContactDeparture == null) {
        break missingId;
      }

      id = R.id.sendMessageDrive;
      RelativeLayout sendMessageDrive = ViewBindings.findChildViewById(rootView, id);
      if (sendMessageDrive == null) {
        break missingId;
      }

      id = R.id.sendMessageDriveAddressee;
      RelativeLayout sendMessageDriveAddressee = ViewBindings.findChildViewById(rootView, id);
      if (sendMessageDriveAddressee == null) {
        break missingId;
      }

      id = R.id.textDeparture;
      TextView textDeparture = ViewBindings.findChildViewById(rootView, id);
      if (textDeparture == null) {
        break missingId;
      }

      id = R.id.textDestination;
      TextView textDestination = ViewBindings.findChildViewById(rootView, id);
      if (textDestination == null) {
        break missingId;
      }

      id = R.id.textSubtitle;
      TextView textSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (textSubtitle == null) {
        break missingId;
      }

      id = R.id.transport_message;
      TextView transportMessage = ViewBindings.findChildViewById(rootView, id);
      if (transportMessage == null) {
        break missingId;
      }

      id = R.id.transport_message_title;
      TextView transportMessageTitle = ViewBindings.findChildViewById(rootView, id);
      if (transportMessageTitle == null) {
        break missingId;
      }

      id = R.id.txtInstuctionsDeparture;
      TextView txtInstuctionsDeparture = ViewBindings.findChildViewById(rootView, id);
      if (txtInstuctionsDeparture == null) {
        break missingId;
      }

      id = R.id.txtInstuctionsDestination;
      TextView txtInstuctionsDestination = ViewBindings.findChildViewById(rootView, id);
      if (txtInstuctionsDestination == null) {
        break missingId;
      }

      id = R.id.txtReceive;
      TextView txtReceive = ViewBindings.findChildViewById(rootView, id);
      if (txtReceive == null) {
        break missingId;
      }

      id = R.id.txtSend;
      TextView txtSend = ViewBindings.findChildViewById(rootView, id);
      if (txtSend == null) {
        break missingId;
      }

      // The cast assumes the root itself is a RelativeLayout; a root of another type throws
      // ClassCastException here, even though every child lookup succeeded.
      return new DeliveriesBinding((RelativeLayout) rootView, addPhoneAddressee, addPhoneDeparture,
          addressDeparture, addressDestinationView, backPress, btnContinueDelivery, btnReceive,
          btnSend, buttonsLayout, descriptionDeparture, descriptionDestinationView, destinyLayout,
          divider, dividerDestiny, dotDeparture, dotted, icReceive, icSend, nameContactAddressee,
          nameContactDeparture, originLayout, pageToolbar, phoneContactAddressee,
          phoneContactDeparture, sendMessageDrive, sendMessageDriveAddressee, textDeparture,
          textDestination, textSubtitle, transportMessage, transportMessageTitle,
          txtInstuctionsDeparture, txtInstuctionsDestination, txtReceive, txtSend);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/entry name, so the message shows a readable id rather than an integer.
    String missingId = rootView.getResources().getResourceName(id);
    // The method throws instead of returning null, so callers never get a partly bound object and
    // need no null check on the result.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a parent and is not attached
   * anywhere.
   */
  @NonNull
  public static DeliveriesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout, optionally adds it to parent, and then binds it, so the returned
   * binding's root is always the freshly inflated view.
   */
  @NonNull
  public static DeliveriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout's own root rather than
    // parent, which is what bind and its RelativeLayout cast need. Passing parent still lets the
    // inflater build layout params from it.
    View root = inflater.inflate(2131492900, parent, false);
    // When attachment is requested it is done here through addView on parent, so attachToParent
    // true needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so if a lookup fails the exception comes after the root has already
    // been added to parent.
    return bind(root);
  }

  /**
   * Returns the view bind received, with the narrower RelativeLayout return type that a covariant
   * override of ViewBinding.getRoot allows.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }
}
