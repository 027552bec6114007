/*
 * Gives typed access to the views of a wallet payment-methods screen. These are a back button,
 * add-card and add-coupon cards, a card list, a loading container, balance and details views, a
 * credits switch, and a container, card and title for each of five payment methods. inflate
 * creates the layout and hands its root to bind, which also works on an existing view. bind
 * resolves all twenty-six children in field order and builds the binding only after the last one
 * is found. The first absent child stops the search and is reported by resource name.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnodor.R;

public final class WalletPaymentMethodsBinding implements ViewBinding {
  /**
   * A LinearLayout, so bind casts the given root to that type. Any other root class throws
   * ClassCastException once every child has been found.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView addCardButton;

  @NonNull
  public final CardView addCouponButton;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final RecyclerView cardList;

  @NonNull
  public final LinearLayout containerAddCard;

  /**
   * Typed as RelativeLayout, unlike the LinearLayout containers. The view carrying this id must be
   * one, or the assignment in bind throws.
   */
  @NonNull
  public final RelativeLayout containerLoading;

  /**
   * Each of the five payment methods has three views: a LinearLayout container, a CardView and a
   * TextView title. bind resolves all five containers before any card or title.
   */
  @NonNull
  public final LinearLayout containerMethodCreditCard;

  @NonNull
  public final LinearLayout containerMethodDebitCard;

  @NonNull
  public final LinearLayout containerMethodMoney;

  @NonNull
  public final LinearLayout containerMethodPix;

  @NonNull
  public final LinearLayout containerMethodVoucher;

  /**
   * Separate from the five per-method containers and looked up right after them.
   */
  @NonNull
  public final LinearLayout containerMethods;

  @NonNull
  public final CardView methodCreditCard;

  @NonNull
  public final TextView methodCreditCardTitle;

  /**
   * Declared as SwitchCompat, so a framework Switch under the same id would fail the typed lookup
   * with ClassCastException.
   */
  @NonNull
  public final SwitchCompat methodCreditsSwitch;

  @NonNull
  public final CardView methodDebitCard;

  @NonNull
  public final TextView methodDebitCardTitle;

  @NonNull
  public final CardView methodMoney;

  @NonNull
  public final TextView methodMoneyTitle;

  @NonNull
  public final CardView methodPix;

  @NonNull
  public final TextView methodPixTitle;

  @NonNull
  public final CardView methodVoucher;

  @NonNull
  public final TextView methodVoucherTitle;

  @NonNull
  public final TextView minCreditsInfo;

  @NonNull
  public final TextView walletBalance;

  /**
   * The last child bind looks up. If any earlier child is missing, this lookup is never reached.
   */
  @NonNull
  public final CardView walletDetails;

  /**
   * Parameter order must match the argument order in bind. Many parameters share a type, such as
   * eight CardViews and seven LinearLayouts besides the root, so a swapped argument would still
   * compile but wire the wrong view.
   */
  private WalletPaymentMethodsBinding(@NonNull LinearLayout rootView, @NonNull CardView addCardButton,
      @NonNull CardView addCouponButton, @NonNull ImageButton backPress,
      @NonNull RecyclerView cardList, @NonNull LinearLayout containerAddCard,
      @NonNull RelativeLayout containerLoading, @NonNull LinearLayout containerMethodCreditCard,
      @NonNull LinearLayout containerMethodDebitCard, @NonNull LinearLayout containerMethodMoney,
      @NonNull LinearLayout containerMethodPix, @NonNull LinearLayout containerMethodVoucher,
      @NonNull LinearLayout linearLayout, @NonNull CardView methodCreditCard,
      @NonNull TextView methodCreditCardTitle, @NonNull SwitchCompat methodCredits,
      @NonNull CardView methodDebitCard, @NonNull TextView methodDebitCardTitle,
      @NonNull CardView methodMoney, @NonNull TextView methodMoneyTitle,
      @NonNull CardView methodPix, @NonNull TextView methodPixTitle,
      @NonNull CardView methodVoucher, @NonNull TextView methodVoucherTitle,
      @NonNull TextView minCreditsInfo, @NonNull TextView walletBalance,
      @NonNull CardView walletDetails) {
    this.rootView = rootView;
    this.addCardButton = addCardButton;
    this.addCouponButton = addCouponButton;
    this.backButton = backPress;
    this.cardList = cardList;
    this.containerAddCard = containerAddCard;
    this.containerLoading = containerLoading;
    this.containerMethodCreditCard = containerMethodCreditCard;
    this.containerMethodDebitCard = containerMethodDebitCard;
    this.containerMethodMoney = containerMethodMoney;
    this.containerMethodPix = containerMethodPix;
    this.containerMethodVoucher = containerMethodVoucher;
    this.containerMethods = linearLayout;
    this.methodCreditCard = methodCreditCard;
    this.methodCreditCardTitle = methodCreditCardTitle;
    this.methodCreditsSwitch = methodCredits;
    this.methodDebitCard = methodDebitCard;
    this.methodDebitCardTitle = methodDebitCardTitle;
    this.methodMoney = methodMoney;
    this.methodMoneyTitle = methodMoneyTitle;
    this.methodPix = methodPix;
    this.methodPixTitle = methodPixTitle;
    this.methodVoucher = methodVoucher;
    this.methodVoucherTitle = methodVoucherTitle;
    this.minCreditsInfo = minCreditsInfo;
    this.walletBalance = walletBalance;
    this.walletDetails = walletDetails;
  }

  /**
   * Typed as LinearLayout rather than View, so callers can use the root's layout methods without a
   * cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WalletPaymentMethodsBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root detached, and no container contributes layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WalletPaymentMethodsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the returned view is the layout's own root, which bind
    // must receive; attaching happens below if asked.
    View root = inflater.inflate(2131492925, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on a view inflated elsewhere only if its tree carries every id below with the matching
   * widget class.
   */
  @NonNull
  public static WalletPaymentMethodsBinding bind(@NonNull View rootView) {
    // The id of the last looked-up view is kept so a missing one can be reported by name.
    int id;
    // Each step stores the id before searching, and a null result breaks out of this block. Code
    // after the block runs only on failure and reports the stored id; success returns from inside.
    missingId: {
      id = R.id.addCardButton;
      // findChildViewById returns null when nothing below the root has the id. Its result is cast
      // at assignment, so a wrong widget class throws ClassCastException instead of returning
      // null.
      CardView addCardButton = ViewBindings.findChildViewById(rootView, id);
      if (addCardButton == null) {
        break missingId;
      }

      id = R.id.addCouponButton;
      CardView addCouponButton = ViewBindings.findChildViewById(rootView, id);
      if (addCouponButton == null) {
        break missingId;
      }

      id = 2131296399;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.cardList;
      RecyclerView cardList = ViewBindings.findChildViewById(rootView, id);
      if (cardList == null) {
        break missingId;
      }

      id = R.id.containerAddCard;
      LinearLayout containerAddCard = ViewBindings.findChildViewById(rootView, id);
      if (containerAddCard == null) {
        break missingId;
      }

      id = R.id.containerLoading;
      RelativeLayout containerLoading = ViewBindings.findChildViewById(rootView, id);
      if (containerLoading == null) {
        break missingId;
      }

      id = R.id.containerMethodCreditCard;
      LinearLayout containerMethodCreditCard = ViewBindings.findChildViewById(rootView, id);
      if (containerMethodCreditCard == null) {
        break missingId;
      }

      id = R.id.containerMethodDebitCard;
      LinearLayout containerMethodDebitCard = ViewBindings.findChildViewById(rootView, id);
      if (containerMethodDebitCard == null) {
        break missingId;
      }

      id = R.id.containerMethodMoney;
      LinearLayout containerMethodMoney = ViewBindings.findChildViewById(rootView, id);
      if (containerMethodMoney == null) {
        break missingId;
      }

      id = R.id.containerMethodPix;
      LinearLayout containerMethodPix = ViewBindings.findChildViewById(rootView, id);
      if (containerMethodPix == null) {
        break missingId;
      }

      id = R.id.containerMethodVoucher;
      LinearLayout containerMethodVoucher = ViewBindings.findChildViewById(rootView, id);
      if (containerMethodVoucher == null) {
        break missingId;
      }

      id = 2131296863;
      LinearLayout containerMethods = ViewBindings.findChildViewById(rootView, id);
      if (containerMethods == null) {
        break missingId;
      }

      // Card ids use underscores while their title ids do not, so a rename in the layout must be
      // matched by the exact R field name here.
      id = R.id.method_credit_card;
      CardView methodCreditCard = ViewBindings.findChildViewById(rootView, id);
      if (methodCreditCard == null) {
        break missingId;
      }

      id = R.id.methodCreditCardTitle;
      TextView methodCreditCardTitle = ViewBindings.findChildViewById(rootView, id);
      if (methodCreditCardTitle == null) {
        break missingId;
      }

      id = 2131296907;
      SwitchCompat methodCreditsSwitch = ViewBindings.findChildViewById(rootView, id);
      if (methodCreditsSwitch == null) {
        break missingId;
      }

      id = R.id.method_debit_card;
      CardView methodDebitCard = ViewBindings.findChildViewById(rootView, id);
      if (methodDebitCard == null) {
        break missingId;
      }

      id = R.id.methodDebitCardTitle;
      TextView methodDebitCardTitle = ViewBindings.findChildViewById(rootView, id);
      if (methodDebitCardTitle == null) {
        break missingId;
      }

      id = R.id.method_money;
      CardView methodMoney = ViewBindings.findChildViewById(rootView, id);
      if (methodMoney == null) {
        break missingId;
      }

      id = R.id.methodMoneyTitle;
      TextView methodMoneyTitle = ViewBindings.findChildViewById(rootView, id);
      if (methodMoneyTitle == null) {
        break missingId;
      }

      id = R.id.method_pix;
      CardView methodPix = ViewBindings.findChildViewById(rootView, id);
      if (methodPix == null) {
        break missingId;
      }

      id = R.id.methodPixTitle;
      TextView methodPixTitle = ViewBindings.findChildViewById(rootView, id);
      if (methodPixTitle == null) {
        break missingId;
      }

      id = R.id.method_voucher;
      CardView methodVoucher = ViewBindings.findChildViewById(rootView, id);
      if (methodVoucher == null) {
        break missingId;
      }

      id = R.id.methodVoucherTitle;
      TextView methodVoucherTitle = ViewBindings.findChildViewById(rootView, id);
      if (methodVoucherTitle == null) {
        break missingId;
      }

      id = R.id.minCreditsInfo;
      TextView minCreditsInfo = ViewBindings.findChildViewById(rootView, id);
      if (minCreditsInfo == null) {
        break missingId;
      }

      id = R.id.wallet_balance;
      TextView walletBalance = ViewBindings.findChildViewById(rootView, id);
      if (walletBalance == null) {
        break missingId;
      }

      id = R.id.walletDetails;
      CardView walletDetails = ViewBindings.findChildViewById(rootView, id);
      if (walletDetails == null) {
        break missingId;
      }

      // All twenty-six children exist at this point. The arguments follow the constructor's
      // parameter order, with containerMethods filling the linearLayout parameter.
      return new WalletPaymentMethodsBinding((LinearLayout) rootView, addCardButton,
          addCouponButton, backButton, cardList, containerAddCard, containerLoading,
          containerMethodCreditCard, containerMethodDebitCard, containerMethodMoney,
          containerMethodPix, containerMethodVoucher, containerMethods, methodCreditCard,
          methodCreditCardTitle, methodCreditsSwitch, methodDebitCard, methodDebitCardTitle,
          methodMoney, methodMoneyTitle, methodPix, methodPixTitle, methodVoucher,
          methodVoucherTitle, minCreditsInfo, walletBalance, walletDetails);
    }
    // For example, if only the voucher title is missing, twenty-two lookups pass, and the message
    // ends in id/methodVoucherTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
