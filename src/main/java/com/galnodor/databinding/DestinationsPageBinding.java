/*
 * Binds a linear-layout screen to typed fields: a back button, a toolbar, title, value and
 * expiration texts, three option rows and a recycler list. Both inflate overloads feed bind. bind
 * checks the nine children in order and constructs the binding only if all of them are present;
 * otherwise it throws, naming the first absent id. After that, callers reach the views only
 * through the public final fields and getRoot.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DestinationsPageBinding implements ViewBinding {
  /**
   * Returned by getRoot as a LinearLayout; bind casts its argument to this type before storing it
   * here.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final TextView expirationDate;

  @NonNull
  public final LinearLayout firstRideOption;

  @NonNull
  public final LinearLayout limitedByDestination;

  @NonNull
  public final LinearLayout limitedOnePerUser;

  /**
   * Only the list view itself is bound here; this class sets no adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView destinationList;

  @NonNull
  public final LinearLayout toolbar;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView valueText;

  /**
   * Parameters arrive in the same order in which bind finds them. There are four LinearLayout and
   * three TextView parameters, so a mix-up in that order would not be caught by the compiler.
   */
  private DestinationsPageBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton backPress, @NonNull TextView dataExpiracao,
      @NonNull LinearLayout firstRide, @NonNull LinearLayout isLimitedByDestination,
      @NonNull LinearLayout isLimitedOnePerUser, @NonNull RecyclerView listDestinations,
      @NonNull LinearLayout pageToolbar, @NonNull TextView titulo, @NonNull TextView valorText) {
    this.rootView = rootView;
    this.backButton = backPress;
    this.expirationDate = dataExpiracao;
    this.firstRideOption = firstRide;
    this.limitedByDestination = isLimitedByDestination;
    this.limitedOnePerUser = isLimitedOnePerUser;
    this.destinationList = listDestinations;
    this.toolbar = pageToolbar;
    this.titleText = titulo;
    this.valueText = valorText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience overload with no parent, so the root is neither attached nor given layout
   * parameters from a container.
   */
  @NonNull
  public static DestinationsPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DestinationsPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout parameters here. It is added to the parent
    // solely through the addView call below.
    View root = inflater.inflate(2131492899, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DestinationsPageBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first one missing is reported by its id.
    int id;
    // Each null lookup breaks out of this block with id holding the view that failed; the return
    // is reached only when all nine were found.
    missingId: {
      id = 2131296399;
      ImageButton backPress = ViewBindings.findChildViewById(rootView, id);
      if (backPress == null) {
        break missingId;
      }

      id = 2131296622;
      TextView dataExpiracao = ViewBindings.findChildViewById(rootView, id);
      if (dataExpiracao == null) {
        break missingId;
      }

      id = 2131296730;
      LinearLayout firstRide = ViewBindings.findChildViewById(rootView, id);
      if (firstRide == null) {
        break missingId;
      }

      id = 2131296819;
      LinearLayout isLimitedByDestination = ViewBindings.findChildViewById(rootView, id);
      if (isLimitedByDestination == null) {
        break missingId;
      }

      id = 2131296820;
      LinearLayout isLimitedOnePerUser = ViewBindings.findChildViewById(rootView, id);
      if (isLimitedOnePerUser == null) {
        break missingId;
      }

      id = 2131296868;
      RecyclerView listDestinations = ViewBindings.findChildViewById(rootView, id);
      if (listDestinations == null) {
        break missingId;
      }

      id = 2131297023;
      LinearLayout pageToolbar = ViewBindings.findChildViewById(rootView, id);
      if (pageToolbar == null) {
        break missingId;
      }

      id = 2131297337;
      TextView titulo = ViewBindings.findChildViewById(rootView, id);
      if (titulo == null) {
        break missingId;
      }

      id = 2131297438;
      TextView valorText = ViewBindings.findChildViewById(rootView, id);
      if (valorText == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new DestinationsPageBinding((LinearLayout) rootView, backPress, dataExpiracao,
          firstRide, isLimitedByDestination, isLimitedOnePerUser, listDestinations, pageToolbar,
          titulo, valorText);
    }
    // Example: if only the value text is absent, the eight earlier lookups succeed and id still
    // holds the value text's id, so the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
