/*
 * Callbacks, beyond BaseView, for address search: empty state, suggestions and results as Address2
 * lists, a chosen item with its query, paged results and loading.
 */
package com.galnodor.ui.search;

import base.BaseView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.galnodor.models.Address2;

import java.util.ArrayList;

public interface SearchView extends BaseView {
    void showEmpty();
    void showSuggestions(@NotNull ArrayList<Address2> suggestions);
    /**
     * Pairs the chosen address with the query text that produced it.
     */
    void showSelection(@NotNull Address2 item, @NotNull String query);
    void showResults(@NotNull ArrayList<Address2> items);
    void showPage(@NotNull ArrayList<Address2> items, boolean empty, boolean count);
    /**
     * Padding is a nullable Integer, so it may be left unset.
     */
    void setLoading(boolean loading, @Nullable Integer padding);
}
