/*
 * Binds the views of one inflated layout to typed public fields: a relative-layout root holding a
 * back button, an input with its underline image, a submit button, a loader with a progress bar,
 * tabs and a view pager. Callers either use one of the two inflate methods, which both end in
 * bind, or pass an already inflated view straight to bind. bind finds each required child by id in
 * a fixed order and stops at the first one that is absent, throwing with that id's resource name.
 * Otherwise it hands the root and all twelve children to the private constructor, which stores
 * each of them once in a final field.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

public final class CodeboxPageBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it typed as RelativeLayout rather
   * than as a plain View.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final EditText input;

  @NonNull
  public final ImageView inputLine;

  @NonNull
  public final LinearLayout loader;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final TextView title;

  @NonNull
  public final LinearLayout codeboxPage;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final LinearLayout toolbar;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Assigns each argument to its field by position. Four arguments are LinearLayouts, so if bind
   * swapped two of them the code would still compile but the wrong view would end up in the wrong
   * field.
   */
  private CodeboxPageBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton backPress,
      @NonNull LinearLayout codeboxContent, @NonNull EditText codeboxEdittext,
      @NonNull ImageView codeboxEdittextLine, @NonNull LinearLayout codeboxLoader,
      @NonNull ProgressBar codeboxProgressBar, @NonNull Button codeboxSubmit,
      @NonNull TextView codeboxTitle, @NonNull LinearLayout pageCodebox,
      @NonNull TabLayout pageTabs, @NonNull LinearLayout pageToolbar,
      @NonNull ViewPager2 pageViewpager) {
    this.rootView = rootView;
    this.backButton = backPress;
    this.content = codeboxContent;
    this.input = codeboxEdittext;
    this.inputLine = codeboxEdittextLine;
    this.loader = codeboxLoader;
    this.progressBar = codeboxProgressBar;
    this.submitButton = codeboxSubmit;
    this.title = codeboxTitle;
    this.codeboxPage = pageCodebox;
    this.tabs = pageTabs;
    this.toolbar = pageToolbar;
    this.viewPager = pageViewpager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root gets no layout parameters from a container and is not attached
   * anywhere.
   */
  @NonNull
  public static CodeboxPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CodeboxPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent with attachToRoot false lets the parent supply layout
    // parameters while the view comes back unattached. Attaching happens only on the next lines
    // through addView, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(2131492898, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate paths end here, so the child lookups and the missing-view check are the same
    // whichever overload the caller used.
    return bind(root);
  }

  @NonNull
  public static CodeboxPageBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first one missing is reported by its id.
    int id;
    // Each break leaves this labelled block with id still set to the lookup that failed, so the
    // code after the block knows which view was missing. Reaching the return inside the block
    // means no lookup broke out.
    missingId: {
      id = 2131296399;
      ImageButton backPress = ViewBindings.findChildViewById(rootView, id);
      if (backPress == null) {
        break missingId;
      }

      id = 2131296541;
      LinearLayout codeboxContent = ViewBindings.findChildViewById(rootView, id);
      if (codeboxContent == null) {
        break missingId;
      }

      id = 2131296542;
      EditText codeboxEdittext = ViewBindings.findChildViewById(rootView, id);
      if (codeboxEdittext == null) {
        break missingId;
      }

      id = 2131296543;
      ImageView codeboxEdittextLine = ViewBindings.findChildViewById(rootView, id);
      if (codeboxEdittextLine == null) {
        break missingId;
      }

      id = 2131296544;
      LinearLayout codeboxLoader = ViewBindings.findChildViewById(rootView, id);
      if (codeboxLoader == null) {
        break missingId;
      }

      id = 2131296545;
      ProgressBar codeboxProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (codeboxProgressBar == null) {
        break missingId;
      }

      id = 2131296546;
      Button codeboxSubmit = ViewBindings.findChildViewById(rootView, id);
      if (codeboxSubmit == null) {
        break missingId;
      }

      id = 2131296547;
      TextView codeboxTitle = ViewBindings.findChildViewById(rootView, id);
      if (codeboxTitle == null) {
        break missingId;
      }

      id = 2131297020;
      LinearLayout pageCodebox = ViewBindings.findChildViewById(rootView, id);
      if (pageCodebox == null) {
        break missingId;
      }

      id = 2131297022;
      TabLayout pageTabs = ViewBindings.findChildViewById(rootView, id);
      if (pageTabs == null) {
        break missingId;
      }

      id = 2131297023;
      LinearLayout pageToolbar = ViewBindings.findChildViewById(rootView, id);
      if (pageToolbar == null) {
        break missingId;
      }

      id = 2131297025;
      ViewPager2 pageViewpager = ViewBindings.findChildViewById(rootView, id);
      if (pageViewpager == null) {
        break missingId;
      }

      // The cast requires the root to be a RelativeLayout. Any other root type fails here with a
      // ClassCastException, even after every child was found.
      return new CodeboxPageBinding((RelativeLayout) rootView, backPress, codeboxContent,
          codeboxEdittext, codeboxEdittextLine, codeboxLoader, codeboxProgressBar, codeboxSubmit,
          codeboxTitle, pageCodebox, pageTabs, pageToolbar, pageViewpager);
    }
    // Reached only after a break. For example, if every lookup up to the submit button succeeds
    // but the title is absent, id still holds the title's value, so the message names the title's
    // resource rather than an earlier view. getResourceName turns the numeric id into its
    // package:type/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
