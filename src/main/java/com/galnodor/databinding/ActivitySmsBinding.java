/*
 * Binds the views of one screen layout to typed fields, so callers reach them without repeated
 * lookups. inflate builds the layout and hands its root to bind, or a caller can pass an existing
 * root to bind directly. bind looks up each required child by id, stops at the first absent one,
 * and calls the private constructor only when all are found, so every field of a returned instance
 * is set. The included toolbar section is wrapped in its own AppBarToolbarBinding, so its children
 * are reached through includedForm and not from this class.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * All references are final and set once, so a binding reflects the tree as it was at bind time;
 * views added or replaced later are not picked up.
 */
public final class ActivitySmsBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, unlike the child fields, which are public.
   */
  @NonNull
  private final RelativeLayout rootLayout;

  @NonNull
  public final CardView sendButton;

  @NonNull
  public final TextView counterText;

  /**
   * Holds a nested binding rather than a view; its root is the included view found by id under
   * this layout's root.
   */
  @NonNull
  public final AppBarToolbarBinding includedForm;

  @NonNull
  public final TextInputEditText inputOne;

  @NonNull
  public final TextInputEditText inputTwo;

  @NonNull
  public final TextInputEditText inputThree;

  @NonNull
  public final TextInputEditText inputFour;

  @NonNull
  public final TextInputLayout inputOneLayout;

  @NonNull
  public final TextInputLayout inputTwoLayout;

  @NonNull
  public final TextInputLayout inputThreeLayout;

  @NonNull
  public final TextInputLayout inputFourLayout;

  @NonNull
  public final TextView needHelp;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Looked up by id under the root, so it is a separate child and not the root itself, which
   * rootLayout holds.
   */
  @NonNull
  public final RelativeLayout relativeLayout;

  @NonNull
  public final TextView sendToText;

  @NonNull
  public final TextView labelTwo;

  @NonNull
  public final TextView labelFour;

  @NonNull
  public final TextView labelSix;

  /**
   * Private, so only bind creates instances, and it runs only after every lookup has succeeded; no
   * argument is null here.
   */
  private ActivitySmsBinding(@NonNull RelativeLayout rootView, @NonNull CardView sendButton,
      @NonNull TextView counterText, @NonNull AppBarToolbarBinding includedForm,
      @NonNull TextInputEditText inputOne, @NonNull TextInputEditText inputTwo,
      @NonNull TextInputEditText inputThree, @NonNull TextInputEditText inputFour,
      @NonNull TextInputLayout inputOneLayout, @NonNull TextInputLayout inputTwoLayout,
      @NonNull TextInputLayout inputThreeLayout, @NonNull TextInputLayout inputFourLayout,
      @NonNull TextView needHelp, @NonNull ProgressBar progressBar,
      @NonNull RelativeLayout relativeLayout, @NonNull TextView sendToText,
      @NonNull TextView labelTwo, @NonNull TextView labelFour, @NonNull TextView labelSix) {
    this.rootLayout = rootView;
    this.sendButton = sendButton;
    this.counterText = counterText;
    this.includedForm = includedForm;
    this.inputOne = inputOne;
    this.inputTwo = inputTwo;
    this.inputThree = inputThree;
    this.inputFour = inputFour;
    this.inputOneLayout = inputOneLayout;
    this.inputTwoLayout = inputTwoLayout;
    this.inputThreeLayout = inputThreeLayout;
    this.inputFourLayout = inputFourLayout;
    this.needHelp = needHelp;
    this.progressBar = progressBar;
    this.relativeLayout = relativeLayout;
    this.sendToText = sendToText;
    this.labelTwo = labelTwo;
    this.labelFour = labelFour;
    this.labelSix = labelSix;
  }

  /**
   * Narrows the return type to RelativeLayout, so callers can use layout-specific methods on the
   * root without a cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootLayout;
  }

  /**
   * With no parent, the root gets no layout params from a parent and is not attached anywhere.
   */
  @NonNull
  public static ActivitySmsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySmsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false even when attaching is requested: the parent still
    // supplies layout params for the root. Attaching by hand afterwards keeps the inflated root as
    // the value handed to bind, where attaching inside inflate would return the parent instead.
    View root = inflater.inflate(2131492924, parent, false);
    // Precondition: attachToParent true with a null parent throws NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so if a view is missing the exception is thrown with the root
    // already added to the parent.
    return bind(root);
  }

  @NonNull
  public static ActivitySmsBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id set for the error message.
    int id;
    // Each failed lookup breaks out with id naming the view that failed; the success path returns
    // from inside the block, so the code after it runs only on failure.
    missingId: {
      id = 2131296478;
      // Lookups run in a fixed order and stop at the first missing view, so the error names only
      // that one even when several are absent.
      CardView sendButton = ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }

      id = 2131296604;
      TextView counterText = ViewBindings.findChildViewById(rootView, id);
      if (counterText == null) {
        break missingId;
      }

      id = 2131296807;
      // Found as a plain View, because the nested binding does its own typing of the included
      // layout.
      View includedForm = ViewBindings.findChildViewById(rootView, id);
      if (includedForm == null) {
        break missingId;
      }
      // Converted at once, so the nested binding exists before the remaining lookups here run.
      AppBarToolbarBinding binding_includedForm = AppBarToolbarBinding.bind(includedForm);

      id = 2131296813;
      TextInputEditText inputOne = ViewBindings.findChildViewById(rootView, id);
      if (inputOne == null) {
        break missingId;
      }

      id = 2131296814;
      TextInputEditText inputTwo = ViewBindings.findChildViewById(rootView, id);
      if (inputTwo == null) {
        break missingId;
      }

      id = 2131296815;
      TextInputEditText inputThree = ViewBindings.findChildViewById(rootView, id);
      if (inputThree == null) {
        break missingId;
      }

      id = 2131296816;
      TextInputEditText inputFour = ViewBindings.findChildViewById(rootView, id);
      if (inputFour == null) {
        break missingId;
      }

      id = 2131296848;
      TextInputLayout inputOneLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputOneLayout == null) {
        break missingId;
      }

      id = 2131296849;
      TextInputLayout inputTwoLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputTwoLayout == null) {
        break missingId;
      }

      id = 2131296850;
      TextInputLayout inputThreeLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputThreeLayout == null) {
        break missingId;
      }

      id = 2131296851;
      TextInputLayout inputFourLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputFourLayout == null) {
        break missingId;
      }

      id = 2131296971;
      TextView needHelp = ViewBindings.findChildViewById(rootView, id);
      if (needHelp == null) {
        break missingId;
      }

      id = 2131297096;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = 2131297135;
      RelativeLayout relativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout == null) {
        break missingId;
      }

      id = 2131297198;
      TextView sendToText = ViewBindings.findChildViewById(rootView, id);
      if (sendToText == null) {
        break missingId;
      }

      id = 2131297309;
      TextView labelTwo = ViewBindings.findChildViewById(rootView, id);
      if (labelTwo == null) {
        break missingId;
      }

      id = 2131297311;
      TextView labelFour = ViewBindings.findChildViewById(rootView, id);
      if (labelFour == null) {
        break missingId;
      }

      id = 2131297313;
      TextView labelSix = ViewBindings.findChildViewById(rootView, id);
      if (labelSix == null) {
        break missingId;
      }

      // The cast to RelativeLayout throws ClassCastException if the root is some other type; it is
      // reached only after every lookup has succeeded.
      return new ActivitySmsBinding((RelativeLayout) rootView, sendButton, counterText,
          binding_includedForm, inputOne, inputTwo, inputThree, inputFour, inputOneLayout,
          inputTwoLayout, inputThreeLayout, inputFourLayout, needHelp, progressBar, relativeLayout,
          sendToText, labelTwo, labelFour, labelSix);
    }
    // getResourceName turns the numeric id into a "package:type/name" string, which makes the
    // message readable; it throws Resources.NotFoundException if the id is unknown to the
    // resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null means callers never receive a partly bound instance.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
