/*
 * Binds a small dialog layout, rooted at a ConstraintLayout, to a title text and a text field made
 * of a TextInputLayout wrapping a TextInputEditText. inflate builds the tree and passes it to
 * bind. bind looks up the three children in order and either returns a complete instance or throws
 * an exception naming the first view it could not find. Callers read the final public fields
 * directly and use getRoot for the dialog's view.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class TypeQrDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextInputLayout typeQrDialogText;

  @NonNull
  public final TextInputEditText typeQrDialogTextInput;

  @NonNull
  public final TextView typeQrDialogTitle;

  private TypeQrDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextInputLayout typeQrDialogText,
      @NonNull TextInputEditText typeQrDialogTextInput, @NonNull TextView typeQrDialogTitle) {
    this.rootView = rootView;
    this.typeQrDialogText = typeQrDialogText;
    this.typeQrDialogTextInput = typeQrDialogTextInput;
    this.typeQrDialogTitle = typeQrDialogTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TypeQrDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root's layout_ attributes are ignored and the caller attaches
    // the view, for example as a dialog's content.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TypeQrDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131492912, parent, false);
    if (attachToParent) {
      // If attachToParent is true, parent must be non-null, or this line throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TypeQrDialogBinding bind(@NonNull View rootView) {
    // id holds the first view id that could not be found, for the error message.
    int id;
    missingId: {
      // The wrapper is checked before its input. If both are absent, the error therefore names the
      // wrapper.
      id = 2131297426;
      TextInputLayout typeQrDialogText = ViewBindings.findChildViewById(rootView, id);
      if (typeQrDialogText == null) {
        break missingId;
      }

      id = 2131297427;
      TextInputEditText typeQrDialogTextInput = ViewBindings.findChildViewById(rootView, id);
      if (typeQrDialogTextInput == null) {
        break missingId;
      }

      id = 2131297428;
      TextView typeQrDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (typeQrDialogTitle == null) {
        break missingId;
      }

      // Reached only when all three lookups succeed. The cast requires the root view to be a
      // ConstraintLayout.
      return new TypeQrDialogBinding((ConstraintLayout) rootView, typeQrDialogText,
          typeQrDialogTextInput, typeQrDialogTitle);
    }
    // Converts the id of the failed lookup into its resource name, so the exception message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
