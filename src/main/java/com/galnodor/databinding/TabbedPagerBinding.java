/*
 * Binds a tabbed pager layout, rooted at a RelativeLayout, to typed fields for its five required
 * children. inflate expands the layout, optionally adds it to a parent, and passes the root to
 * bind. bind checks the children in a fixed order and throws a NullPointerException naming the
 * first one absent. The binding only holds references, and nothing here connects tabLayout to
 * viewPager.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

public final class TabbedPagerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final FloatingActionButton helpButton;

  @NonNull
  public final LinearLayout tabContainer;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Parameters such as backPress, linearLayout and tabs fill differently named fields, strictly by
   * position.
   */
  private TabbedPagerBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton backPress,
      @NonNull FloatingActionButton helpButton, @NonNull LinearLayout linearLayout,
      @NonNull TabLayout tabs, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.backButton = backPress;
    this.helpButton = helpButton;
    this.tabContainer = linearLayout;
    this.tabLayout = tabs;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabbedPagerBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabbedPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false stops the inflater from attaching while a given parent still supplies layout
    // parameters. The manual addView then needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(2131492979, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabbedPagerBinding bind(@NonNull View rootView) {
    // Leaving the block early reports the last looked-up id as missing.
    int id;
    missingId: {
      id = 2131296399;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = 2131296767;
      FloatingActionButton helpButton = ViewBindings.findChildViewById(rootView, id);
      if (helpButton == null) {
        break missingId;
      }

      id = 2131296863;
      LinearLayout tabContainer = ViewBindings.findChildViewById(rootView, id);
      if (tabContainer == null) {
        break missingId;
      }

      id = 2131297266;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      // The pager is checked last, so the error names it only when every earlier child was found.
      id = 2131297447;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast needs the root to be a RelativeLayout and throws ClassCastException otherwise.
      return new TabbedPagerBinding((RelativeLayout) rootView, backButton, helpButton, tabContainer,
          tabLayout, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
