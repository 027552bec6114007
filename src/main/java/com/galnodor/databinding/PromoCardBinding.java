/*
 * Binds the promo_card layout, whose root is a CardView, to six typed children: a see button,
 * description, subtitle and title texts, a close image and a Lottie animation view. inflate builds
 * the hierarchy and delegates to bind. bind checks the ids btnSee, description, imageClose,
 * lottieAnimation, subTitle and title in that order. All six must exist for an instance to be
 * built; the first absent one stops binding with a NullPointerException naming it.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.galnodor.R;

public final class PromoCardBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final AppCompatButton seeButton;

  @NonNull
  public final AppCompatTextView descriptionText;

  @NonNull
  public final AppCompatImageView closeImage;

  /**
   * Bound from id lottieAnimation and typed as the Lottie library's animation view.
   */
  @NonNull
  public final LottieAnimationView animation;

  /**
   * Bound from id subTitle, spelled with that capital T.
   */
  @NonNull
  public final AppCompatTextView subtitleText;

  @NonNull
  public final AppCompatTextView titleText;

  /**
   * description, subTitle and title are all AppCompatTextView, so the compiler cannot catch a
   * mix-up of their order in the call from bind; a mix-up would leave descriptionText,
   * subtitleText and titleText pointing at the wrong views.
   */
  private PromoCardBinding(@NonNull CardView rootView, @NonNull AppCompatButton btnSee,
      @NonNull AppCompatTextView description, @NonNull AppCompatImageView imageClose,
      @NonNull LottieAnimationView lottieAnimation, @NonNull AppCompatTextView subTitle,
      @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.seeButton = btnSee;
    this.descriptionText = description;
    this.closeImage = imageClose;
    this.animation = lottieAnimation;
    this.subtitleText = subTitle;
    this.titleText = title;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static PromoCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PromoCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; when the caller asks for attachment, the addView below adds the
    // CardView with the layout parameters the inflater built from parent.
    View root = inflater.inflate(R.layout.promo_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PromoCardBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btnSee;
      AppCompatButton seeButton = ViewBindings.findChildViewById(rootView, id);
      if (seeButton == null) {
        break missingId;
      }

      id = R.id.description;
      AppCompatTextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.imageClose;
      AppCompatImageView closeImage = ViewBindings.findChildViewById(rootView, id);
      if (closeImage == null) {
        break missingId;
      }

      id = R.id.lottieAnimation;
      LottieAnimationView animation = ViewBindings.findChildViewById(rootView, id);
      if (animation == null) {
        break missingId;
      }

      id = R.id.subTitle;
      AppCompatTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      // The id title is also looked up by EmergencyShareBinding; each lookup searches only under
      // its own rootView, so the shared name does not clash.
      id = R.id.title;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root is cast to CardView only after all six lookups pass, and the cast throws
      // ClassCastException for any other root type.
      return new PromoCardBinding((CardView) rootView, seeButton, descriptionText, closeImage,
          animation, subtitleText, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
