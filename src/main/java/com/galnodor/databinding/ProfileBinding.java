/*
 * Gives typed, direct access to every view that the profile layout marks with an id, so screen
 * code can read and change them through fields instead of searching the view tree each time.
 * Control runs one way: either inflate overload turns the layout resource into a view tree,
 * optionally adds it to a parent, and hands the root to bind. bind looks up each id under that
 * root in a fixed order, and only when all are found passes them to the private constructor, which
 * stores them in final fields. The first id that is not found stops bind with a
 * NullPointerException naming that id, and the root itself stays private behind getRoot, typed as
 * a RelativeLayout.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.galnodor.R;

/**
 * Each instance holds references into exactly one inflated view tree, and no field can be
 * reassigned after construction, so pointing at a different tree takes a new inflate or bind call
 * rather than updating this object.
 */
public final class ProfileBinding implements ViewBinding {
  /**
   * The top view handed to bind, kept private and exposed only through getRoot; bind casts it to
   * RelativeLayout, so the layout's outermost element has to be one for binding to succeed.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The field name starts with a capital letter because it mirrors the view id spelling used in
   * bind; code reading it must use that exact spelling.
   */
  @NonNull
  public final ProgressBar LoadingBarProfile;

  @NonNull
  public final AppCompatImageView backProfileButton;

  /**
   * Typed as plain View, so callers get only View methods on this divider unless they cast it
   * themselves.
   */
  @NonNull
  public final View birthdateDivider;

  /**
   * The birthdate, email, gender, name, phone and referrer rows each come with a label, a text, a
   * ViewFlipper layout and edit, confirm and cancel icons; keeping the members of one row together
   * matters when wiring click handlers, since icons from different rows share one type and can be
   * swapped without a compile error.
   */
  @NonNull
  public final AppCompatImageView birthdateIconCancel;

  @NonNull
  public final AppCompatImageView birthdateIconConfirm;

  @NonNull
  public final AppCompatImageView birthdateIconEdit;

  @NonNull
  public final TextView birthdateLabel;

  /**
   * A ViewFlipper displays only one child at a time, so changing what this row shows goes through
   * calls such as setDisplayedChild or showNext on this field.
   */
  @NonNull
  public final ViewFlipper birthdateLayout;

  @NonNull
  public final TextView birthdateText;

  /**
   * A RelativeLayout found under the root, distinct from the private rootView even though both
   * share the same type.
   */
  @NonNull
  public final RelativeLayout containerLoadingProfile;

  /**
   * Typed as ConstraintLayout, so the constraintlayout library must be on the runtime classpath
   * for bind to load this class.
   */
  @NonNull
  public final ConstraintLayout containerPhoto;

  @NonNull
  public final AppCompatImageView emailIconCancel;

  @NonNull
  public final AppCompatImageView emailIconConfirm;

  @NonNull
  public final AppCompatImageView emailIconEdit;

  @NonNull
  public final TextView emailLabel;

  @NonNull
  public final ViewFlipper emailLayout;

  /**
   * Unlike the other dividers, this one carries the email row's name plus a Bottom suffix; the
   * field matches its id exactly, as every field here does.
   */
  @NonNull
  public final View emailLayoutBottomDivider;

  @NonNull
  public final TextView emailText;

  @NonNull
  public final View genderDivider;

  @NonNull
  public final AppCompatImageView genderIconCancel;

  @NonNull
  public final AppCompatImageView genderIconConfirm;

  @NonNull
  public final AppCompatImageView genderIconEdit;

  @NonNull
  public final TextView genderLabel;

  @NonNull
  public final ViewFlipper genderLayout;

  @NonNull
  public final TextView genderText;

  @NonNull
  public final AppCompatImageView moreProfileButton;

  @NonNull
  public final AppCompatImageView nameIconCancel;

  @NonNull
  public final AppCompatImageView nameIconConfirm;

  @NonNull
  public final AppCompatImageView nameIconEdit;

  @NonNull
  public final TextView nameLabel;

  @NonNull
  public final ViewFlipper nameLayout;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final AppCompatImageView phoneIconCancel;

  @NonNull
  public final AppCompatImageView phoneIconConfirm;

  @NonNull
  public final AppCompatImageView phoneIconEdit;

