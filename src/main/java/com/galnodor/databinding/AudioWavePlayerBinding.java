/*
 * Holds typed references to a LinearLayoutCompat root and its duration label, play button and
 * AudioWaveView wave, built from an inflated layout. inflate creates the tree and hands it to
 * bind. bind resolves each child by ID in a fixed order and constructs the binding only if all
 * three are found.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnodor.R;

import rm.com.audiowave.AudioWaveView;

public final class AudioWavePlayerBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView durationTextView;

  @NonNull
  public final AppCompatImageButton playButton;

  @NonNull
  public final AudioWaveView wave;

  private AudioWavePlayerBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextView durationTextView, @NonNull AppCompatImageButton playButton,
      @NonNull AudioWaveView wave) {
    this.rootView = rootView;
    this.durationTextView = durationTextView;
    this.playButton = playButton;
    this.wave = wave;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static AudioWavePlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AudioWavePlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here lets parent provide layout params without adding the view; the explicit
    // addView afterwards does the attaching, so a null parent with attachToParent true throws.
    View root = inflater.inflate(2131492941, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AudioWavePlayerBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block acts as a shared failure exit: any null lookup breaks out with id still
    // holding that view's ID, so the first missing child in durationTextView, playButton, wave
    // order is the one reported.
    missingId: {
      id = R.id.durationTextView;
      TextView durationTextView = ViewBindings.findChildViewById(rootView, id);
      if (durationTextView == null) {
        break missingId;
      }

      id = R.id.playButton;
      AppCompatImageButton playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.wave;
      AudioWaveView wave = ViewBindings.findChildViewById(rootView, id);
      if (wave == null) {
        break missingId;
      }

      return new AudioWavePlayerBinding((LinearLayoutCompat) rootView, durationTextView, playButton,
          wave);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
