/*
 * Builds page-specific tutorial tooltips over views of an activity and passes them to the
 * spotlight library through its builders, recording in PassengerPreferences which steps were seen
 * or skipped. showPageSpotlight checks the preferences and, after a delay, calls showStepsForPage,
 * which calls addStep for each unseen TutorialStep of the page. addStep inflates a tooltip and
 * wires its next and close buttons; when the target view exists, it also appends a target to
 * targets. startSpotlight then builds the spotlight object from that list. These steps share the
 * targets list and the lateinit spotlight field, so the button handlers depend on startSpotlight
 * having run, and stopSpotlight and clearSpotlight only act once it has.
 */
package com.galnodor.utils

import com.galnodor.R
import K0.a_2
import K0.c_2
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.galnodor.data.PassengerPreferences
import com.parse.ParseUser
import com.takusemba.spotlight.e
import com.takusemba.spotlight.g_2

/**
 * Wraps the given context as a ContextWrapper and keeps the same context as appContext, which
 * supplies inflation roots, strings, ScreenMetrics and TutorialStep shapes.
 */
class TutorialSpotlight(context: Context, private val activity: Activity, private val sessionManager: PassengerPreferences) : ContextWrapper(context) {
    private val appContext: Context = context

    private lateinit var spotlight: e
    /**
     * Grows with every addStep that yields a target and is emptied only by clearSpotlight, so
     * targets queued for an earlier page are still in it when startSpotlight runs again.
     */
    private val targets: ArrayList<g_2> = ArrayList()

    /**
     * The default shape is used when shape is null. Note that titleText is passed to
     * getSpotLight's titleText slot and detailText to its descriptionText slot, so each resource
     * id ends up on the text view matching its parameter name.
     */
    fun addStep(layoutInflater: LayoutInflater, view: View?, detailText: Int, titleText: Int, marginRatio: Double, step: String, shape: c_2? = a_2(100f)) {
        val spotlightView = getSpotLight(layoutInflater, marginRatio, titleText, detailText)

        val target = createTarget(view, step, spotlightView, shape)

        // A null view makes createTarget return null, so the step joins no tour and is never
        // marked shown; its tooltip and the listeners below are still created.
        if (target != null) {
            targets!!.add(target)
        }

        // Set action
        spotlightView.findViewById<View>(R.id.btn_next)!!.setOnClickListener { this.onNextClick(it) }
        // Both handlers use the lateinit spotlight field, so they rely on startSpotlight having
        // assigned it before the tooltip can be clicked; close also calls skipSpotlight on the
        // preferences.
        spotlightView.findViewById<View>(R.id.btn_close)!!.setOnClickListener { this.onDismissClick(it) }
    }

    private fun getSpotLight(layoutInflater: LayoutInflater, marginRatio: Double, titleText: Int, descriptionText: Int): View {
        // With a non-null root, inflate attaches the layout to this new FrameLayout and returns
        // the FrameLayout, so the lookups below search inside it and the container can take
        // FrameLayout.LayoutParams.
        val spotlightView: View = layoutInflater.inflate(R.layout.spotlight_tooltip_layout, FrameLayout(appContext))
        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Only the top margin is set, from ScreenMetrics and marginRatio; the steps pass 0.6 or
        // 0.12.
        params.setMargins(0, ScreenMetrics(appContext).getHeightByRatioInt(marginRatio), 0, 0)

        // getText keeps any styling in the string resource, unlike getString.
        spotlightView.findViewById<TextView>(R.id.tv_title)!!.text = appContext.getText(titleText)
        spotlightView.findViewById<TextView>(R.id.tv_description)!!.text = appContext.getText(descriptionText)
        spotlightView.findViewById<RelativeLayout>(R.id.container)!!.layoutParams = params

        // Setting a listener makes the root clickable, so taps on the tooltip outside its buttons
        // go to this no-op handler.
        spotlightView.setOnClickListener { this.consumeClick(it) }
        return spotlightView
    }

