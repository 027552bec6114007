/*
 * Single callback, beyond BaseView, that lists help questions from HelpQuestionCatalog.
 */
package com.galnodor.ui.ridehelp;

import org.jetbrains.annotations.NotNull;

import base.BaseView;
import com.galnodor.models.HelpQuestionCatalog;

import java.util.List;

public interface RideHelpView extends BaseView {
    void showQuestionsList(@NotNull List<HelpQuestionCatalog.HelpQuestion> questions);
}
