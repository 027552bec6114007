/*
 * Callbacks for a playback control: playing and paused states, a progress value and duration text.
 */
package com.galnodor.ui.chat;

import org.jetbrains.annotations.NotNull;

public interface ChatInputView {
    void showPlaying();
    void showPaused();
    void setProgress(float progress);
    void showDuration(@NotNull String it);
}
