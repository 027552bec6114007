/*
 * Holds direct references to the nineteen child views of the chat_screen layout, whose root is a
 * ConstraintLayout, so callers reach them as typed fields instead of repeated lookups. Both
 * inflate overloads end in bind. bind resolves every view by id in a fixed order and only then
 * calls the private constructor, so an instance exists only when all nineteen views were found.
 * The first id that cannot be found stops binding with a NullPointerException naming that
 * resource, and later ids are not checked.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.galnodor.R;
import com.galnodor.ui.customviews.PulseButtonView;

public final class ChatScreenBinding implements ViewBinding {
  /**
   * Root of the bound hierarchy, exposed only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Public fields are named for their role, not for their layout ids; bind shows which id feeds
   * each one, for example actionsContainer comes from actionsChatContainer and appBar from
   * driverContainer.
   */
  @NonNull
  public final LinearLayout actionsContainer;

  @NonNull
  public final ConstraintLayout audioRecordingContainer;

  @NonNull
  public final Button backButton;

  @NonNull
  public final Button callButton;

  @NonNull
  public final PulseButtonView sendVoiceButton;

  @NonNull
  public final RecyclerView messagesList;

  @NonNull
  public final RecyclerView suggestionsList;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final AppCompatEditText messageInput;

  @NonNull
  public final AppCompatImageView profileImage;

  @NonNull
  public final LinearLayoutCompat audioSendingLayout;

  @NonNull
  public final TextView slideCancelText;

  @NonNull
  public final ProgressBar loadingProgress;

  @NonNull
  public final AppCompatImageButton sendButton;

  @NonNull
  public final CardView sendContainer;

  @NonNull
  public final TextView durationText;

  @NonNull
  public final TextView driverNameText;

  /**
   * Bound from id view2, while bottomSeparator is bound from id view3.
   */
  @NonNull
  public final View topSeparator;

  @NonNull
  public final View bottomSeparator;

  /**
   * Private, so bind is the only caller, and it calls this only after every view is checked. The
   * parameters carry the layout id names and are stored under the field names. backButton and
   * callButton are both Button, and messagesList and suggestionsList are both RecyclerView, so
   * swapping either pair in bind would compile yet bind the wrong views.
   */
  private ChatScreenBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout actionsChatContainer,
      @NonNull ConstraintLayout audioRecordingContainer, @NonNull Button btBack,
      @NonNull Button btCallOnChat, @NonNull PulseButtonView btnSendVoiceMessage,
      @NonNull RecyclerView chatMessagesRecyclerView, @NonNull RecyclerView chatSuggestionRecyclerView,
      @NonNull AppBarLayout driverContainer, @NonNull AppCompatEditText editMessageView,
      @NonNull AppCompatImageView imgProfile, @NonNull LinearLayoutCompat layoutSendingAudio,
      @NonNull TextView layoutSlideCancel, @NonNull ProgressBar loadingMessages,
      @NonNull AppCompatImageButton sendMessageBtn, @NonNull CardView sendMessageContainer,
      @NonNull TextView tvDuration, @NonNull TextView txtDriverName, @NonNull View view2,
      @NonNull View view3) {
    this.rootView = rootView;
    this.actionsContainer = actionsChatContainer;
    this.audioRecordingContainer = audioRecordingContainer;
    this.backButton = btBack;
    this.callButton = btCallOnChat;
    this.sendVoiceButton = btnSendVoiceMessage;
    this.messagesList = chatMessagesRecyclerView;
    this.suggestionsList = chatSuggestionRecyclerView;
    this.appBar = driverContainer;
    this.messageInput = editMessageView;
    this.profileImage = imgProfile;
    this.audioSendingLayout = layoutSendingAudio;
    this.slideCancelText = layoutSlideCancel;
    this.loadingProgress = loadingMessages;
    this.sendButton = sendMessageBtn;
    this.sendContainer = sendMessageContainer;
    this.durationText = tvDuration;
    this.driverNameText = txtDriverName;
    this.topSeparator = view2;
    this.bottomSeparator = view3;
  }

  /**
   * Returns the very view passed to bind, typed as ConstraintLayout.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root's layout_ attributes have no parent to
   * resolve against, and the caller must add the root itself.
   */
  @NonNull
  public static ChatScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is passed to the inflater only so the root gets layout parameters that suit it.
   * Attachment is always deferred and done by an explicit addView when attachToParent is true, so
   * a null parent works only when attachToParent is false.
   */
  @NonNull
  public static ChatScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.chat_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attachment, so if a view is missing the exception is thrown with the root
    // already added to the parent.
    return bind(root);
  }

  @NonNull
  public static ChatScreenBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Labeled block: each break skips the constructor call and falls through to the error path
    // below, with id still holding the id that failed.
    missingId: {
      // Each step assigns id before its lookup; if the order were reversed, the error message
      // would name the previous view, which was already found.
      id = R.id.actionsChatContainer;
      LinearLayout actionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (actionsContainer == null) {
        break missingId;
      }

      id = R.id.audioRecordingContainer;
      ConstraintLayout audioRecordingContainer = ViewBindings.findChildViewById(rootView, id);
      if (audioRecordingContainer == null) {
        break missingId;
      }

      id = R.id.btBack;
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.btCallOnChat;
      Button callButton = ViewBindings.findChildViewById(rootView, id);
      if (callButton == null) {
        break missingId;
      }

      id = R.id.btnSendVoiceMessage;
      PulseButtonView sendVoiceButton = ViewBindings.findChildViewById(rootView, id);
      if (sendVoiceButton == null) {
        break missingId;
      }

      id = R.id.chatMessagesRecyclerView;
      RecyclerView messagesList = ViewBindings.findChildViewById(rootView, id);
      if (messagesList == null) {
        break missingId;
      }

      id = R.id.chatSuggestionRecyclerView;
      RecyclerView suggestionsList = ViewBindings.findChildViewById(rootView, id);
      if (suggestionsList == null) {
        break missingId;
      }

      id = R.id.driverContainer;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.editMessageView;
      AppCompatEditText messageInput = ViewBindings.findChildViewById(rootView, id);
      if (messageInput == null) {
        break missingId;
      }

      id = R.id.imgProfile;
      AppCompatImageView profileImage = ViewBindings.findChildViewById(rootView, id);
      if (profileImage == null) {
        break missingId;
      }

      id = R.id.layoutSendingAudio;
      LinearLayoutCompat audioSendingLayout = ViewBindings.findChildViewById(rootView, id);
      if (audioSendingLayout == null) {
        break missingId;
      }

      id = R.id.layoutSlideCancel;
      TextView slideCancelText = ViewBindings.findChildViewById(rootView, id);
      if (slideCancelText == null) {
        break missingId;
      }

      id = R.id.loadingMessages;
      ProgressBar loadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgress == null) {
        break missingId;
      }

      id = R.id.sendMessageBtn;
      AppCompatImageButton sendButton = ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }

      id = R.id.sendMessageContainer;
      CardView sendContainer = ViewBindings.findChildViewById(rootView, id);
      if (sendContainer == null) {
        break missingId;
      }

      id = R.id.tvDuration;
      TextView durationText = ViewBindings.findChildViewById(rootView, id);
      if (durationText == null) {
        break missingId;
      }

      id = R.id.txtDriverName;
      TextView driverNameText = ViewBindings.findChildViewById(rootView, id);
      if (driverNameText == null) {
        break missingId;
      }

      // The two separators are checked last. For example, if the layout lacks both view2 and
      // view3, the break at view2 fires first and the message names view2.
      id = R.id.view2;
      View topSeparator = ViewBindings.findChildViewById(rootView, id);
      if (topSeparator == null) {
        break missingId;
      }

      id = R.id.view3;
      View bottomSeparator = ViewBindings.findChildViewById(rootView, id);
      if (bottomSeparator == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups succeeded. The cast throws ClassCastException if
      // rootView is not a ConstraintLayout, so a view passed straight to bind must be the root of
      // this layout.
      return new ChatScreenBinding((ConstraintLayout) rootView, actionsContainer,
          audioRecordingContainer, backButton, callButton, sendVoiceButton, messagesList,
          suggestionsList, appBar, messageInput, profileImage, audioSendingLayout,
          slideCancelText, loadingProgress, sendButton, sendContainer, durationText,
          driverNameText, topSeparator, bottomSeparator);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message, and
    // throws Resources.NotFoundException instead if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null means callers never receive a partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
