/*
 * Lets ViewModelProvider create FeedbackViewModel with a repository argument; any other requested
 * class throws IllegalArgumentException.
 */
package com.ixtetor.reguider.android.feature.feedback.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.ixtetor.reguider.android.domain.repository.FeedbackRepository

class FeedbackViewModelFactory(
    private val feedbackRepository: FeedbackRepository
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(FeedbackViewModel::class.java)) {
            // The unchecked cast holds because the check above means T is FeedbackViewModel or one
            // of its supertypes.
            return FeedbackViewModel(feedbackRepository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