    private fun consumeClick(view: View) {
        // Consume click
    }

    private fun onNextClick(view: View) {
        spotlight.k()
    }

    private fun onDismissClick(view: View) {
        sessionManager.skipSpotlight()
        spotlight.i()
    }

    private fun createTarget(view: View?, tag: String, spotlightView: View, shape: c_2?): g_2? {
        if (view == null)
            return null

        // The ?: fallback gives a_2(100f) when shape is null. That is how CreateYourAccount, whose
        // createShape returns null, gets this shape even though addStep's own default is never
        // used for it.
        val builder = g_2.a_2()
            .d(view)
            .h(shape ?: a_2(100f))
            .e(J0.d(100f, 200f, Color.argb(60, 255, 255,255)))
            .g(spotlightView)
            .f(object : com.takusemba.spotlight.c_2 {
                // Saving the tag here is what makes showStepsForPage leave this step out on later
                // calls.
                override fun a() {
                    // Mark spotlight step as seen
                    sessionManager.setSpotlightStepShown(tag)
                }

                override fun b() {
                    // Nothing to do here
                }
            })

        return builder.a()
    }

    /**
     * With no targets nothing is built and spotlight stays unassigned, which is why clearSpotlight
     * and stopSpotlight check isInitialized.
     */
    fun startSpotlight() {
        if (targets!!.size > 0) {
            spotlight = e.a_2(activity!!)
                .c(Color.parseColor("#BF000000"))
                .h(targets!!)
                .f(1000L)
                .b(DecelerateInterpolator(2f))
                .a()
        }
    }

    /**
     * targets is emptied only when spotlight exists; before any startSpotlight build, queued
     * targets stay.
     */
    fun clearSpotlight() {
        if (::spotlight.isInitialized) {
            spotlight.i()
            targets!!.clear()
        }
    }

    fun getActivity(): Activity {
        return activity
    }

    /**
     * Returns the constructor context, not the activity.
     */
    fun getContext(): Context {
        return appContext
    }

    fun getSessionManager(): PassengerPreferences {
        return sessionManager
    }

    fun showPageSpotlight(page: String, layoutInflater: LayoutInflater, delay: Long) {
        // Returns early when the local config turns spotlight off or a last ride id is present. A
        // null or "" from getLastRideId lets the tutorial run, while "abc" makes ?.isEmpty() false
        // and so returns.
        if (!sessionManager.getLocalConfig().isSpotlightEnabled() || sessionManager.getLastRideId()?.isEmpty() == false) {
            return;
        }

        // The no-argument Handler binds to the calling thread's Looper, so this must run on a
        // thread that has one, usually the main thread; the steps are added there after delay
        // milliseconds.
        Handler().postDelayed({
            showStepsForPage(page, this, layoutInflater)
        }, delay)
    }

    /**
     * Calls o() only once startSpotlight has assigned the field.
     */
    fun stopSpotlight() {
        if (::spotlight.isInitialized) {
            spotlight.o()
        }
    }

