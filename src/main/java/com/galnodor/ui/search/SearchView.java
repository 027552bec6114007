package com.galnodor.ui.search;

import base.BaseView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.galnodor.models.Place;

import java.util.ArrayList;

/**
 * Place search screen; extends BaseView.
 */
public interface SearchView extends BaseView {
    void showEmpty();
    void showSuggestions(@NotNull ArrayList<Place> suggestions);
    void showSelection(@NotNull Place item, @NotNull String query);
    void showResults(@NotNull ArrayList<Place> items);
    /**
     * Shows one page of results together with two flags that the caller sets.
     */
    void showPage(@NotNull ArrayList<Place> items, boolean empty, boolean count);
    /**
     * Padding may be null alongside the loading flag.
     */
    void setLoading(boolean loading, @Nullable Integer padding);
}
