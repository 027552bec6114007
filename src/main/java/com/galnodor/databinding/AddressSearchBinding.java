/*
 * Takes an inflated layout whose root is a LinearLayout, finds twenty-two child views in it by
 * resource id, and keeps each one in a final public field so callers can use them without their
 * own findViewById calls. Both inflate overloads end in bind. bind is the only caller of the
 * private constructor, so every instance has all fields filled. bind checks the views in a fixed
 * order and stops at the first one it cannot find, throwing a NullPointerException that names that
 * id. getRoot returns the root that bind was given.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.galnodor.R;

/**
 * Every field is final and set once in the constructor, so a binding stays tied to the view tree
 * it was built from. Inflating again gives a new binding; it does not update this one.
 */
public final class AddressSearchBinding implements ViewBinding {
  /**
   * Private, and reached only through getRoot. It is the same object bind received, cast to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout addressInputs;

  @NonNull
  public final ImageButton backPress;

  @NonNull
  public final Button btnAddAddressManually;

  @NonNull
  public final MaterialButton btnNewWaypoint;

  @NonNull
  public final MaterialButton btnRemoveWaypoint;

  @NonNull
  public final LinearLayout emptyResultsContainer;

  @NonNull
  public final AppCompatImageView imageView;

  @NonNull
  public final RecyclerView listSearch;

  @NonNull
  public final LinearLayout pageToolbar;

  @NonNull
  public final TextView pageToolbarTitle;

  @NonNull
  public final ImageView poweredByGoogle;

  @NonNull
  public final CardView searchButton;

  @NonNull
  public final LinearLayout searchLayout;

  @NonNull
  public final ProgressBar searchLoading;

  /**
   * The four txtContainer fields are TextInputLayout views and the four txtInput fields are
   * TextInputEditText views. bind looks up each one by its own id, so no field is taken from
   * another.
   */
  @NonNull
  public final TextInputLayout txtContainerDestinationAddress;

  @NonNull
  public final TextInputLayout txtContainerFirstWaypoint;

  @NonNull
  public final TextInputLayout txtContainerLastWaypoint;

  @NonNull
  public final TextInputLayout txtContainerOriginAddress;

  @NonNull
  public final TextInputEditText txtInputDestinationAddress;

  @NonNull
  public final TextInputEditText txtInputFirstWaypoint;

  @NonNull
  public final TextInputEditText txtInputLastWaypoint;

  @NonNull
  public final TextInputEditText txtInputOriginAddress;

