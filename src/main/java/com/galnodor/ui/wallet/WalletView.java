/*
 * Callbacks a wallet screen implements on top of BaseView. They present saved cards, loaded
 * payment records with an optional company, the chosen method, credits against a minimum, dialogs
 * and loading state. The screen closes through a flag that tells whether the payment method
 * changed.
 */
package com.galnodor.ui.wallet;

import base.BaseView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.galnodor.models.PaymentCard;
import com.parse.ParseObject;

import java.util.List;

public interface WalletView
        extends BaseView {
   void showCards(@NotNull List<PaymentCard> cards);

   void onPaymentsLoaded(@NotNull List<ParseObject> results, @Nullable String company);

   void selectPaymentMethod(String method);

   void showCredits(double balance, double minCredits);

   void showPaymentCredits(boolean status);

   void finishWithPaymentChange(boolean change);

   void showCardSaveError();

   void onBalanceChanged(double balance);

   void onPaymentMethodChanged(@NotNull String methodCurrent, boolean change);

   void showAlertDialog(int title, int description, int appName);

   void showInfoDialog();

   void hideLoading();
}
