/*
 * Binds the emergency_share layout, whose root is a RelativeLayout, to nine typed references: the
 * root itself as container, two dividers, an emergency item with its info text, a guideline, a
 * share-ride item, a title and a footer divider. bind takes container straight from the root, then
 * looks up eight ids in order. It builds the object only when all eight are found, and otherwise
 * throws a NullPointerException that names the first missing id.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnodor.R;

public final class EmergencyShareBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The same object as rootView, so the root is reachable both through getRoot and through this
   * public field.
   */
  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final View divider1;

  @NonNull
  public final View divider2;

  @NonNull
  public final LinearLayoutCompat emergencyItem;

  @NonNull
  public final AppCompatTextView emergencyItemInfo;

  /**
   * The guideline is looked up like any other child and is just as required; a layout without id
   * guideline makes bind throw.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final LinearLayoutCompat shareRideItem;

  @NonNull
  public final AppCompatTextView titleText;

  /**
   * Bound from id view3, just as divider1 and divider2 come from ids divider_1 and divider_2.
   */
  @NonNull
  public final View footerDivider;

  private EmergencyShareBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout container,
      @NonNull View divider1, @NonNull View divider2, @NonNull LinearLayoutCompat emergencyItem,
      @NonNull AppCompatTextView emergencyItemInfo, @NonNull Guideline guideline,
      @NonNull LinearLayoutCompat shareRideItem, @NonNull AppCompatTextView title,
      @NonNull View view3) {
    this.rootView = rootView;
    this.container = container;
    this.divider1 = divider1;
    this.divider2 = divider2;
    this.emergencyItem = emergencyItem;
    this.emergencyItemInfo = emergencyItemInfo;
    this.guideline = guideline;
    this.shareRideItem = shareRideItem;
    this.titleText = title;
    this.footerDivider = view3;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmergencyShareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmergencyShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.emergency_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmergencyShareBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    missingId: {
      // The root is not searched for by id but cast directly, so a root that is not a
      // RelativeLayout throws ClassCastException here, before any lookup and before id is
      // assigned.
      RelativeLayout container = (RelativeLayout) rootView;

      id = R.id.divider_1;
      View divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }

      id = R.id.divider_2;
      View divider2 = ViewBindings.findChildViewById(rootView, id);
      if (divider2 == null) {
        break missingId;
      }

      id = R.id.emergencyItem;
      LinearLayoutCompat emergencyItem = ViewBindings.findChildViewById(rootView, id);
      if (emergencyItem == null) {
        break missingId;
      }

      id = R.id.emergencyItemInfo;
      AppCompatTextView emergencyItemInfo = ViewBindings.findChildViewById(rootView, id);
      if (emergencyItemInfo == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.shareRideItem;
      LinearLayoutCompat shareRideItem = ViewBindings.findChildViewById(rootView, id);
      if (shareRideItem == null) {
        break missingId;
      }

      // The field is titleText, but the id and the constructor parameter are both named title.
      id = R.id.title;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.view3;
      View footerDivider = ViewBindings.findChildViewById(rootView, id);
      if (footerDivider == null) {
        break missingId;
      }

      // rootView and container are passed as the same object.
      return new EmergencyShareBinding((RelativeLayout) rootView, container, divider1, divider2,
          emergencyItem, emergencyItemInfo, guideline, shareRideItem, titleText, footerDivider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
