/*
 * Builds the help question list for a ride off the UI thread and hands it to the view.
 * loadQuestions starts a coroutine through BasePresenter's launch and filters the catalog by ride
 * status. It then posts either showQuestionsList or showError back on the main thread.
 */
package com.galnodor.ui.ridehelp

import android.util.Log
import base.BasePresenter
import com.galnodor.R
import com.galnodor.data.RideStatus
import com.galnodor.models.HelpQuestionCatalog
import com.galnodor.utils.runOnMain as onMainThread
import kotlinx.coroutines.launch

class RideHelpPresenter(val view: RideHelpView): BasePresenter() {
    companion object {
        const val TAG = "RideHelpPresenter"
    }

    fun loadQuestions(status: String?) {
        Log.d(TAG, "loadQuestions")

        launch {
            try {
                val catalog = HelpQuestionCatalog()
                var filteredQuestions = catalog.questions

                // The cancellation fee question is only kept for ACCEPTED rides
                if (status != RideStatus.ACCEPTED) {
                    filteredQuestions = ArrayList(filteredQuestions.filter {
                        it.type != "review_my_cancellation_fee" })
                }

                // An empty result and any exception thrown in this block both end in the same
                // error message.
                if (filteredQuestions.isNotEmpty()) {
                    onMainThread {
                        view.showQuestionsList(filteredQuestions)
                    }
                } else {
                    onMainThread {
                        view.showError(R.string.ride_not_valid_for_help)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                onMainThread {
                    view.showError(R.string.ride_not_valid_for_help)
                }
            }
        }
    }
}
