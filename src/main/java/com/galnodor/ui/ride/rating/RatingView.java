/*
 * Callbacks for rating a ride held as a ParseObject: achievement tags, badge, score with comment,
 * star value, and the skip, thanks, error and submitting states.
 */
package com.galnodor.ui.ride.rating;

import org.jetbrains.annotations.NotNull;

import com.galnodor.models.Achievement;
import com.parse.ParseObject;

import java.util.List;

public interface RatingView {
    void showRide(@NotNull ParseObject ride);
    void showTags(@NotNull List<Achievement> tags);
    void showBadge(int count);
    void showRating(double score, @NotNull String comment);
    /**
     * Score is a double, so values between whole stars can be passed.
     */
    void setStars(double score);
    void showSkip();
    void showThanks();
    void showError();
    void showSubmitting();
}