    companion object {
        /**
         * Appends, in the order written, each step of the page whose tag is not marked shown, then
         * runs startSpotlight and stopSpotlight in that order. A page string other than the four
         * constants adds nothing, but the two calls still run on whatever targets holds.
         */
        private fun showStepsForPage(page: String, spotlight: TutorialSpotlight, layoutInflater: LayoutInflater) {
            when (page) {
                HOME_FRAGMENT_PAGE -> {
                    // Login state splits the home page: CreateYourAccount appears only with no
                    // current Parse user and SearchYourDestiny only with one, so one login state
                    // adds at most one home step.
                    if (!spotlight.getSessionManager().isSpotlightStepShown(TutorialStep.CreateYourAccount.getTag()) && ParseUser.getCurrentUser() == null) {
                        spotlight.addStep(layoutInflater, spotlight.activity.findViewById(TutorialStep.CreateYourAccount.getTargetViewId()),
                            TutorialStep.CreateYourAccount.getDescriptionRes(), TutorialStep.CreateYourAccount.getTitleRes(),
                            TutorialStep.CreateYourAccount.getRatio(), TutorialStep.CreateYourAccount.getTag(), TutorialStep.CreateYourAccount.createShape(spotlight.getContext()))
                    }
                    if (!spotlight.getSessionManager().isSpotlightStepShown(TutorialStep.SearchYourDestiny.getTag()) &&  ParseUser.getCurrentUser() != null){
                        spotlight.addStep(layoutInflater, spotlight.activity.findViewById(TutorialStep.SearchYourDestiny.getTargetViewId()),
                            TutorialStep.SearchYourDestiny.getDescriptionRes() , TutorialStep.SearchYourDestiny.getTitleRes(),
                            TutorialStep.SearchYourDestiny.getRatio(), TutorialStep.SearchYourDestiny.getTag(), TutorialStep.SearchYourDestiny.createShape(spotlight.getContext()))
                    }
                }
                RIDE_START_PAGE -> {
                    if (!spotlight.getSessionManager().isSpotlightStepShown(TutorialStep.ChooseYourService.getTag())) {
                        // activity.findViewById returns null when the id is not in the current
                        // layout. addStep then drops that step, but it stays unseen and is tried
                        // again next time.
                        spotlight.addStep(layoutInflater, spotlight.activity.findViewById(TutorialStep.ChooseYourService.getTargetViewId()), TutorialStep.ChooseYourService.getDescriptionRes(), TutorialStep.ChooseYourService.getTitleRes(),
                            TutorialStep.ChooseYourService.getRatio(), TutorialStep.ChooseYourService.getTag(), TutorialStep.ChooseYourService.createShape(spotlight.getContext()))
                    }
                    if (!spotlight.getSessionManager().isSpotlightStepShown(TutorialStep.ChooseYourPayment.getTag())) {
                        spotlight.addStep(layoutInflater, spotlight.activity.findViewById(TutorialStep.ChooseYourPayment.getTargetViewId()), TutorialStep.ChooseYourPayment.getDescriptionRes(), TutorialStep.ChooseYourPayment.getTitleRes(),
                            TutorialStep.ChooseYourPayment.getRatio(), TutorialStep.ChooseYourPayment.getTag(), TutorialStep.ChooseYourPayment.createShape(spotlight.getContext()))
                    }
                }
                RIDE_CONFIRM_PAGE -> {
                    // The confirm page offers up to three steps, each checked on its own, so a
                    // partly seen set adds only the remaining ones.
                    if (!spotlight.getSessionManager().isSpotlightStepShown(TutorialStep.ConfirmDepartureLocation.getTag())) {
                        spotlight.addStep(layoutInflater, spotlight.activity.findViewById(TutorialStep.ConfirmDepartureLocation.getTargetViewId()), TutorialStep.ConfirmDepartureLocation.getDescriptionRes(), TutorialStep.ConfirmDepartureLocation.getTitleRes(),
                            TutorialStep.ConfirmDepartureLocation.getRatio(),TutorialStep.ConfirmDepartureLocation.getTag(), TutorialStep.ConfirmDepartureLocation.createShape(spotlight.getContext()))
                    }
                    if (!spotlight.getSessionManager().isSpotlightStepShown(TutorialStep.PointOfReference.getTag())) {
                        spotlight.addStep(layoutInflater, spotlight.activity.findViewById(TutorialStep.PointOfReference.getTargetViewId()), TutorialStep.PointOfReference.getDescriptionRes(), TutorialStep.PointOfReference.getTitleRes(),
                            TutorialStep.PointOfReference.getRatio(), TutorialStep.PointOfReference.getTag(), TutorialStep.PointOfReference.createShape(spotlight.getContext()))
                    }
                    if (!spotlight.getSessionManager().isSpotlightStepShown(TutorialStep.AllReady.getTag())) {
                        spotlight.addStep(layoutInflater, spotlight.activity.findViewById(TutorialStep.AllReady.getTargetViewId()), TutorialStep.AllReady.getDescriptionRes(), TutorialStep.AllReady.getTitleRes(),
                            TutorialStep.AllReady.getRatio(), TutorialStep.AllReady.getTag(), TutorialStep.AllReady.createShape(spotlight.getContext()))
                    }
                }
                SEARCH_PAGE ->{
                    if (!spotlight.getSessionManager().isSpotlightStepShown(TutorialStep.WhereAreWeGoing.getTag())) {
                        spotlight.addStep(layoutInflater, spotlight.activity.findViewById(TutorialStep.WhereAreWeGoing.getTargetViewId()), TutorialStep.WhereAreWeGoing.getDescriptionRes(), TutorialStep.WhereAreWeGoing.getTitleRes(),
                            TutorialStep.WhereAreWeGoing.getRatio(),TutorialStep.WhereAreWeGoing.getTag(), TutorialStep.WhereAreWeGoing.createShape(spotlight.getContext()))
                    }
                }
            }
            // When targets is empty, startSpotlight builds nothing and stopSpotlight acts on any
            // spotlight left from an earlier build.
            spotlight.startSpotlight()
            spotlight.stopSpotlight()
        }

        /**
         * Callers must pass these exact strings, because when compares them with case-sensitive
         * equality.
         */
        const val HOME_FRAGMENT_PAGE: String = "HomeFragment"
        const val SEARCH_PAGE: String = "SearchActivity"
        const val RIDE_START_PAGE: String = "RideRequestActivityStart"
        const val RIDE_CONFIRM_PAGE: String = "RideRequestActivityConfirm"
    }

