/*
 * Holds the race_list layout's RecyclerView, its no_races TextView and its loading ProgressBar,
 * all of them required. The inflate overloads inflate R.layout.race_list and pass its root to
 * bind. bind finds the three views in order and either builds the binding or throws, naming the
 * first missing id.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnodor.R;

public final class RaceListBinding2 implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final TextView noRaces;

  @NonNull
  public final ProgressBar raceLoading;

  private RaceListBinding2(@NonNull LinearLayout rootView, @NonNull RecyclerView list,
      @NonNull TextView noRaces, @NonNull ProgressBar raceLoading) {
    this.rootView = rootView;
    this.list = list;
    this.noRaces = noRaces;
    this.raceLoading = raceLoading;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RaceListBinding2 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RaceListBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the race_list root, so bind gets it. parent, when given, still
    // supplies layout params.
    View root = inflater.inflate(R.layout.race_list, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RaceListBinding2 bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // Any failed lookup breaks out to the throw below, leaving id as the failed view's id.
    missingId: {
      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.no_races;
      TextView noRaces = ViewBindings.findChildViewById(rootView, id);
      if (noRaces == null) {
        break missingId;
      }

      id = R.id.race_loading;
      // Reached only when list and no_races were both found. A missing race_loading is reported by
      // its own id.
      ProgressBar raceLoading = ViewBindings.findChildViewById(rootView, id);
      if (raceLoading == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new RaceListBinding2((LinearLayout) rootView, list, noRaces, raceLoading);
    }
    // The numeric id is turned into its resource name so the message identifies which view is
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
