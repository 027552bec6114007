package com.galnodor.ui.chat;

import annotations.NotNull;

/**
 * Chat input callbacks; progress is passed as a float.
 */
public interface ChatInputView {
    void showTyping();
    void hideTyping();
    void setProgress(float progress);
    void showText(@NotNull String it);
}
