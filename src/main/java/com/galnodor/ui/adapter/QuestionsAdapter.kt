/*
 * Shows help questions as titled rows in a RecyclerView and passes the question of a tapped row to
 * itemClickListener.onValue. Each bind sets the row's title and a new click listener that captures
 * that row's question.
 */
package com.galnodor.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galnodor.databinding.QuestionTitleBinding
import com.galnodor.models.HelpQuestionCatalog.HelpQuestion

class QuestionsAdapter(
    questionsList: ArrayList<HelpQuestion>,
    private val itemClickListener: ValueCallback<HelpQuestion>
) :
    RecyclerView.Adapter<QuestionsAdapter.QuestionViewHolder>() {

    /**
     * Holds the same list reference passed to the constructor; the row count and every bind read
     * from it.
     */
    private var questions: ArrayList<HelpQuestion> = questionsList

    inner class QuestionViewHolder(private val binding: QuestionTitleBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(question: HelpQuestion) {
            val ctx = binding.root.context
            // title is a string resource id, resolved against the row's context.
            binding.questionTitle.text = ctx.getString(question.title)
        }
    }

    override fun onBindViewHolder(holder: QuestionViewHolder, position: Int) {
        if (questions.isNotEmpty()){
            val question = questions[position]
            holder.bind(question)
            // The listener is replaced on each bind, so a recycled row reports the question it was
            // last bound to.
            holder.itemView.setOnClickListener { onQuestionClicked(question) }
        }
    }

    private fun onQuestionClicked(question: HelpQuestion){
        itemClickListener.onValue(question)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuestionViewHolder {
        val binding = QuestionTitleBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return QuestionViewHolder(binding)
    }

    override fun getItemCount(): Int = questions.size

}
