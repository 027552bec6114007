/*
 * Holds typed references to the views of a layout whose root is a SlidingUpPanelLayout, so callers
 * look each one up only once. Both inflate overloads build the view tree from a fixed layout
 * resource and end in bind. bind looks up each child by resource ID in a fixed order and stops at
 * the first one that is not found. On success the private constructor stores every reference in a
 * final field, with the root kept twice, as rootView and as container. On failure bind throws a
 * NullPointerException whose message carries the resource name of the missing ID.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

public final class RideServicesBinding implements ViewBinding {
  /**
   * Returned by getRoot; this is the same object as the public container field, because bind casts
   * the root once and passes it for both.
   */
  @NonNull
  private final SlidingUpPanelLayout rootView;

  @NonNull
  public final LinearLayout servicesLayout;

  @NonNull
  public final LinearLayoutCompat accelerateSearchContainer;

  /**
   * addCardBtn and addCardButton are separate views with different IDs, both RelativeLayout;
   * changing one has no effect on the other.
   */
  @NonNull
  public final RelativeLayout addCardBtn;

  @NonNull
  public final RelativeLayout addCardButton;

  @NonNull
  public final Button btBack;

  @NonNull
  public final LinearLayoutCompat btnContinue;

  @NonNull
  public final TextView btnContinueSubtitle;

  @NonNull
  public final TextView btnContinueTitle;

  @NonNull
  public final ImageButton btnSchedule;

  @NonNull
  public final ConstraintLayout buttonsContainer;

  @NonNull
  public final LinearLayout cancelButton;

  @NonNull
  public final LinearLayout cancelSearch;

  @NonNull
  public final Button cancelarPagamento;

  @NonNull
  public final CardView cardContainer;

  @NonNull
  public final CardView cardCurrentLocationInfo;

  @NonNull
  public final CardView cardServices;

  @NonNull
  public final LinearLayoutCompat changePassenger;

  /**
   * Not looked up by ID: bind fills it with the root view itself, so it stays identical to
   * getRoot().
   */
  @NonNull
  public final SlidingUpPanelLayout container;

  @NonNull
  public final LinearLayout containerGroup;

  @NonNull
  public final Button continuarPagamento;

  @NonNull
  public final LinearLayout continueLayout;

  @NonNull
  public final LinearLayout continueLayout1;

  @NonNull
  public final TextView debitText;

  @NonNull
  public final CardView distanceTimeLayout;

  /**
   * The three divider fields are typed as plain View, so the layout may use any view class at
   * those IDs without breaking the cast in bind.
   */
  @NonNull
  public final View dividerFour;

  @NonNull
  public final View dividerThree;

  @NonNull
  public final View dividerTwo;

  @NonNull
  public final TextView estimatedDistance;

  @NonNull
  public final TextView estimatedTime;

  @NonNull
  public final TextView higherPrices;

  @NonNull
  public final ImageView iconArrowRight;

  @NonNull
  public final ImageView iconArrowRightCard;

  @NonNull
  public final ImageView iconCard;

  @NonNull
  public final ImageView iconPayment;

  @NonNull
  public final TextView labelCardFinalNumber;

  @NonNull
  public final TextView labelPassenger;

  @NonNull
  public final TextView labelPrefix;

  @NonNull
  public final ScrollView layoutDebit;

  @NonNull
  public final LinearLayout linearMethodPay;

  @NonNull
  public final TextView methPayment;

  /**
   * Needs the Lottie library's LottieAnimationView in the layout at this ID; any other class there
   * makes bind fail with a ClassCastException.
   */
  @NonNull
  public final LottieAnimationView newRaceAnimation;

  @NonNull
  public final TextView noCard;

  @NonNull
  public final LinearLayout noCardContainer;

  @NonNull
  public final ImageView originMaker;

  @NonNull
  public final ViewPager2 pagerServices;

  @NonNull
  public final ProgressBar progressbarServices;

  @NonNull
  public final LinearLayout scheduleLayout;

  @NonNull
  public final LinearLayoutCompat searchInfoContainer;

  @NonNull
  public final TextView searchingDriver;

  @NonNull
  public final TextView selectDate;

  @NonNull
  public final TextView selectTime;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView textCurrentLocation;

  @NonNull
  public final TextInputEditText textInputComplement;

  @NonNull
  public final TextInputLayout textLayoutComplement;

  @NonNull
  public final TextView textView5;

  /**
   * A Chronometer counts from its own base time once started; this binding only holds the
   * reference and never starts or stops it.
   */
  @NonNull
  public final Chronometer timeSearching;

  @NonNull
  public final AppCompatTextView txtAddress;

  /**
   * Called only from bind, and only after every lookup has returned non-null, so no field of a
   * constructed binding is ever null.
   */
  private RideServicesBinding(@NonNull SlidingUpPanelLayout rootView,
      @NonNull LinearLayout servicesLayout, @NonNull LinearLayoutCompat accelerateSearchContainer,
      @NonNull RelativeLayout addCardBtn, @NonNull RelativeLayout addCardButton,
      @NonNull Button btBack, @NonNull LinearLayoutCompat btnContinue,
      @NonNull TextView btnContinueSubtitle, @NonNull TextView btnContinueTitle,
      @NonNull ImageButton btnSchedule, @NonNull ConstraintLayout buttonsContainer,
      @NonNull LinearLayout cancelButton, @NonNull LinearLayout cancelSearch,
      @NonNull Button cancelarPagamento, @NonNull CardView cardContainer,
      @NonNull CardView cardCurrentLocationInfo, @NonNull CardView cardServices,
      @NonNull LinearLayoutCompat changePassenger, @NonNull SlidingUpPanelLayout container,
      @NonNull LinearLayout containerGroup, @NonNull Button continuarPagamento,
      @NonNull LinearLayout continueLayout, @NonNull LinearLayout continueLayout1,
      @NonNull TextView debitText, @NonNull CardView distanceTimeLayout, @NonNull View dividerFour,
      @NonNull View dividerThree, @NonNull View dividerTwo, @NonNull TextView estimatedDistance,
      @NonNull TextView estimatedTime, @NonNull TextView higherPrices,
      @NonNull ImageView iconArrowRight, @NonNull ImageView iconArrowRightCard,
      @NonNull ImageView iconCard, @NonNull ImageView iconPayment,
      @NonNull TextView labelCardFinalNumber, @NonNull TextView labelPassenger,
      @NonNull TextView labelPrefix, @NonNull ScrollView layoutDebit,
      @NonNull LinearLayout linearMethodPay, @NonNull TextView methPayment,
      @NonNull LottieAnimationView newRaceAnimation, @NonNull TextView noCard,
      @NonNull LinearLayout noCardContainer, @NonNull ImageView originMaker,
      @NonNull ViewPager2 pagerServices, @NonNull ProgressBar progressbarServices,
      @NonNull LinearLayout scheduleLayout, @NonNull LinearLayoutCompat searchInfoContainer,
      @NonNull TextView searchingDriver, @NonNull TextView selectDate, @NonNull TextView selectTime,
      @NonNull TabLayout tabLayout, @NonNull TextView textCurrentLocation,
      @NonNull TextInputEditText textInputComplement,
      @NonNull TextInputLayout textLayoutComplement, @NonNull TextView textView5,
      @NonNull Chronometer timeSearching, @NonNull AppCompatTextView txtAddress) {
    this.rootView = rootView;
    this.servicesLayout = servicesLayout;
    this.accelerateSearchContainer = accelerateSearchContainer;
    this.addCardBtn = addCardBtn;
    this.addCardButton = addCardButton;
    this.btBack = btBack;
    this.btnContinue = btnContinue;
    this.btnContinueSubtitle = btnContinueSubtitle;
    this.btnContinueTitle = btnContinueTitle;
    this.btnSchedule = btnSchedule;
    this.buttonsContainer = buttonsContainer;
    this.cancelButton = cancelButton;
    this.cancelSearch = cancelSearch;
    this.cancelarPagamento = cancelarPagamento;
    this.cardContainer = cardContainer;
    this.cardCurrentLocationInfo = cardCurrentLocationInfo;
    this.cardServices = cardServices;
    this.changePassenger = changePassenger;
    this.container = container;
    this.containerGroup = containerGroup;
    this.continuarPagamento = continuarPagamento;
    this.continueLayout = continueLayout;
    this.continueLayout1 = continueLayout1;
    this.debitText = debitText;
    this.distanceTimeLayout = distanceTimeLayout;
    this.dividerFour = dividerFour;
    this.dividerThree = dividerThree;
    this.dividerTwo = dividerTwo;
    this.estimatedDistance = estimatedDistance;
    this.estimatedTime = estimatedTime;
    this.higherPrices = higherPrices;
    this.iconArrowRight = iconArrowRight;
    this.iconArrowRightCard = iconArrowRightCard;
    this.iconCard = iconCard;
    this.iconPayment = iconPayment;
    this.labelCardFinalNumber = labelCardFinalNumber;
    this.labelPassenger = labelPassenger;
    this.labelPrefix = labelPrefix;
    this.layoutDebit = layoutDebit;
    this.linearMethodPay = linearMethodPay;
    this.methPayment = methPayment;
    this.newRaceAnimation = newRaceAnimation;
    this.noCard = noCard;
    this.noCardContainer = noCardContainer;
    this.originMaker = originMaker;
    this.pagerServices = pagerServices;
    this.progressbarServices = progressbarServices;
    this.scheduleLayout = scheduleLayout;
    this.searchInfoContainer = searchInfoContainer;
    this.searchingDriver = searchingDriver;
    this.selectDate = selectDate;
    this.selectTime = selectTime;
    this.tabLayout = tabLayout;
    this.textCurrentLocation = textCurrentLocation;
    this.textInputComplement = textInputComplement;
    this.textLayoutComplement = textLayoutComplement;
    this.textView5 = textView5;
    this.timeSearching = timeSearching;
    this.txtAddress = txtAddress;
  }

  /**
   * Covariant override: callers get the SlidingUpPanelLayout type directly, with no cast from
   * View.
   */
  @Override
  @NonNull
  public SlidingUpPanelLayout getRoot() {
    return rootView;
  }

  /**
   * Builds a detached tree: no parent is passed, so the root gets no layout params from a parent
   * until it is added somewhere.
   */
  @NonNull
  public static RideServicesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RideServicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false makes inflate return this layout's root rather than the parent,
    // which is what bind casts; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(2131492940, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Returns a binding only when every required child is present; otherwise it throws. The root
   * passed in must be a SlidingUpPanelLayout, or the casts further down throw a
   * ClassCastException.
   */
  @NonNull
  public static RideServicesBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so that after an early exit the error message below
    // can name the exact view that was not found.
    int id;
    // Labeled block: each failed lookup breaks out of it and skips the return, landing on the
    // error path after the block.
    missingId: {
      id = 2131296276;
      // findChildViewById searches the descendants of rootView and returns null when the ID is
      // absent. Its generic result is assigned to the declared type, so a view of an incompatible
      // class at that ID throws a ClassCastException here instead of returning null.
      LinearLayout servicesLayout = ViewBindings.findChildViewById(rootView, id);
      if (servicesLayout == null) {
        break missingId;
      }

      id = 2131296281;
      LinearLayoutCompat accelerateSearchContainer = ViewBindings.findChildViewById(rootView, id);
      if (accelerateSearchContainer == null) {
        break missingId;
      }

      id = 2131296358;
      RelativeLayout addCardBtn = ViewBindings.findChildViewById(rootView, id);
      if (addCardBtn == null) {
        break missingId;
      }

      id = 2131296359;
      RelativeLayout addCardButton = ViewBindings.findChildViewById(rootView, id);
      if (addCardButton == null) {
        break missingId;
      }

      id = 2131296431;
      Button btBack = ViewBindings.findChildViewById(rootView, id);
      if (btBack == null) {
        break missingId;
      }

      id = 2131296456;
      // btnContinue is a LinearLayoutCompat, not a Button; its title and subtitle text views are
      // looked up separately just below.
      LinearLayoutCompat btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      id = 2131296459;
      TextView btnContinueSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (btnContinueSubtitle == null) {
        break missingId;
      }

      id = 2131296460;
      TextView btnContinueTitle = ViewBindings.findChildViewById(rootView, id);
      if (btnContinueTitle == null) {
        break missingId;
      }

      id = 2131296476;
      ImageButton btnSchedule = ViewBindings.findChildViewById(rootView, id);
      if (btnSchedule == null) {
        break missingId;
      }

      id = 2131296488;
      ConstraintLayout buttonsContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonsContainer == null) {
        break missingId;
      }

      id = 2131296495;
      LinearLayout cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = 2131296500;
      LinearLayout cancelSearch = ViewBindings.findChildViewById(rootView, id);
      if (cancelSearch == null) {
        break missingId;
      }

      id = 2131296501;
      // cancelarPagamento and continuarPagamento are both plain Buttons found by their own IDs;
      // neither lookup depends on the other.
      Button cancelarPagamento = ViewBindings.findChildViewById(rootView, id);
      if (cancelarPagamento == null) {
        break missingId;
      }

      id = 2131296505;
      CardView cardContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardContainer == null) {
        break missingId;
      }

      id = 2131296506;
      CardView cardCurrentLocationInfo = ViewBindings.findChildViewById(rootView, id);
      if (cardCurrentLocationInfo == null) {
        break missingId;
      }

      id = 2131296509;
      CardView cardServices = ViewBindings.findChildViewById(rootView, id);
      if (cardServices == null) {
        break missingId;
      }

      id = 2131296521;
      LinearLayoutCompat changePassenger = ViewBindings.findChildViewById(rootView, id);
      if (changePassenger == null) {
        break missingId;
      }

      // No lookup and no null check: the root itself is used, so this step can only fail through
      // the cast, never by breaking out of the block.
      SlidingUpPanelLayout container = (SlidingUpPanelLayout) rootView;

      id = 2131296576;
      LinearLayout containerGroup = ViewBindings.findChildViewById(rootView, id);
      if (containerGroup == null) {
        break missingId;
      }

      id = 2131296597;
      Button continuarPagamento = ViewBindings.findChildViewById(rootView, id);
      if (continuarPagamento == null) {
        break missingId;
      }

      id = 2131296598;
      LinearLayout continueLayout = ViewBindings.findChildViewById(rootView, id);
      if (continueLayout == null) {
        break missingId;
      }

      id = 2131296599;
      LinearLayout continueLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (continueLayout1 == null) {
        break missingId;
      }

      id = 2131296625;
      TextView debitText = ViewBindings.findChildViewById(rootView, id);
      if (debitText == null) {
        break missingId;
      }

      id = 2131296659;
      CardView distanceTimeLayout = ViewBindings.findChildViewById(rootView, id);
      if (distanceTimeLayout == null) {
        break missingId;
      }

      id = 2131296664;
      // Typed as View, so any view at this ID is accepted; only its absence stops the binding.
      View dividerFour = ViewBindings.findChildViewById(rootView, id);
      if (dividerFour == null) {
        break missingId;
      }

      id = 2131296665;
      View dividerThree = ViewBindings.findChildViewById(rootView, id);
      if (dividerThree == null) {
        break missingId;
      }

      id = 2131296666;
      View dividerTwo = ViewBindings.findChildViewById(rootView, id);
      if (dividerTwo == null) {
        break missingId;
      }

      id = 2131296709;
      TextView estimatedDistance = ViewBindings.findChildViewById(rootView, id);
      if (estimatedDistance == null) {
        break missingId;
      }

      id = 2131296710;
      TextView estimatedTime = ViewBindings.findChildViewById(rootView, id);
      if (estimatedTime == null) {
        break missingId;
      }

      id = 2131296771;
      TextView higherPrices = ViewBindings.findChildViewById(rootView, id);
      if (higherPrices == null) {
        break missingId;
      }

      id = 2131296781;
      ImageView iconArrowRight = ViewBindings.findChildViewById(rootView, id);
      if (iconArrowRight == null) {
        break missingId;
      }

      id = 2131296782;
      ImageView iconArrowRightCard = ViewBindings.findChildViewById(rootView, id);
      if (iconArrowRightCard == null) {
        break missingId;
      }

      id = 2131296783;
      ImageView iconCard = ViewBindings.findChildViewById(rootView, id);
      if (iconCard == null) {
        break missingId;
      }

      id = 2131296785;
      ImageView iconPayment = ViewBindings.findChildViewById(rootView, id);
      if (iconPayment == null) {
        break missingId;
      }

      id = 2131296834;
      TextView labelCardFinalNumber = ViewBindings.findChildViewById(rootView, id);
      if (labelCardFinalNumber == null) {
        break missingId;
      }

      id = 2131296837;
      TextView labelPassenger = ViewBindings.findChildViewById(rootView, id);
      if (labelPassenger == null) {
        break missingId;
      }

      id = 2131296838;
      TextView labelPrefix = ViewBindings.findChildViewById(rootView, id);
      if (labelPrefix == null) {
        break missingId;
      }

      id = 2131296855;
      // layoutDebit must be a ScrollView at this ID; a ScrollView holds at most one direct child,
      // but that is enforced by the framework, not here.
      ScrollView layoutDebit = ViewBindings.findChildViewById(rootView, id);
      if (layoutDebit == null) {
        break missingId;
      }

      id = 2131296865;
      LinearLayout linearMethodPay = ViewBindings.findChildViewById(rootView, id);
      if (linearMethodPay == null) {
        break missingId;
      }

      id = 2131296904;
      TextView methPayment = ViewBindings.findChildViewById(rootView, id);
      if (methPayment == null) {
        break missingId;
      }

      id = 2131296976;
      // Lookup order follows the statements, not the numeric IDs: noCard is checked before
      // noCardContainer even though its ID is larger, so the first missing one in this order is
      // the one reported.
      LottieAnimationView newRaceAnimation = ViewBindings.findChildViewById(rootView, id);
      if (newRaceAnimation == null) {
        break missingId;
      }

      id = 2131296986;
      TextView noCard = ViewBindings.findChildViewById(rootView, id);
      if (noCard == null) {
        break missingId;
      }

      id = 2131296977;
      LinearLayout noCardContainer = ViewBindings.findChildViewById(rootView, id);
      if (noCardContainer == null) {
        break missingId;
      }

      id = 2131297013;
      ImageView originMaker = ViewBindings.findChildViewById(rootView, id);
      if (originMaker == null) {
        break missingId;
      }

      id = 2131297027;
      // pagerServices and tabLayout are found independently; nothing in bind links the tabs to the
      // pager, so any link between them must be set up after binding.
      ViewPager2 pagerServices = ViewBindings.findChildViewById(rootView, id);
      if (pagerServices == null) {
        break missingId;
      }

      id = 2131297102;
      ProgressBar progressbarServices = ViewBindings.findChildViewById(rootView, id);
      if (progressbarServices == null) {
        break missingId;
      }

      id = 2131297158;
      LinearLayout scheduleLayout = ViewBindings.findChildViewById(rootView, id);
      if (scheduleLayout == null) {
        break missingId;
      }

      id = 2131297167;
      LinearLayoutCompat searchInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (searchInfoContainer == null) {
        break missingId;
      }

      id = 2131297182;
      TextView searchingDriver = ViewBindings.findChildViewById(rootView, id);
      if (searchingDriver == null) {
        break missingId;
      }

      id = 2131297190;
      TextView selectDate = ViewBindings.findChildViewById(rootView, id);
      if (selectDate == null) {
        break missingId;
      }

      id = 2131297191;
      TextView selectTime = ViewBindings.findChildViewById(rootView, id);
      if (selectTime == null) {
        break missingId;
      }

      id = 2131297265;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = 2131297292;
      TextView textCurrentLocation = ViewBindings.findChildViewById(rootView, id);
      if (textCurrentLocation == null) {
        break missingId;
      }

      id = 2131297318;
      // The text input field and its TextInputLayout are separate lookups; the edit text is
      // checked first, so if both are missing the error names the edit text's ID.
      TextInputEditText textInputComplement = ViewBindings.findChildViewById(rootView, id);
      if (textInputComplement == null) {
        break missingId;
      }

      id = 2131297321;
      TextInputLayout textLayoutComplement = ViewBindings.findChildViewById(rootView, id);
      if (textLayoutComplement == null) {
        break missingId;
      }

      id = 2131297312;
      // The order here is by statement, not by ID value: textView5 is looked up after
      // textLayoutComplement even though its ID is smaller.
      TextView textView5 = ViewBindings.findChildViewById(rootView, id);
      if (textView5 == null) {
        break missingId;
      }

      id = 2131297330;
      Chronometer timeSearching = ViewBindings.findChildViewById(rootView, id);
      if (timeSearching == null) {
        break missingId;
      }

      id = 2131297375;
      // Last lookup: reaching the return below means every one of the checks above succeeded.
      AppCompatTextView txtAddress = ViewBindings.findChildViewById(rootView, id);
      if (txtAddress == null) {
        break missingId;
      }

      // The cast root is passed twice, as rootView and as container, and the arguments must stay
      // in the constructor's parameter order, since several neighbours share a type and a swap
      // would still compile.
      return new RideServicesBinding((SlidingUpPanelLayout) rootView, servicesLayout,
          accelerateSearchContainer, addCardBtn, addCardButton, btBack, btnContinue,
          btnContinueSubtitle, btnContinueTitle, btnSchedule, buttonsContainer, cancelButton,
          cancelSearch, cancelarPagamento, cardContainer, cardCurrentLocationInfo, cardServices,
          changePassenger, container, containerGroup, continuarPagamento, continueLayout,
          continueLayout1, debitText, distanceTimeLayout, dividerFour, dividerThree, dividerTwo,
          estimatedDistance, estimatedTime, higherPrices, iconArrowRight, iconArrowRightCard,
          iconCard, iconPayment, labelCardFinalNumber, labelPassenger, labelPrefix, layoutDebit,
          linearMethodPay, methPayment, newRaceAnimation, noCard, noCardContainer, originMaker,
          pagerServices, progressbarServices, scheduleLayout, searchInfoContainer, searchingDriver,
          selectDate, selectTime, tabLayout, textCurrentLocation, textInputComplement,
          textLayoutComplement, textView5, timeSearching, txtAddress);
    }
    // Reached only through a break, with id still holding the failed lookup; for example, if every
    // view up to cancelButton is found but cancelSearch is not, id is 2131296500 here.
    // getResourceName turns that ID into its resource name, and throws a
    // Resources.NotFoundException if the ID is unknown to the resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Produces a message of the form "Missing required view with ID: " followed by that resource
    // name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
