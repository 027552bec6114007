/*
 * Wraps the schedule layout, a ConstraintLayout root holding a back button, a toolbar, a
 * ViewPager2 and a TabLayout. Inflation passes through bind, which finds each child by id and
 * throws naming the first one absent, so a built binding always has all four views.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.galnodor.R;

public final class ScheduleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageButton backButton;

  @NonNull
  public final LinearLayout pageToolbar;

  @NonNull
  public final ViewPager2 pagerSchedule;

  @NonNull
  public final TabLayout tabsSchedule;

  private ScheduleBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageButton backPress, @NonNull LinearLayout pageToolbar,
      @NonNull ViewPager2 pagerSchedule, @NonNull TabLayout tabsSchedule) {
    this.rootView = rootView;
    this.backButton = backPress;
    this.pageToolbar = pageToolbar;
    this.pagerSchedule = pagerSchedule;
    this.tabsSchedule = tabsSchedule;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScheduleBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and then added by hand when asked; a null parent with attachToParent true
    // throws on addView.
    View root = inflater.inflate(R.layout.schedule, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScheduleBinding bind(@NonNull View rootView) {
    // Keeps the id of the current lookup so a missing view can be reported by name.
    int id;
    // Lookups run in field order and stop at the first miss, leaving id set to that view for the
    // error below.
    missingId: {
      id = R.id.back_button;
      AppCompatImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.page_toolbar;
      LinearLayout pageToolbar = ViewBindings.findChildViewById(rootView, id);
      if (pageToolbar == null) {
        break missingId;
      }

      id = R.id.pager_schedule;
      ViewPager2 pagerSchedule = ViewBindings.findChildViewById(rootView, id);
      if (pagerSchedule == null) {
        break missingId;
      }

      id = R.id.tabs_schedule;
      TabLayout tabsSchedule = ViewBindings.findChildViewById(rootView, id);
      if (tabsSchedule == null) {
        break missingId;
      }

      // The root view must be a ConstraintLayout or this cast throws ClassCastException.
      return new ScheduleBinding((ConstraintLayout) rootView, backButton, pageToolbar,
          pagerSchedule, tabsSchedule);
    }
    // Converts the failed id to its resource name so the NullPointerException says which view is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
