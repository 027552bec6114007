/*
 * Holds typed references to a layout with a CardView root: one confirming text view and a radio
 * group with email and SMS buttons. inflate builds the view tree from a fixed layout resource and
 * passes its root to bind. bind looks up the four children in a fixed order and throws with the
 * first missing id's resource name. Reading which button is selected is left to the caller through
 * the exposed group and button fields.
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

public final class PasswordMethodDialogBinding implements ViewBinding {
  /**
   * The inflated root, returned by getRoot.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView btnOkPassword;

  @NonNull
  public final RadioButton radioEmail;

  @NonNull
  public final RadioGroup radioGroupPasswordMethod;

  @NonNull
  public final RadioButton radioSms;

  private PasswordMethodDialogBinding(@NonNull CardView rootView, @NonNull TextView btnOkPassword,
      @NonNull RadioButton radioEmail, @NonNull RadioGroup radioGroupPasswordMethod,
      @NonNull RadioButton radioSms) {
    this.rootView = rootView;
    this.btnOkPassword = btnOkPassword;
    this.radioEmail = radioEmail;
    this.radioGroupPasswordMethod = radioGroupPasswordMethod;
    this.radioSms = radioSms;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static PasswordMethodDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent to supply layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PasswordMethodDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; the addView below does that only when attachToParent is true,
    // after layout params have come from the parent.
    View root = inflater.inflate(2131492967, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PasswordMethodDialogBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, so a missing one can be reported by name.
    int id;
    // Lookups run in declaration order and the first null breaks out with id set to that view. For
    // example, if only radio_sms is absent, three lookups succeed and the message names radio_sms.
    missingId: {
      id = R.id.btn_ok_password;
      TextView btnOkPassword = ViewBindings.findChildViewById(rootView, id);
      if (btnOkPassword == null) {
        break missingId;
      }

      id = R.id.radio_email;
      RadioButton radioEmail = ViewBindings.findChildViewById(rootView, id);
      if (radioEmail == null) {
        break missingId;
      }

      id = R.id.radio_group_password_method;
      // A view with this id that is not a RadioGroup throws ClassCastException on assignment, not
      // the missing-view exception.
      RadioGroup radioGroupPasswordMethod = ViewBindings.findChildViewById(rootView, id);
      if (radioGroupPasswordMethod == null) {
        break missingId;
      }

      id = R.id.radio_sms;
      RadioButton radioSms = ViewBindings.findChildViewById(rootView, id);
      if (radioSms == null) {
        break missingId;
      }

      // An unchecked cast, so a non-CardView root fails here.
      return new PasswordMethodDialogBinding((CardView) rootView, btnOkPassword, radioEmail,
          radioGroupPasswordMethod, radioSms);
    }
    // Converts the id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
