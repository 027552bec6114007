/*
 * Wraps the review_form_view layout in a typed holder of its rating, text, checkbox, list and
 * loading views. inflate creates the tree, optionally attaches it, then calls bind. bind checks
 * eighteen IDs in a fixed order and turns the included toolbar into its own nested binding. Once
 * every lookup succeeds, it passes all the results to the private constructor. A missing child
 * stops the work at the first gap with a NullPointerException naming that ID, so a returned
 * instance has every field set.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnodor.R;

public final class ReviewFormViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView achievementsList;

  @NonNull
  public final TextView avaliarLabel;

  @NonNull
  public final Button btEnviar;

  @NonNull
  public final AppCompatCheckBox checkBoxBlackList;

  @NonNull
  public final AppCompatCheckBox checkBoxFavoriteList;

  @NonNull
  public final RelativeLayout containerLoadingRating;

  @NonNull
  public final ProgressBar loadingRatingBar;

  @NonNull
  public final EditText opiniao;

  @NonNull
  public final TextView priceAvaliar;

  @NonNull
  public final RatingBar ratingCorrida;

  @NonNull
  public final RatingBar ratingHelmet;

  @NonNull
  public final RatingBar ratingMoto;

  @NonNull
  public final ScrollView scrollview;

  @NonNull
  public final TextView textHelmet;

  @NonNull
  public final TextView textMoto;

  @NonNull
  public final TextView textRatDriver;

  @NonNull
  public final TextView textoAvalie;

  /**
   * Unlike the other fields this is a nested binding, not a view; the toolbar's own children are
   * reached through it.
   */
  @NonNull
  public final AppBarToolbarBinding tool;

  @NonNull
  public final TextView valueCashback;

  /**
   * Private so that instances come only from bind, which has already checked each argument for
   * null.
   */
  private ReviewFormViewBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView achievementsList, @NonNull TextView avaliarLabel,
      @NonNull Button btEnviar, @NonNull AppCompatCheckBox checkBoxBlackList,
      @NonNull AppCompatCheckBox checkBoxFavoriteList,
      @NonNull RelativeLayout containerLoadingRating, @NonNull ProgressBar loadingRatingBar,
      @NonNull EditText opiniao, @NonNull TextView priceAvaliar, @NonNull RatingBar ratingCorrida,
      @NonNull RatingBar ratingHelmet, @NonNull RatingBar ratingMoto, @NonNull ScrollView scrollview,
      @NonNull TextView textHelmet, @NonNull TextView textMoto, @NonNull TextView textRatDriver,
      @NonNull TextView textoAvalie, @NonNull AppBarToolbarBinding tool,
      @NonNull TextView valueCashback) {
    this.rootView = rootView;
    this.achievementsList = achievementsList;
    this.avaliarLabel = avaliarLabel;
    this.btEnviar = btEnviar;
    this.checkBoxBlackList = checkBoxBlackList;
    this.checkBoxFavoriteList = checkBoxFavoriteList;
    this.containerLoadingRating = containerLoadingRating;
    this.loadingRatingBar = loadingRatingBar;
    this.opiniao = opiniao;
    this.priceAvaliar = priceAvaliar;
    this.ratingCorrida = ratingCorrida;
    this.ratingHelmet = ratingHelmet;
    this.ratingMoto = ratingMoto;
    this.scrollview = scrollview;
    this.textHelmet = textHelmet;
    this.textMoto = textMoto;
    this.textRatDriver = textRatDriver;
    this.textoAvalie = textoAvalie;
    this.tool = tool;
    this.valueCashback = valueCashback;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * A null parent means the root's layout_ size attributes are not resolved against any container
   * until the caller adds the view.
   */
  @NonNull
  public static ReviewFormViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReviewFormViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout parameters during inflation; the real attach is the addView
    // below, run only for attachToParent true and then needing a non-null parent.
    View root = inflater.inflate(R.layout.review_form_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReviewFormViewBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be named in the exception.
    int id;
    // Each step sets id, looks the view up and breaks out on null; a fully successful pass never
    // leaves the block because it returns from inside it.
    missingId: {
      id = R.id.achievements_list;
      RecyclerView achievementsList = ViewBindings.findChildViewById(rootView, id);
      if (achievementsList == null) {
        break missingId;
      }

      id = R.id.avaliar_label;
      TextView avaliarLabel = ViewBindings.findChildViewById(rootView, id);
      if (avaliarLabel == null) {
        break missingId;
      }

      id = R.id.bt_enviar;
      Button btEnviar = ViewBindings.findChildViewById(rootView, id);
      if (btEnviar == null) {
        break missingId;
      }

      id = R.id.check_box_blacklist;
      AppCompatCheckBox checkBoxBlackList = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxBlackList == null) {
        break missingId;
      }

      id = R.id.check_box_favoritelist;
      AppCompatCheckBox checkBoxFavoriteList = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxFavoriteList == null) {
        break missingId;
      }

      id = R.id.container_loading_rating;
      RelativeLayout containerLoadingRating = ViewBindings.findChildViewById(rootView, id);
      if (containerLoadingRating == null) {
        break missingId;
      }

      id = R.id.loading_rating_bar;
      ProgressBar loadingRatingBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingRatingBar == null) {
        break missingId;
      }

      id = R.id.opiniao;
      EditText opiniao = ViewBindings.findChildViewById(rootView, id);
      if (opiniao == null) {
        break missingId;
      }

      id = R.id.price_avaliar;
      TextView priceAvaliar = ViewBindings.findChildViewById(rootView, id);
      if (priceAvaliar == null) {
        break missingId;
      }

      id = R.id.rating_corrida;
      RatingBar ratingCorrida = ViewBindings.findChildViewById(rootView, id);
      if (ratingCorrida == null) {
        break missingId;
      }

      id = R.id.rating_helmet;
      RatingBar ratingHelmet = ViewBindings.findChildViewById(rootView, id);
      if (ratingHelmet == null) {
        break missingId;
      }

      id = R.id.rating_moto;
      RatingBar ratingMoto = ViewBindings.findChildViewById(rootView, id);
      if (ratingMoto == null) {
        break missingId;
      }

      id = R.id.scrollview;
      ScrollView scrollview = ViewBindings.findChildViewById(rootView, id);
      if (scrollview == null) {
        break missingId;
      }

      id = R.id.text_helmet;
      TextView textHelmet = ViewBindings.findChildViewById(rootView, id);
      if (textHelmet == null) {
        break missingId;
      }

      id = R.id.text_moto;
      TextView textMoto = ViewBindings.findChildViewById(rootView, id);
      if (textMoto == null) {
        break missingId;
      }

      id = R.id.text_rat_driver;
      TextView textRatDriver = ViewBindings.findChildViewById(rootView, id);
      if (textRatDriver == null) {
        break missingId;
      }

      id = R.id.texto_avalie;
      TextView textoAvalie = ViewBindings.findChildViewById(rootView, id);
      if (textoAvalie == null) {
        break missingId;
      }

      // The included toolbar is found first as a plain View, since its binding class needs a root
      // View; a missing tool root breaks out like any other lookup and is reported as tool.
      id = R.id.tool;
      View tool = ViewBindings.findChildViewById(rootView, id);
      if (tool == null) {
        break missingId;
      }
      // This nested bind runs before value_cashback is checked, and any exception it throws leaves
      // this method directly instead of going through the missing-ID handling below.
      AppBarToolbarBinding binding_tool = AppBarToolbarBinding.bind(tool);

      id = R.id.value_cashback;
      TextView valueCashback = ViewBindings.findChildViewById(rootView, id);
      if (valueCashback == null) {
        break missingId;
      }

      // The nested binding, not the raw tool view, is passed to the constructor; the root cast
      // throws ClassCastException if the layout's top element is not a LinearLayout.
      return new ReviewFormViewBinding((LinearLayout) rootView, achievementsList, avaliarLabel,
          btEnviar, checkBoxBlackList, checkBoxFavoriteList, containerLoadingRating,
          loadingRatingBar, opiniao, priceAvaliar, ratingCorrida, ratingHelmet, ratingMoto,
          scrollview, textHelmet, textMoto, textRatDriver, textoAvalie, binding_tool, valueCashback);
    }
    // Only the first absent ID in the lookup order is reported: for example, if opiniao and
    // scrollview are both missing, opiniao is checked earlier, so the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
