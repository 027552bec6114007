/*
 * Holds typed references to the views of one inflated layout whose root is a CardView: two text
 * views used as buttons and a radio group with three reason buttons. inflate builds the view tree
 * from a fixed layout resource and passes its root to bind. bind looks up each required child by
 * id and throws, naming the first missing id, if any is absent. The constructor is private, so
 * instances come only from inflate or bind, with every field set once.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnodor.R;

public final class CancelReasonDialogBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView btnTextCancel;

  @NonNull
  public final TextView btnTextSend;

  @NonNull
  public final RadioGroup radioGroupReasons;

  @NonNull
  public final RadioButton radioReasonOne;

  @NonNull
  public final RadioButton radioReasonThree;

  @NonNull
  public final RadioButton radioReasonTwo;

  private CancelReasonDialogBinding(@NonNull CardView rootView,
      @NonNull TextView btnTextCancel, @NonNull TextView btnTextSend,
      @NonNull RadioGroup radioGroupReasons, @NonNull RadioButton radioReasonOne,
      @NonNull RadioButton radioReasonThree, @NonNull RadioButton radioReasonTwo) {
    this.rootView = rootView;
    this.btnTextCancel = btnTextCancel;
    this.btnTextSend = btnTextSend;
    this.radioGroupReasons = radioGroupReasons;
    this.radioReasonOne = radioReasonOne;
    this.radioReasonThree = radioReasonThree;
    this.radioReasonTwo = radioReasonTwo;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CancelReasonDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CancelReasonDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed, but attaching is left to the next lines, so the inflater can still
    // take layout params from the parent; bind then runs on the root whether or not it was
    // attached.
    View root = inflater.inflate(2131492969, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CancelReasonDialogBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, so a missing one can be reported by name.
    int id;
    // A null lookup breaks out of this block, which skips the constructor and reaches the throw
    // with id still holding the absent view. For example, if radio_reason_one is missing, the
    // three earlier lookups succeed and the message names radio_reason_one.
    missingId: {
      id = R.id.btn_text_cancel;
      TextView btnTextCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnTextCancel == null) {
        break missingId;
      }

      id = R.id.btn_text_send;
      TextView btnTextSend = ViewBindings.findChildViewById(rootView, id);
      if (btnTextSend == null) {
        break missingId;
      }

      id = R.id.radio_group_reasons;
      RadioGroup radioGroupReasons = ViewBindings.findChildViewById(rootView, id);
      if (radioGroupReasons == null) {
        break missingId;
      }

      id = R.id.radio_reason_one;
      RadioButton radioReasonOne = ViewBindings.findChildViewById(rootView, id);
      if (radioReasonOne == null) {
        break missingId;
      }

      id = R.id.radio_reason_three;
      RadioButton radioReasonThree = ViewBindings.findChildViewById(rootView, id);
      if (radioReasonThree == null) {
        break missingId;
      }

      id = R.id.radio_reason_two;
      RadioButton radioReasonTwo = ViewBindings.findChildViewById(rootView, id);
      if (radioReasonTwo == null) {
        break missingId;
      }

      // The root is cast without a check, so a root that is not a CardView throws
      // ClassCastException here even after every child was found.
      return new CancelReasonDialogBinding((CardView) rootView, btnTextCancel, btnTextSend,
          radioGroupReasons, radioReasonOne, radioReasonThree, radioReasonTwo);
    }
    // Converts the numeric id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
