/*
 * Callbacks, on top of BaseView, for a chat screen: loading state, messages from ChatManager, a
 * title from a Driver, warnings, duration text, a speech explanation dialog, a ride and incoming
 * messages.
 */
package com.galnodor.ui.chat;

import org.jetbrains.annotations.NotNull;

import base.BaseView;
import com.galnodor.core.ChatManager;
import com.galnodor.models.Driver;
import com.galnodor.ui.adapter.ChatMessageAdapter;

import java.util.ArrayList;

public interface ChatScreen extends BaseView {
    void showLoading();
    void hideLoading();
    void showMessages(@NotNull ArrayList<ChatManager.ChatMessage> it);
    void showTitle(@NotNull Driver it);
    void showWarning(@NotNull String it);
    /**
     * Takes an int, where showWarning takes the text itself.
     */
    void showWarningRes(int it);
    void showDurationText(@NotNull String it);
    void showExplainSpeechDialog();
    void showRide(@NotNull String it);
    /**
     * Takes raw image bytes, a long index and the ChatMessageAdapter view holder that the call
     * concerns.
     */
    void uploadAttachment(@NotNull byte[] image, long index, @NotNull ChatMessageAdapter.ChatMessageViewHolder holder);
    void showIncomingMessage(@NotNull ChatManager.ChatMessage it);
}