  @NonNull
  public final TextView phoneLabel;

  @NonNull
  public final ViewFlipper phoneLayout;

  @NonNull
  public final TextView phoneText;

  @NonNull
  public final View phoneVisibilityDivider;

  @NonNull
  public final TextView phoneVisibilityLabel;

  /**
   * The phone visibility row pairs this layout with icons spelled phoneVisible rather than
   * phoneVisibility, so searches by one prefix miss half of that row's views.
   */
  @NonNull
  public final ViewFlipper phoneVisibilityLayout;

  @NonNull
  public final TextView phoneVisibilityText;

  @NonNull
  public final AppCompatImageView phoneVisibleIconCancel;

  @NonNull
  public final AppCompatImageView phoneVisibleIconConfirm;

  @NonNull
  public final AppCompatImageView phoneVisibleIconEdit;

  /**
   * Declared as ImageView while the other image fields are AppCompatImageView, so AppCompat-only
   * methods need a cast on this one.
   */
  @NonNull
  public final ImageView profilePhoto;

  /**
   * Found under the root, so it is a different view from the one getRoot returns despite its name.
   */
  @NonNull
  public final LinearLayout profileRootView;

  @NonNull
  public final AppCompatImageView referrerIconCancel;

  @NonNull
  public final AppCompatImageView referrerIconConfirm;

  @NonNull
  public final AppCompatImageView referrerIconEdit;

  @NonNull
  public final TextView referrerLabel;

  @NonNull
  public final ViewFlipper referrerLayout;

  @NonNull
  public final TextView referrerText;

  @NonNull
  public final AppCompatImageView takePhotoIcon;

  @NonNull
  public final TextInputEditText txtInputBirthdate;

  @NonNull
  public final TextInputEditText txtInputEmail;

  /**
   * An AutoCompleteTextView rather than the TextInputEditText used by most input fields, so it
   * offers setAdapter for a list of choices and cannot be passed where a TextInputEditText is
   * expected.
   */
  @NonNull
  public final AutoCompleteTextView txtInputGenders;

  @NonNull
  public final TextInputEditText txtInputName;

  @NonNull
  public final TextInputEditText txtInputPhone;

  /**
   * Same AutoCompleteTextView type as the gender input, unlike the phone input, which is a
   * TextInputEditText.
   */
  @NonNull
  public final AutoCompleteTextView txtInputPhoneVisible;

  @NonNull
  public final TextInputEditText txtInputReferrer;

  /**
   * Each txtLayout field is a TextInputLayout, which is where hints and error messages for an
   * input are set, while the text itself is read from the matching txtInput field.
   */
  @NonNull
  public final TextInputLayout txtLayoutBirthdate;

  @NonNull
  public final TextInputLayout txtLayoutEmail;

  @NonNull
  public final TextInputLayout txtLayoutGenders;

  @NonNull
  public final TextInputLayout txtLayoutName;

  @NonNull
  public final TextInputLayout txtLayoutPhone;

  @NonNull
  public final TextInputLayout txtLayoutPhoneVisible;

  @NonNull
  public final TextInputLayout txtLayoutReferrer;

  @NonNull
  public final TextView txtVersionName;

  @NonNull
  public final TextView userName;

  /**
   * Bound from the id view_top; the underscores of the id become camel case in the field name.
   */
  @NonNull
  public final View viewTop;

