/*
 * Holds typed references to the views of one country-search layout, so callers can use them
 * without looking each one up again. Callers get an instance from inflate, which builds the layout
 * and hands its root to bind, or by calling bind directly on a view that already exists. bind
 * resolves each child in a fixed order and builds the binding only once all of them are found. The
 * first absent child stops the search and is reported by resource name in a NullPointerException.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.galnodor.R;

public final class CountrySearchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView titleText;

  /**
   * Not a separate child: bind fills this field with the root view itself, so it is the same
   * ConstraintLayout that getRoot returns.
   */
  @NonNull
  public final ConstraintLayout bottomSheetContainer;

  @NonNull
  public final AppCompatImageButton closeButton;

  @NonNull
  public final RecyclerView countriesList;

  @NonNull
  public final LottieAnimationView loadingView;

  @NonNull
  public final TextInputLayout searchCountryContainer;

  @NonNull
  public final TextInputEditText searchCountryInput;

  private CountrySearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView appCompatTextView, @NonNull ConstraintLayout bottomSheetContainer,
      @NonNull AppCompatImageButton closeButton, @NonNull RecyclerView countriesList,
      @NonNull LottieAnimationView loadingContainer, @NonNull TextInputLayout searchCountryContainer,
      @NonNull TextInputEditText searchCountryInput) {
    this.rootView = rootView;
    this.titleText = appCompatTextView;
    this.bottomSheetContainer = bottomSheetContainer;
    this.closeButton = closeButton;
    this.countriesList = countriesList;
    this.loadingView = loadingContainer;
    this.searchCountryContainer = searchCountryContainer;
    this.searchCountryInput = searchCountryInput;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CountrySearchBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, no container supplies layout parameters and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CountrySearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false because LayoutInflater would otherwise return the parent instead of
    // the inflated root, and bind needs the root. The parent still shapes the layout parameters,
    // and attaching is done by hand below.
    View root = inflater.inflate(2131492929, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null. The one-argument inflate never takes
      // this branch.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CountrySearchBinding bind(@NonNull View rootView) {
    // The id of the last looked-up view is kept so a missing one can be reported by name.
    int id;
    // Each lookup sets id before searching, and a null result breaks out of this block. The code
    // after the block therefore runs only on failure, with id naming the missing child; success
    // returns from inside.
    missingId: {
      id = 2131296385;
      // findChildViewById searches below rootView and returns null when no view carries the id.
      // The result is cast at assignment, so a view of another class throws ClassCastException
      // instead of reaching the null check.
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root itself fills bottomSheetContainer, so no lookup is done. A root that is not a
      // ConstraintLayout fails here with ClassCastException.
      ConstraintLayout bottomSheetContainer = (ConstraintLayout) rootView;

      id = R.id.closeButton;
      AppCompatImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.countriesList;
      RecyclerView countriesList = ViewBindings.findChildViewById(rootView, id);
      if (countriesList == null) {
        break missingId;
      }

      id = 2131296877;
      LottieAnimationView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.searchCountryContainer;
      TextInputLayout searchCountryContainer = ViewBindings.findChildViewById(rootView, id);
      if (searchCountryContainer == null) {
        break missingId;
      }

      id = R.id.searchCountryInput;
      TextInputEditText searchCountryInput = ViewBindings.findChildViewById(rootView, id);
      if (searchCountryInput == null) {
        break missingId;
      }

      // Reached only after all six child lookups succeeded.
      return new CountrySearchBinding((ConstraintLayout) rootView, titleText,
          bottomSheetContainer, closeButton, countriesList, loadingView, searchCountryContainer,
          searchCountryInput);
    }
    // getResourceName gives the full name, for example com.galnodor:id/closeButton when the close
    // button is absent, so the message points at the layout entry to fix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
