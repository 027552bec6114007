/*
 * Callbacks for a retrospective screen: share failure, caption, a list of Android photo Uris and a
 * title.
 */
package com.galnodor.ui.retrospective;

import org.jetbrains.annotations.NotNull;

import android.net.Uri;

import java.util.ArrayList;

public interface RetrospectiveView {
    void showShareFailMessage();
    void showCaption(@NotNull String title, @NotNull String drop);
    void showPhotos(@NotNull ArrayList<Uri> photos);
    void showTitle(@NotNull String title);
}
