/*
 * Binds a layout with a LinearLayout root and one required TextView, questionTitle; inflate feeds
 * the inflated root to bind, which returns the binding or throws a NullPointerException naming the
 * missing id.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnodor.R;

public final class QuestionTitleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView questionTitle;

  private QuestionTitleBinding(@NonNull LinearLayout rootView, @NonNull TextView questionTitle) {
    this.rootView = rootView;
    this.questionTitle = questionTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuestionTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuestionTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflated LinearLayout as the returned view so bind gets the layout's own
    // root; attaching happens only if asked.
    View root = inflater.inflate(2131492997, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuestionTitleBinding bind(@NonNull View rootView) {
    int id = R.id.questionTitle;
    TextView questionTitle = ViewBindings.findChildViewById(rootView, id);
    // With a single required view no labeled block is needed: success returns at once and every
    // other path falls through to the error.
    if (questionTitle != null) {
      return new QuestionTitleBinding((LinearLayout) rootView, questionTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