    /**
     * Each constant supplies one tooltip: a tag kept in preferences once seen, the id of the view
     * to highlight, the marginRatio for the tooltip's top margin, title and description string
     * ids, and a highlight shape. Tags are the preference keys, so changing one makes that step
     * count as unseen; the tags in use are 0 and 2 through 8.
     */
    enum class TutorialStep {
        CreateYourAccount {
            override fun getTag(): String {
                return "0"
            }
            override fun getTargetViewId(): Int {
                return R.id.container_login
            }
            override fun getRatio(): Double {
                return 0.6
            }
            override fun getTitleRes(): Int {
                return R.string.spotlight_tooltip_title_login
            }
            override fun getDescriptionRes(): Int {
                return R.string.spotlight_tooltip_description_login
            }
            // Null selects createTarget's a_2(100f) fallback instead of a rounded rectangle.
            override fun createShape(context: Context): Nothing? {
                return null
            }
        },
        SearchYourDestiny {
            override fun getTag(): String {
                return "2"
            }
            override fun getTargetViewId(): Int {
                return R.id.container_destination
            }
            override fun getRatio(): Double {
                return 0.6
            }
            override fun getTitleRes(): Int {
                return R.string.spotlight_tooltip_title_destination
            }
            override fun getDescriptionRes(): Int {
                return R.string.spotlight_tooltip_description_destination
            }
            override fun createShape(context: Context): RoundedRectShape {
                // The arguments are heightRatio, widthRatio and radius: 0.07 of height and 0.98 of
                // width through ScreenMetrics, with corner radius 10.
                return RoundedRectShape(0.07f, 0.98f, 10f, context)
            }
        },
        ChooseYourService {
            override fun getTag(): String {
                return "3"
            }
            override fun getTargetViewId(): Int {
                return R.id.container_service
            }
            // Ride-page steps use a top margin ratio of 0.12; home and search steps use 0.6.
            override fun getRatio(): Double {
                return 0.12
            }
            override fun getTitleRes(): Int {
                return R.string.spotlight_tooltip_title_service
            }
            override fun getDescriptionRes(): Int {
                return R.string.spotlight_tooltip_description_service
            }
            override fun createShape(context: Context): RoundedRectShape {
                // The tallest box of the set, with heightRatio 0.20.
                return RoundedRectShape(0.20f, 0.98f, 10f, context)
            }
        },
        ChooseYourPayment {
            override fun getTag(): String {
                return "4"
            }
            override fun getTargetViewId(): Int {
                return R.id.container_payment
            }
            override fun getRatio(): Double {
                return 0.12
            }
            override fun getTitleRes(): Int {
                return R.string.spotlight_tooltip_title_payment
            }
            override fun getDescriptionRes(): Int {
                return R.string.spotlight_tooltip_description_payment
            }
            override fun createShape(context: Context): RoundedRectShape {
                return RoundedRectShape(0.08f, 0.98f, 10f, context)
            }
        },
        ConfirmDepartureLocation {
            override fun getTag(): String {
                return "5"
            }
            override fun getTargetViewId(): Int {
                return R.id.et_from
            }
            override fun getRatio(): Double {
                return 0.12
            }
            override fun getTitleRes(): Int {
                return R.string.spotlight_tooltip_title_from
            }
            override fun getDescriptionRes(): Int {
                return R.string.spotlight_tooltip_description_from
            }
            override fun createShape(context: Context): RoundedRectShape {
                return RoundedRectShape(0.03f, 0.98f, 10f, context)
            }
        },
        PointOfReference {
            override fun getTag(): String {
                return "6"
            }
            override fun getTargetViewId(): Int {
                return R.id.container_reference_point
            }
            override fun getRatio(): Double {
                return 0.12
            }
            override fun getTitleRes(): Int {
                return R.string.spotlight_tooltip_title_reference_point
            }
            override fun getDescriptionRes(): Int {
                return R.string.spotlight_tooltip_description_reference_point
            }
            override fun createShape(context: Context): RoundedRectShape {
                // Width ratio 0.94 here, where the other rounded steps use 0.98.
                return RoundedRectShape(0.08f, 0.94f, 10f, context)
            }
        },
        AllReady {
            override fun getTag(): String {
                return "7"
            }
            override fun getTargetViewId(): Int {
                return R.id.container_send_ride_data
            }
            override fun getRatio(): Double {
                return 0.12
            }
            override fun getTitleRes(): Int {
                return R.string.spotlight_tooltip_title_all_ready
            }
            override fun getDescriptionRes(): Int {
                return R.string.spotlight_tooltip_description_all_ready
            }
            override fun createShape(context: Context): RoundedRectShape {
                return RoundedRectShape(0.06f, 0.98f, 10f, context)
            }
        },
        WhereAreWeGoing {
            override fun getTag(): String {
                return "8"
            }
            override fun getTargetViewId(): Int {
                return R.id.container_input
            }
            override fun getRatio(): Double {
                return 0.6
            }
            override fun getTitleRes(): Int {
                return R.string.spotlight_tooltip_title_whereAreWeGoing
            }
            override fun getDescriptionRes(): Int {
                return R.string.spotlight_tooltip_description_whereAreWeGoing
            }
            override fun createShape(context: Context): RoundedRectShape {
                return RoundedRectShape(0.1f, 0.98f, 10f, context)
            }
        };

        /**
         * Must stay unique, because it is the key for isSpotlightStepShown and
         * setSpotlightStepShown.
         */
        abstract fun getTag(): String

        abstract fun getTargetViewId(): Int

        /**
         * Passed to addStep as marginRatio.
         */
        abstract fun getRatio(): Double

        abstract fun getTitleRes(): Int

        abstract fun getDescriptionRes(): Int

        /**
         * Constants narrow the return type: Nothing? for CreateYourAccount and RoundedRectShape
         * for the rest.
         */
        abstract fun createShape(context: Context): c_2?
    }
}
