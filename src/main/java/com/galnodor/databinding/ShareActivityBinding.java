/*
 * Declares the typed view fields for a data-binding layout; instances come from ViewDataBinding's
 * inflate and bind helpers rather than from a constructor here. The overloads without a component
 * fetch DataBindingUtil's default component and delegate to the deprecated overloads that take
 * one. Those pass a single fixed layout id to ViewDataBinding and cast the result, so the concrete
 * class created for that layout must extend this type.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * Abstract with no getRoot of its own; the root is held and returned by ViewDataBinding.
 */
public abstract class ShareActivityBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final CardView shareButton;

  @NonNull
  public final CardView shareCard;

  @NonNull
  public final TextView copyButton;

  @NonNull
  public final TextView idClientText;

  @NonNull
  public final ImageView shareImage;

  @NonNull
  public final LinearLayout pageToolbar;

  @NonNull
  public final TextView shareText;

  @NonNull
  public final TextView referralMessage;

  /**
   * Callable only from subclasses; ViewDataBinding receives the component, root and field count
   * first, then the views are stored as given, with no null checks here.
   */
  protected ShareActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton backButton, CardView shareButton, CardView shareCard, TextView copyButton,
      TextView idClientText, ImageView shareImage, LinearLayout pageToolbar, TextView shareText,
      TextView referralMessage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.shareButton = shareButton;
    this.shareCard = shareCard;
    this.copyButton = copyButton;
    this.idClientText = idClientText;
    this.shareImage = shareImage;
    this.pageToolbar = pageToolbar;
    this.shareText = shareText;
    this.referralMessage = referralMessage;
  }

  @NonNull
  public static ShareActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * A non-null root with attachToRoot false still lets the root supply layout params for the
   * inflated view.
   */
  @NonNull
  public static ShareActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * All inflate and bind entry points share one layout id. A view passed to bind must come
   * from that layout, or the cast fails.
   */
  @Deprecated
  @NonNull
  public static ShareActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ShareActivityBinding) ViewDataBinding.inflateInternal(inflater, 2131492923, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ShareActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (ShareActivityBinding) ViewDataBinding.inflateInternal(inflater, 2131492923, null, false, component);
  }

  /**
   * Uses the default component, so bindings made here and through inflate(inflater) share the same
   * component.
   */
  public static ShareActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ShareActivityBinding bind(@NonNull View view, @Nullable Object component) {
    // Delegates to ViewDataBinding's static bind with the component first; the layout id selects
    // which binding to create for the view.
    return (ShareActivityBinding)bind(component, view, 2131492923);
  }
}
