/*
 * Gives typed, non-null access to the views of one layout whose root is a RelativeLayout,
 * including a nested AudioWavePlayerBinding built from one child view. inflate inflates the layout
 * and passes the root to bind. bind finds the four children in order, wraps the audio player child
 * in its own binding, and builds this binding only when all four are present.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class VoiceMessageItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Holds a whole binding rather than a view, created by AudioWavePlayerBinding.bind from one
   * child of the root.
   */
  @NonNull
  public final AudioWavePlayerBinding audioPlayer;

  @NonNull
  public final RelativeLayout messageContainer;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final TextView messageTimeText;

  private VoiceMessageItemBinding(@NonNull RelativeLayout rootView,
      @NonNull AudioWavePlayerBinding audioPlayer, @NonNull RelativeLayout messageContainer,
      @NonNull TextView messageTextView, @NonNull TextView messageTimeTextView) {
    this.rootView = rootView;
    this.audioPlayer = audioPlayer;
    this.messageContainer = messageContainer;
    this.messageText = messageTextView;
    this.messageTimeText = messageTimeTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VoiceMessageItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VoiceMessageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the code below so that the inflater returns the inflated root, not the
    // parent.
    View root = inflater.inflate(2131492933, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VoiceMessageItemBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its ID for the error message.
    int id;
    missingId: {
      id = 2131296389;
      // Looked up as a plain View because only AudioWavePlayerBinding.bind needs its concrete
      // type.
      View audioPlayer = ViewBindings.findChildViewById(rootView, id);
      if (audioPlayer == null) {
        break missingId;
      }
      // Built right after the lookup, so this nested bind runs before the other three IDs are
      // checked, even if one of them later proves absent.
      AudioWavePlayerBinding binding_audioPlayer = AudioWavePlayerBinding.bind(audioPlayer);

      id = 2131296900;
      RelativeLayout messageContainer = ViewBindings.findChildViewById(rootView, id);
      if (messageContainer == null) {
        break missingId;
      }

      id = 2131296901;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = 2131296902;
      TextView messageTimeText = ViewBindings.findChildViewById(rootView, id);
      if (messageTimeText == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root; the nested binding is stored in place of the raw
      // audio player view.
      return new VoiceMessageItemBinding((RelativeLayout) rootView, binding_audioPlayer,
          messageContainer, messageText, messageTimeText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
