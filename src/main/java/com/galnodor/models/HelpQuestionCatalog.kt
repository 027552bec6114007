/*
 * HelpQuestionCatalog builds a fixed list of help topics. Each topic pairs a machine-readable type
 * key with a string resource ID for its title. Every read of questions builds a new list, so
 * callers can change the list they get back without affecting later reads.
 */
package com.galnodor.models

import com.galnodor.R

class HelpQuestionCatalog {
    /**
     * title holds an Android string resource ID, not text. It must be resolved through a Context
     * before it is shown. The default of 0 is not a valid resource.
     */
    data class HelpQuestion(
        var type: String = "",
        var title: Int = 0,
    )

    /**
     * A fresh ArrayList is made on each access, so edits made by a caller are never kept. The
     * entries come out in the order they are added below, not in the order of the resource
     * suffixes: for example, quest_txt_4 comes first and quest_txt_0 sixth.
     */
    val questions: ArrayList<HelpQuestion>
        get() {
            val list: ArrayList<HelpQuestion> = ArrayList<HelpQuestion>()
            /**
             * The type strings are plain literals, and nothing in this class checks that each one
             * is unique.
             */
            list.add(HelpQuestion(
                type = "review_my_cancellation_fee",
                title = R.string.quest_txt_4
            ))
            list.add(HelpQuestion(
                type = "revision_of_values_or_rates",
                title = R.string.quest_txt_5
            ))
            list.add(HelpQuestion(
                type = "i_got_involved_in_an_accident",
                title = R.string.quest_txt_1
            ))
            list.add(HelpQuestion(
                type = "lost_items",
                title = R.string.quest_txt_3
            ))
            list.add(HelpQuestion(
                type = "i_had_a_security_problem",
                title = R.string.quest_txt_2
            ))
            list.add(HelpQuestion(
                type = "drivers_opinions",
                title = R.string.quest_txt_0
            ))
            list.add(HelpQuestion(
                type = "my_vehicle_was_not_as_i_expected",
                title = R.string.quest_txt_22
            ))
            list.add(HelpQuestion(
                type = "something_different_happened",
                title = R.string.quest_txt_8
            ))
            list.add(HelpQuestion(
                type = "emergency",
                title = R.string.quest_txt_555
            ))
            list.add(HelpQuestion(
                type = "my_driver_or_vehicle_does_not_match_what_the_app_showed_me",
                title = R.string.quest_txt_333
            ))
            list.add(HelpQuestion(
                type = "the_amount_charged_in_cash_was_higher_than_i_expected",
                title = R.string.quest_txt_9
            ))
            list.add(HelpQuestion(
                type = "my_trip_by_card_or_credit_was_charged_twice",
                title = R.string.quest_txt_444
            ))
            /**
             * Twelve entries are returned.
             */
            return list
        }
}
