package com.galnodor.ui.wallet;

import base.BaseView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.galnodor.models.PaymentCard;
import com.parse.ParseObject;

import java.util.List;

/**
 * Wallet screen contract. showCards takes a null selectedId when no card is marked. The card and
 * transaction lists must be non-null.
 */
public interface WalletView
        extends BaseView {
   void setLoading(boolean loading);

   void showCurrency(@NotNull String currency);

   void setRefreshing(boolean refreshing);

   void showCards(@NotNull List<? extends ParseObject> cards, @Nullable String selectedId);

   void showTransactions(@NotNull List<PaymentCard> items);

   void showBalance(double balance);

   void showTotals(double firstTotal, double secondTotal);

   void showEmptyState();

   void showDialog(@NotNull String message, boolean cancelable);

   void showDate(int year, int month, int dayOfMonth);

   void hideLoading();
}
