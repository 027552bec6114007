/*
 * Gives typed access to the single TextView inside a layout whose root is a CardView. inflate
 * inflates the layout and passes the root to bind, which throws if the text view is absent.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SuggestionCardBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView suggestionMessage;

  private SuggestionCardBinding(@NonNull CardView rootView,
      @NonNull TextView suggestionMessageTextView) {
    this.rootView = rootView;
    this.suggestionMessage = suggestionMessageTextView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static SuggestionCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SuggestionCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater itself never attaches, so it returns the card root; the parent, if any, only
    // supplies layout params.
    View root = inflater.inflate(2131492934, parent, false);
    // Needs a non-null parent when true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SuggestionCardBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its ID for the error message.
    int id;
    // With a single lookup, id can only hold the message view's ID when the block is left.
    missingId: {
      id = 2131297261;
      TextView suggestionMessage = ViewBindings.findChildViewById(rootView, id);
      if (suggestionMessage == null) {
        break missingId;
      }

      // The cast requires the given root to be a CardView.
      return new SuggestionCardBinding((CardView) rootView, suggestionMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