  /**
   * Only stores references and does no lookup or null check of its own; it relies on bind to pass
   * views it has already found. Swapping two arguments of the same type, such as two
   * TextInputLayout values, would still type-check and bind the wrong views.
   */
  private AddressSearchBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout addressInputs, @NonNull ImageButton backPress,
      @NonNull Button btnAddAddressManually, @NonNull MaterialButton btnNewWaypoint,
      @NonNull MaterialButton btnRemoveWaypoint, @NonNull LinearLayout emptyResultsContainer,
      @NonNull AppCompatImageView imageView, @NonNull RecyclerView listSearch,
      @NonNull LinearLayout pageToolbar, @NonNull TextView pageToolbarTitle,
      @NonNull ImageView poweredByGoogle, @NonNull CardView searchButton,
      @NonNull LinearLayout searchLayout, @NonNull ProgressBar searchLoading,
      @NonNull TextInputLayout txtContainerDestinationAddress,
      @NonNull TextInputLayout txtContainerFirstWaypoint,
      @NonNull TextInputLayout txtContainerLastWaypoint,
      @NonNull TextInputLayout txtContainerOriginAddress,
      @NonNull TextInputEditText txtInputDestinationAddress,
      @NonNull TextInputEditText txtInputFirstWaypoint,
      @NonNull TextInputEditText txtInputLastWaypoint,
      @NonNull TextInputEditText txtInputOriginAddress) {
    this.rootView = rootView;
    this.addressInputs = addressInputs;
    this.backPress = backPress;
    this.btnAddAddressManually = btnAddAddressManually;
    this.btnNewWaypoint = btnNewWaypoint;
    this.btnRemoveWaypoint = btnRemoveWaypoint;
    this.emptyResultsContainer = emptyResultsContainer;
    this.imageView = imageView;
    this.listSearch = listSearch;
    this.pageToolbar = pageToolbar;
    this.pageToolbarTitle = pageToolbarTitle;
    this.poweredByGoogle = poweredByGoogle;
    this.searchButton = searchButton;
    this.searchLayout = searchLayout;
    this.searchLoading = searchLoading;
    this.txtContainerDestinationAddress = txtContainerDestinationAddress;
    this.txtContainerFirstWaypoint = txtContainerFirstWaypoint;
    this.txtContainerLastWaypoint = txtContainerLastWaypoint;
    this.txtContainerOriginAddress = txtContainerOriginAddress;
    this.txtInputDestinationAddress = txtInputDestinationAddress;
    this.txtInputFirstWaypoint = txtInputFirstWaypoint;
    this.txtInputLastWaypoint = txtInputLastWaypoint;
    this.txtInputOriginAddress = txtInputOriginAddress;
  }

  /**
   * Returns the LinearLayout given to bind, typed so callers need no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddressSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the inflater drops the root's layout_ attributes and attaches
    // nothing. The caller must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddressSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The first argument is the layout resource id. A parent lets the inflater build layout params
    // for the root. Passing false makes it return the inflated root rather than parent, and the
    // root is the view bind needs.
    View root = inflater.inflate(2131492920, parent, false);
    // Attaching is done here by hand instead. parent must be non-null when attachToParent is true,
    // because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddressSearchBinding bind(@NonNull View rootView) {
    // Set before each lookup. When a lookup returns null and control breaks out of the block, id
    // still names the missing view. Example: if addressInputs and backPress are found but
    // btnAddAddressManually is not, id equals R.id.btnAddAddressManually at the break, and the
    // exception names that resource.
    int id;
    // Labelled block. Each failed lookup breaks to the code after it, while a full set of views
    // leaves through the return at its end. So the throw below runs only when a view is missing.
    missingId: {
      id = R.id.addressInputs;
      // findChildViewById searches the views under rootView and returns null when none has the id.
      // The result takes its type from the variable, so a view with the right id but a different
      // class throws ClassCastException here rather than taking the missing-view path.
      LinearLayout addressInputs = ViewBindings.findChildViewById(rootView, id);
      if (addressInputs == null) {
        break missingId;
      }

      id = R.id.backPress;
      ImageButton backPress = ViewBindings.findChildViewById(rootView, id);
      if (backPress == null) {
        break missingId;
      }

      id = R.id.btnAddAddressManually;
      Button btnAddAddressManually = ViewBindings.findChildViewById(rootView, id);
      if (btnAddAddressManually == null) {
        break missingId;
      }

      id = R.id.btnNewWaypoint;
      MaterialButton btnNewWaypoint = ViewBindings.findChildViewById(rootView, id);
      if (btnNewWaypoint == null) {
        break missingId;
      }

      id = R.id.btnRemoveWaypoint;
      MaterialButton btnRemoveWaypoint = ViewBindings.findChildViewById(rootView, id);
      if (btnRemoveWaypoint == null) {
        break missingId;
      }

      id = R.id.emptyResultsContainer;
      LinearLayout emptyResultsContainer = ViewBindings.findChildViewById(rootView, id);
      if (emptyResultsContainer == null) {
        break missingId;
      }

      id = R.id.imageView;
      AppCompatImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.listSearch;
      RecyclerView listSearch = ViewBindings.findChildViewById(rootView, id);
      if (listSearch == null) {
        break missingId;
      }

      id = R.id.pageToolbar;
      LinearLayout pageToolbar = ViewBindings.findChildViewById(rootView, id);
      if (pageToolbar == null) {
        break missingId;
      }

      id = R.id.pageToolbarTitle;
      TextView pageToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (pageToolbarTitle == null) {
        break missingId;
      }

      // The lookups check only that each view is present and of the right type. Nothing here
      // changes visibility, text or listeners.
      id = R.id.poweredByGoogle;
      ImageView poweredByGoogle = ViewBindings.findChildViewById(rootView, id);
      if (poweredByGoogle == null) {
        break missingId;
      }

      id = R.id.searchButton;
      CardView searchButton = ViewBindings.findChildViewById(rootView, id);
      if (searchButton == null) {
        break missingId;
      }

      id = R.id.searchLayout;
      LinearLayout searchLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchLayout == null) {
        break missingId;
      }

      id = R.id.searchLoading;
      ProgressBar searchLoading = ViewBindings.findChildViewById(rootView, id);
      if (searchLoading == null) {
        break missingId;
      }

      // All four TextInputLayout views are checked before any TextInputEditText view. A layout
      // missing one of each therefore reports the TextInputLayout id.
      id = R.id.txt_container_destination_address;
      TextInputLayout txtContainerDestinationAddress = ViewBindings.findChildViewById(rootView, id);
      if (txtContainerDestinationAddress == null) {
        break missingId;
      }

      id = R.id.txt_container_first_waypoint;
      TextInputLayout txtContainerFirstWaypoint = ViewBindings.findChildViewById(rootView, id);
      if (txtContainerFirstWaypoint == null) {
        break missingId;
      }

      id = R.id.txt_container_last_waypoint;
      TextInputLayout txtContainerLastWaypoint = ViewBindings.findChildViewById(rootView, id);
      if (txtContainerLastWaypoint == null) {
        break missingId;
      }

      id = R.id.txt_container_origin_address;
      TextInputLayout txtContainerOriginAddress = ViewBindings.findChildViewById(rootView, id);
      if (txtContainerOriginAddress == null) {
        break missingId;
      }

      id = R.id.txt_input_destination_address;
      TextInputEditText txtInputDestinationAddress = ViewBindings.findChildViewById(rootView, id);
      if (txtInputDestinationAddress == null) {
        break missingId;
      }

      id = R.id.txt_input_first_waypoint;
      TextInputEditText txtInputFirstWaypoint = ViewBindings.findChildViewById(rootView, id);
      if (txtInputFirstWaypoint == null) {
        break missingId;
      }

      id = R.id.txt_input_last_waypoint;
      TextInputEditText txtInputLastWaypoint = ViewBindings.findChildViewById(rootView, id);
      if (txtInputLastWaypoint == null) {
        break missingId;
      }

      id = R.id.txt_input_origin_address;
      TextInputEditText txtInputOriginAddress = ViewBindings.findChildViewById(rootView, id);
      if (txtInputOriginAddress == null) {
        break missingId;
      }

      // Reached only when all twenty-two lookups succeeded. The cast requires the layout's root to
      // be a LinearLayout; any other root type throws ClassCastException here, after every child
      // was found.
      return new AddressSearchBinding((LinearLayout) rootView, addressInputs, backPress,
          btnAddAddressManually, btnNewWaypoint, btnRemoveWaypoint, emptyResultsContainer,
          imageView, listSearch, pageToolbar, pageToolbarTitle, poweredByGoogle, searchButton,
          searchLayout, searchLoading, txtContainerDestinationAddress, txtContainerFirstWaypoint,
          txtContainerLastWaypoint, txtContainerOriginAddress, txtInputDestinationAddress,
          txtInputFirstWaypoint, txtInputLastWaypoint, txtInputOriginAddress);
    }
    // getResourceName turns the numeric id into its package:type/entry form, so the message reads
    // like one ending in id/searchLoading rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
