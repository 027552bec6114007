/*
 * Shows the help questions for one ride and opens a web help form for the question the user taps.
 * onCreate inflates the layout and asks RideHelpPresenter to load questions for the ride status
 * passed in the launching intent. The presenter calls back showQuestionsList, which builds the
 * adapter and flips the view to show it. Tapping a row reaches onValue, which forwards the ride id
 * and ride info extras set by newIntent, plus the question's title and type, to
 * RideHelpWebActivity.
 */
package com.galnodor.ui.ridehelp

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import com.galnodor.databinding.RideHelpBinding
import com.galnodor.models.HelpQuestionCatalog
import com.galnodor.ui.adapter.QuestionsAdapter
import com.galnodor.ui.adapter.ValueCallback
import com.galnodor.ui.base.BaseActivity
import com.galnodor.ui.ridehelp.web.RideHelpWeb
import com.galnodor.ui.ridehelp.web.RideHelpWebActivity

class RideHelpActivity : BaseActivity(), RideHelpView, ValueCallback<HelpQuestionCatalog.HelpQuestion> {
    private lateinit var binding: RideHelpBinding
    /**
     * Created with this activity as its view, so presenter callbacks such as showQuestionsList
     * arrive on the methods below.
     */
    private val presenter = RideHelpPresenter(this)
    private var adapter: QuestionsAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = RideHelpBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initViews()
        presenter.loadQuestions(intent.getStringExtra("status"))
    }

    private fun initViews() {
        Log.d(TAG, "initViews")
        binding.backButton.setOnClickListener {
            onBackPressed()
        }
    }

    override fun showQuestionsList(listQuestions: List<HelpQuestionCatalog.HelpQuestion>) {
        Log.d(TAG, "showQuestionsList")
        // Copies the list into an ArrayList for the adapter and registers this activity as the
        // callback that receives tapped questions through onValue.
        adapter = QuestionsAdapter(ArrayList(listQuestions), this)
        displayQuestions()
    }

    private fun displayQuestions() {
        binding.questionsList.adapter = adapter
        // Advances the flipper to its next child each time a list arrives.
        binding.helpFlipper.showNext()
    }

    override fun onValue(item: HelpQuestionCatalog.HelpQuestion) {
        Log.d(TAG, "onItemClick")

        val intent = Intent(this, RideHelpWebActivity::class.java)
        // Both ride extras are read back from this activity's own intent, so they pass through
        // unchanged from newIntent.
        intent.putExtra("rideId", getIntent().getStringExtra("rideId"))
        intent.putExtra("rideInfo", getIntent().getParcelableExtra<Parcelable>("rideInfo"))
        intent.putExtra("questionTitle", item.title)
        intent.putExtra("questionType", item.type)
        startActivity(intent)
    }

    companion object {
        const val TAG = "RideHelpActivity"

        fun newIntent(context: Context, rideId: String, rideInfo: RideHelpWeb.RideInfo, status: String?): Intent {
            return Intent(context, RideHelpActivity::class.java).apply {
                putExtra("rideId", rideId)
                putExtra("rideInfo", rideInfo)
                putExtra("status", status)
            }
        }
    }
}