  /**
   * Private, so bind is the only way to build an instance and every field is guaranteed non-null
   * once construction finishes. Parameters must arrive in this exact order; many share a type, so
   * swapping two arguments in the call would still compile and silently bind the wrong views.
   */
  private ProfileBinding(@NonNull RelativeLayout rootView, @NonNull ProgressBar LoadingBarProfile,
      @NonNull AppCompatImageView backProfileButton, @NonNull View birthdateDivider,
      @NonNull AppCompatImageView birthdateIconCancel,
      @NonNull AppCompatImageView birthdateIconConfirm,
      @NonNull AppCompatImageView birthdateIconEdit, @NonNull TextView birthdateLabel,
      @NonNull ViewFlipper birthdateLayout, @NonNull TextView birthdateText,
      @NonNull RelativeLayout containerLoadingProfile, @NonNull ConstraintLayout containerPhoto,
      @NonNull AppCompatImageView emailIconCancel, @NonNull AppCompatImageView emailIconConfirm,
      @NonNull AppCompatImageView emailIconEdit, @NonNull TextView emailLabel,
      @NonNull ViewFlipper emailLayout, @NonNull View emailLayoutBottomDivider,
      @NonNull TextView emailText, @NonNull View genderDivider,
      @NonNull AppCompatImageView genderIconCancel, @NonNull AppCompatImageView genderIconConfirm,
      @NonNull AppCompatImageView genderIconEdit, @NonNull TextView genderLabel,
      @NonNull ViewFlipper genderLayout, @NonNull TextView genderText,
      @NonNull AppCompatImageView moreProfileButton, @NonNull AppCompatImageView nameIconCancel,
      @NonNull AppCompatImageView nameIconConfirm, @NonNull AppCompatImageView nameIconEdit,
      @NonNull TextView nameLabel, @NonNull ViewFlipper nameLayout, @NonNull TextView nameText,
      @NonNull AppCompatImageView phoneIconCancel, @NonNull AppCompatImageView phoneIconConfirm,
      @NonNull AppCompatImageView phoneIconEdit, @NonNull TextView phoneLabel,
      @NonNull ViewFlipper phoneLayout, @NonNull TextView phoneText,
      @NonNull View phoneVisibilityDivider, @NonNull TextView phoneVisibilityLabel,
      @NonNull ViewFlipper phoneVisibilityLayout, @NonNull TextView phoneVisibilityText,
      @NonNull AppCompatImageView phoneVisibleIconCancel,
      @NonNull AppCompatImageView phoneVisibleIconConfirm,
      @NonNull AppCompatImageView phoneVisibleIconEdit, @NonNull ImageView profilePhoto,
      @NonNull LinearLayout profileRootView, @NonNull AppCompatImageView referrerIconCancel,
      @NonNull AppCompatImageView referrerIconConfirm,
      @NonNull AppCompatImageView referrerIconEdit, @NonNull TextView referrerLabel,
      @NonNull ViewFlipper referrerLayout, @NonNull TextView referrerText,
      @NonNull AppCompatImageView takePhotoIcon, @NonNull TextInputEditText txtInputBirthdate,
      @NonNull TextInputEditText txtInputEmail, @NonNull AutoCompleteTextView txtInputGenders,
      @NonNull TextInputEditText txtInputName, @NonNull TextInputEditText txtInputPhone,
      @NonNull AutoCompleteTextView txtInputPhoneVisible,
      @NonNull TextInputEditText txtInputReferrer, @NonNull TextInputLayout txtLayoutBirthdate,
      @NonNull TextInputLayout txtLayoutEmail, @NonNull TextInputLayout txtLayoutGenders,
      @NonNull TextInputLayout txtLayoutName, @NonNull TextInputLayout txtLayoutPhone,
      @NonNull TextInputLayout txtLayoutPhoneVisible, @NonNull TextInputLayout txtLayoutReferrer,
      @NonNull TextView txtVersionName, @NonNull TextView userName, @NonNull View viewTop) {
    // Only stores references; no view is created, copied or reparented during construction.
    this.rootView = rootView;
    this.LoadingBarProfile = LoadingBarProfile;
    this.backProfileButton = backProfileButton;
    this.birthdateDivider = birthdateDivider;
    this.birthdateIconCancel = birthdateIconCancel;
    this.birthdateIconConfirm = birthdateIconConfirm;
    this.birthdateIconEdit = birthdateIconEdit;
    this.birthdateLabel = birthdateLabel;
    this.birthdateLayout = birthdateLayout;
    this.birthdateText = birthdateText;
    this.containerLoadingProfile = containerLoadingProfile;
    this.containerPhoto = containerPhoto;
    this.emailIconCancel = emailIconCancel;
    this.emailIconConfirm = emailIconConfirm;
    this.emailIconEdit = emailIconEdit;
    this.emailLabel = emailLabel;
    this.emailLayout = emailLayout;
    this.emailLayoutBottomDivider = emailLayoutBottomDivider;
    this.emailText = emailText;
    this.genderDivider = genderDivider;
    this.genderIconCancel = genderIconCancel;
    this.genderIconConfirm = genderIconConfirm;
    this.genderIconEdit = genderIconEdit;
    this.genderLabel = genderLabel;
    this.genderLayout = genderLayout;
    this.genderText = genderText;
    this.moreProfileButton = moreProfileButton;
    this.nameIconCancel = nameIconCancel;
    this.nameIconConfirm = nameIconConfirm;
    this.nameIconEdit = nameIconEdit;
    this.nameLabel = nameLabel;
    this.nameLayout = nameLayout;
    this.nameText = nameText;
    this.phoneIconCancel = phoneIconCancel;
    this.phoneIconConfirm = phoneIconConfirm;
    this.phoneIconEdit = phoneIconEdit;
    this.phoneLabel = phoneLabel;
    this.phoneLayout = phoneLayout;
    this.phoneText = phoneText;
    this.phoneVisibilityDivider = phoneVisibilityDivider;
    this.phoneVisibilityLabel = phoneVisibilityLabel;
    this.phoneVisibilityLayout = phoneVisibilityLayout;
    this.phoneVisibilityText = phoneVisibilityText;
    this.phoneVisibleIconCancel = phoneVisibleIconCancel;
    this.phoneVisibleIconConfirm = phoneVisibleIconConfirm;
    this.phoneVisibleIconEdit = phoneVisibleIconEdit;
    this.profilePhoto = profilePhoto;
    this.profileRootView = profileRootView;
    this.referrerIconCancel = referrerIconCancel;
    this.referrerIconConfirm = referrerIconConfirm;
    this.referrerIconEdit = referrerIconEdit;
    this.referrerLabel = referrerLabel;
    this.referrerLayout = referrerLayout;
    this.referrerText = referrerText;
    this.takePhotoIcon = takePhotoIcon;
    this.txtInputBirthdate = txtInputBirthdate;
    this.txtInputEmail = txtInputEmail;
    this.txtInputGenders = txtInputGenders;
    this.txtInputName = txtInputName;
    this.txtInputPhone = txtInputPhone;
    this.txtInputPhoneVisible = txtInputPhoneVisible;
    this.txtInputReferrer = txtInputReferrer;
    this.txtLayoutBirthdate = txtLayoutBirthdate;
    this.txtLayoutEmail = txtLayoutEmail;
    this.txtLayoutGenders = txtLayoutGenders;
    this.txtLayoutName = txtLayoutName;
    this.txtLayoutPhone = txtLayoutPhone;
    this.txtLayoutPhoneVisible = txtLayoutPhoneVisible;
    this.txtLayoutReferrer = txtLayoutReferrer;
    this.txtVersionName = txtVersionName;
    this.userName = userName;
    this.viewTop = viewTop;
  }

