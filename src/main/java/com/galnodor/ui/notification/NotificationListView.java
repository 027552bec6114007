/*
 * Callbacks for a notification list: showNotifications shows a list, appendNotifications adds a
 * further batch, plus empty and loading states.
 */
package com.galnodor.ui.notification;

import org.jetbrains.annotations.NotNull;

import com.galnodor.models.PushNotification;

import java.util.List;

public interface NotificationListView {
    void showNotifications(@NotNull List<PushNotification> notifications);
    void showEmpty();
    void showLoading();
    void appendNotifications(@NotNull List<PushNotification> notifications);
}