  /**
   * Returns the same root that bind received, with the covariant RelativeLayout type so callers
   * need no cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Use when the caller will attach the root itself, for example through setContentView.
   */
  @NonNull
  public static ProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the inflater has no parent from which to build layout params for
    // the root's layout attributes.
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, otherwise the addView call below throws
   * a NullPointerException.
   */
  @NonNull
  public static ProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Always passes false to the inflater, so the returned view is the layout's own root rather
    // than the parent, while a non-null parent still supplies layout params.
    View root = inflater.inflate(R.layout.profile, parent, false);
    if (attachToParent) {
      // Attachment happens here, before bind runs, so if bind then throws, the partly usable view
      // has already been added to the parent.
      parent.addView(root);
    }
    // A successful bind leaves the returned object's getRoot equal to the view just inflated,
    // whether or not it was attached.
    return bind(root);
  }

  /**
   * Also usable on a view that was inflated elsewhere, as long as that view is the root of this
   * same layout; passing any other view leads to the missing-view exception or the cast failure
   * below.
   */
  @NonNull
  public static ProfileBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing view can be reported by name.
    int id;
    // A labeled block: each break jumps past the return at the end straight to the exception code,
    // with id still holding the id of the lookup that failed.
    missingId: {
      // Lookups run in this fixed order, so when several views are absent only the first in this
      // order is reported; if both emailText and userName were absent, the message would name
      // emailText.
      id = R.id.LoadingBarProfile;
      // findChildViewById is generic, so the result is cast to the declared type on assignment; a
      // view with this id but of another class throws ClassCastException here, not the
      // missing-view exception.
      ProgressBar LoadingBarProfile = ViewBindings.findChildViewById(rootView, id);
      if (LoadingBarProfile == null) {
        break missingId;
      }

      id = R.id.backProfileButton;
      AppCompatImageView backProfileButton = ViewBindings.findChildViewById(rootView, id);
      if (backProfileButton == null) {
        break missingId;
      }

      // Looked up as a plain View, so any view class with this id is accepted.
      id = R.id.birthdateDivider;
      View birthdateDivider = ViewBindings.findChildViewById(rootView, id);
      if (birthdateDivider == null) {
        break missingId;
      }

      id = R.id.birthdateIconCancel;
      AppCompatImageView birthdateIconCancel = ViewBindings.findChildViewById(rootView, id);
      if (birthdateIconCancel == null) {
        break missingId;
      }

      id = R.id.birthdateIconConfirm;
      AppCompatImageView birthdateIconConfirm = ViewBindings.findChildViewById(rootView, id);
      if (birthdateIconConfirm == null) {
        break missingId;
      }

      id = R.id.birthdateIconEdit;
      AppCompatImageView birthdateIconEdit = ViewBindings.findChildViewById(rootView, id);
      if (birthdateIconEdit == null) {
        break missingId;
      }

      id = R.id.birthdateLabel;
      TextView birthdateLabel = ViewBindings.findChildViewById(rootView, id);
      if (birthdateLabel == null) {
        break missingId;
      }

      // Must be a ViewFlipper or a subclass, or the assignment fails with a ClassCastException.
      id = R.id.birthdateLayout;
      ViewFlipper birthdateLayout = ViewBindings.findChildViewById(rootView, id);
      if (birthdateLayout == null) {
        break missingId;
      }

      id = R.id.birthdateText;
      TextView birthdateText = ViewBindings.findChildViewById(rootView, id);
      if (birthdateText == null) {
        break missingId;
      }

      id = R.id.containerLoadingProfile;
      RelativeLayout containerLoadingProfile = ViewBindings.findChildViewById(rootView, id);
      if (containerLoadingProfile == null) {
        break missingId;
      }

      // Requires a ConstraintLayout under this id; a plain layout of another type would fail the
      // assignment cast.
      id = R.id.containerPhoto;
      ConstraintLayout containerPhoto = ViewBindings.findChildViewById(rootView, id);
      if (containerPhoto == null) {
        break missingId;
      }

      id = R.id.emailIconCancel;
      AppCompatImageView emailIconCancel = ViewBindings.findChildViewById(rootView, id);
      if (emailIconCancel == null) {
        break missingId;
      }

      id = R.id.emailIconConfirm;
      AppCompatImageView emailIconConfirm = ViewBindings.findChildViewById(rootView, id);
      if (emailIconConfirm == null) {
        break missingId;
      }

      id = R.id.emailIconEdit;
      AppCompatImageView emailIconEdit = ViewBindings.findChildViewById(rootView, id);
      if (emailIconEdit == null) {
        break missingId;
      }

      id = R.id.emailLabel;
      TextView emailLabel = ViewBindings.findChildViewById(rootView, id);
      if (emailLabel == null) {
        break missingId;
      }

      id = R.id.emailLayout;
      ViewFlipper emailLayout = ViewBindings.findChildViewById(rootView, id);
      if (emailLayout == null) {
        break missingId;
      }

      id = R.id.emailLayoutBottomDivider;
      View emailLayoutBottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (emailLayoutBottomDivider == null) {
        break missingId;
      }

      id = R.id.emailText;
      TextView emailText = ViewBindings.findChildViewById(rootView, id);
      if (emailText == null) {
        break missingId;
      }

      id = R.id.genderDivider;
      View genderDivider = ViewBindings.findChildViewById(rootView, id);
      if (genderDivider == null) {
        break missingId;
      }

      id = R.id.genderIconCancel;
      AppCompatImageView genderIconCancel = ViewBindings.findChildViewById(rootView, id);
      if (genderIconCancel == null) {
        break missingId;
      }

      id = R.id.genderIconConfirm;
      AppCompatImageView genderIconConfirm = ViewBindings.findChildViewById(rootView, id);
      if (genderIconConfirm == null) {
        break missingId;
      }

      id = R.id.genderIconEdit;
      AppCompatImageView genderIconEdit = ViewBindings.findChildViewById(rootView, id);
      if (genderIconEdit == null) {
        break missingId;
      }

      id = R.id.genderLabel;
      TextView genderLabel = ViewBindings.findChildViewById(rootView, id);
      if (genderLabel == null) {
        break missingId;
      }

      id = R.id.genderLayout;
      ViewFlipper genderLayout = ViewBindings.findChildViewById(rootView, id);
      if (genderLayout == null) {
        break missingId;
      }

      id = R.id.genderText;
      TextView genderText = ViewBindings.findChildViewById(rootView, id);
      if (genderText == null) {
        break missingId;
      }

      id = R.id.moreProfileButton;
      AppCompatImageView moreProfileButton = ViewBindings.findChildViewById(rootView, id);
      if (moreProfileButton == null) {
        break missingId;
      }

      // Each row's icons are fetched in the order cancel, confirm, edit, which is alphabetical, as
      // is the order of the whole lookup sequence.
      id = R.id.nameIconCancel;
      AppCompatImageView nameIconCancel = ViewBindings.findChildViewById(rootView, id);
      if (nameIconCancel == null) {
        break missingId;
      }

      id = R.id.nameIconConfirm;
      AppCompatImageView nameIconConfirm = ViewBindings.findChildViewById(rootView, id);
      if (nameIconConfirm == null) {
        break missingId;
      }

      id = R.id.nameIconEdit;
      AppCompatImageView nameIconEdit = ViewBindings.findChildViewById(rootView, id);
      if (nameIconEdit == null) {
        break missingId;
      }

      id = R.id.nameLabel;
      TextView nameLabel = ViewBindings.findChildViewById(rootView, id);
      if (nameLabel == null) {
        break missingId;
      }

      id = R.id.nameLayout;
      ViewFlipper nameLayout = ViewBindings.findChildViewById(rootView, id);
      if (nameLayout == null) {
        break missingId;
      }

      id = R.id.nameText;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.phoneIconCancel;
      AppCompatImageView phoneIconCancel = ViewBindings.findChildViewById(rootView, id);
      if (phoneIconCancel == null) {
        break missingId;
      }

      id = R.id.phoneIconConfirm;
      AppCompatImageView phoneIconConfirm = ViewBindings.findChildViewById(rootView, id);
      if (phoneIconConfirm == null) {
        break missingId;
      }

      id = R.id.phoneIconEdit;
      AppCompatImageView phoneIconEdit = ViewBindings.findChildViewById(rootView, id);
      if (phoneIconEdit == null) {
        break missingId;
      }

      id = R.id.phoneLabel;
      TextView phoneLabel = ViewBindings.findChildViewById(rootView, id);
      if (phoneLabel == null) {
        break missingId;
      }

      id = R.id.phoneLayout;
      ViewFlipper phoneLayout = ViewBindings.findChildViewById(rootView, id);
      if (phoneLayout == null) {
        break missingId;
      }

      id = R.id.phoneText;
      TextView phoneText = ViewBindings.findChildViewById(rootView, id);
      if (phoneText == null) {
        break missingId;
      }

      id = R.id.phoneVisibilityDivider;
      View phoneVisibilityDivider = ViewBindings.findChildViewById(rootView, id);
      if (phoneVisibilityDivider == null) {
        break missingId;
      }

      id = R.id.phoneVisibilityLabel;
      TextView phoneVisibilityLabel = ViewBindings.findChildViewById(rootView, id);
      if (phoneVisibilityLabel == null) {
        break missingId;
      }

      id = R.id.phoneVisibilityLayout;
      ViewFlipper phoneVisibilityLayout = ViewBindings.findChildViewById(rootView, id);
      if (phoneVisibilityLayout == null) {
        break missingId;
      }

      id = R.id.phoneVisibilityText;
      TextView phoneVisibilityText = ViewBindings.findChildViewById(rootView, id);
      if (phoneVisibilityText == null) {
        break missingId;
      }

      id = R.id.phoneVisibleIconCancel;
      AppCompatImageView phoneVisibleIconCancel = ViewBindings.findChildViewById(rootView, id);
      if (phoneVisibleIconCancel == null) {
        break missingId;
      }

      id = R.id.phoneVisibleIconConfirm;
      AppCompatImageView phoneVisibleIconConfirm = ViewBindings.findChildViewById(rootView, id);
      if (phoneVisibleIconConfirm == null) {
        break missingId;
      }

      id = R.id.phoneVisibleIconEdit;
      AppCompatImageView phoneVisibleIconEdit = ViewBindings.findChildViewById(rootView, id);
      if (phoneVisibleIconEdit == null) {
        break missingId;
      }

      // Assigned as ImageView, so an AppCompatImageView under this id is also accepted, being a
      // subclass.
      id = R.id.profilePhoto;
      ImageView profilePhoto = ViewBindings.findChildViewById(rootView, id);
      if (profilePhoto == null) {
        break missingId;
      }

      // Searched among the root's descendants, separate from the root view that bind later casts.
      id = R.id.profileRootView;
      LinearLayout profileRootView = ViewBindings.findChildViewById(rootView, id);
      if (profileRootView == null) {
        break missingId;
      }

      id = R.id.referrerIconCancel;
      AppCompatImageView referrerIconCancel = ViewBindings.findChildViewById(rootView, id);
      if (referrerIconCancel == null) {
        break missingId;
      }

      id = R.id.referrerIconConfirm;
      AppCompatImageView referrerIconConfirm = ViewBindings.findChildViewById(rootView, id);
      if (referrerIconConfirm == null) {
        break missingId;
      }

      id = R.id.referrerIconEdit;
      AppCompatImageView referrerIconEdit = ViewBindings.findChildViewById(rootView, id);
      if (referrerIconEdit == null) {
        break missingId;
      }

      id = R.id.referrerLabel;
      TextView referrerLabel = ViewBindings.findChildViewById(rootView, id);
      if (referrerLabel == null) {
        break missingId;
      }

      id = R.id.referrerLayout;
      ViewFlipper referrerLayout = ViewBindings.findChildViewById(rootView, id);
      if (referrerLayout == null) {
        break missingId;
      }

      id = R.id.referrerText;
      TextView referrerText = ViewBindings.findChildViewById(rootView, id);
      if (referrerText == null) {
        break missingId;
      }

      id = R.id.takePhotoIcon;
      AppCompatImageView takePhotoIcon = ViewBindings.findChildViewById(rootView, id);
      if (takePhotoIcon == null) {
        break missingId;
      }

      // From here the ids use underscores, such as txt_input_birthdate, while the variables use
      // camel case; renaming an id in the layout changes the R.id name this line refers to.
      id = R.id.txt_input_birthdate;
      TextInputEditText txtInputBirthdate = ViewBindings.findChildViewById(rootView, id);
      if (txtInputBirthdate == null) {
        break missingId;
      }

      id = R.id.txt_input_email;
      TextInputEditText txtInputEmail = ViewBindings.findChildViewById(rootView, id);
      if (txtInputEmail == null) {
        break missingId;
      }

      // Expects an AutoCompleteTextView or subclass, unlike the neighbouring TextInputEditText
      // lookups.
      id = R.id.txt_input_genders;
      AutoCompleteTextView txtInputGenders = ViewBindings.findChildViewById(rootView, id);
      if (txtInputGenders == null) {
        break missingId;
      }

      id = R.id.txt_input_name;
      TextInputEditText txtInputName = ViewBindings.findChildViewById(rootView, id);
      if (txtInputName == null) {
        break missingId;
      }

      id = R.id.txt_input_phone;
      TextInputEditText txtInputPhone = ViewBindings.findChildViewById(rootView, id);
      if (txtInputPhone == null) {
        break missingId;
      }

      id = R.id.txt_input_phone_visible;
      AutoCompleteTextView txtInputPhoneVisible = ViewBindings.findChildViewById(rootView, id);
      if (txtInputPhoneVisible == null) {
        break missingId;
      }

      id = R.id.txt_input_referrer;
      TextInputEditText txtInputReferrer = ViewBindings.findChildViewById(rootView, id);
      if (txtInputReferrer == null) {
        break missingId;
      }

      // The layout fields are fetched after all inputs, so a missing input is reported before a
      // missing layout even when the layout precedes it on screen.
      id = R.id.txt_layout_birthdate;
      TextInputLayout txtLayoutBirthdate = ViewBindings.findChildViewById(rootView, id);
      if (txtLayoutBirthdate == null) {
        break missingId;
      }

      id = R.id.txt_layout_email;
      TextInputLayout txtLayoutEmail = ViewBindings.findChildViewById(rootView, id);
      if (txtLayoutEmail == null) {
        break missingId;
      }

      id = R.id.txt_layout_genders;
      TextInputLayout txtLayoutGenders = ViewBindings.findChildViewById(rootView, id);
      if (txtLayoutGenders == null) {
        break missingId;
      }

      id = R.id.txt_layout_name;
      TextInputLayout txtLayoutName = ViewBindings.findChildViewById(rootView, id);
      if (txtLayoutName == null) {
        break missingId;
      }

      id = R.id.txt_layout_phone;
      TextInputLayout txtLayoutPhone = ViewBindings.findChildViewById(rootView, id);
      if (txtLayoutPhone == null) {
        break missingId;
      }

      id = R.id.txt_layout_phone_visible;
      TextInputLayout txtLayoutPhoneVisible = ViewBindings.findChildViewById(rootView, id);
      if (txtLayoutPhoneVisible == null) {
        break missingId;
      }

      id = R.id.txt_layout_referrer;
      TextInputLayout txtLayoutReferrer = ViewBindings.findChildViewById(rootView, id);
      if (txtLayoutReferrer == null) {
        break missingId;
      }

      id = R.id.txtVersionName;
      TextView txtVersionName = ViewBindings.findChildViewById(rootView, id);
      if (txtVersionName == null) {
        break missingId;
      }

      // A TextView with the user name id; as with every lookup, null here means the id is absent
      // below the root.
      id = R.id.userName;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      // Last lookup; reaching the return below means all of the required views were found.
      id = R.id.view_top;
      View viewTop = ViewBindings.findChildViewById(rootView, id);
      if (viewTop == null) {
        break missingId;
      }

      // The cast of rootView happens only after every lookup succeeds, so a root of another class
      // throws ClassCastException here rather than at the start. Arguments follow the
      // constructor's parameter order.
      return new ProfileBinding((RelativeLayout) rootView, LoadingBarProfile, backProfileButton,
          birthdateDivider, birthdateIconCancel, birthdateIconConfirm, birthdateIconEdit,
          birthdateLabel, birthdateLayout, birthdateText, containerLoadingProfile, containerPhoto,
          emailIconCancel, emailIconConfirm, emailIconEdit, emailLabel, emailLayout,
          emailLayoutBottomDivider, emailText, genderDivider, genderIconCancel, genderIconConfirm,
          genderIconEdit, genderLabel, genderLayout, genderText, moreProfileButton, nameIconCancel,
          nameIconConfirm, nameIconEdit, nameLabel, nameLayout, nameText, phoneIconCancel,
          phoneIconConfirm, phoneIconEdit, phoneLabel, phoneLayout, phoneText, phoneVisibilityDivider,
          phoneVisibilityLabel, phoneVisibilityLayout, phoneVisibilityText, phoneVisibleIconCancel,
          phoneVisibleIconConfirm, phoneVisibleIconEdit, profilePhoto, profileRootView,
          referrerIconCancel, referrerIconConfirm, referrerIconEdit, referrerLabel, referrerLayout,
          referrerText, takePhotoIcon, txtInputBirthdate, txtInputEmail, txtInputGenders,
          txtInputName, txtInputPhone, txtInputPhoneVisible, txtInputReferrer, txtLayoutBirthdate,
          txtLayoutEmail, txtLayoutGenders, txtLayoutName, txtLayoutPhone, txtLayoutPhoneVisible,
          txtLayoutReferrer, txtVersionName, userName, viewTop);
    }
    // Reached only through a break, so id holds the first missing view's id; getResourceName turns
    // it into the full package:type/entry name, which ends in id/birthdateText when birthdateText
    // was the first view not found. The local name does not clash with the label, since Java keeps
    // labels and variables apart.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException, not a checked exception, so callers get no compile-time prompt to
    // handle a layout that lacks one of these views.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
