/*
 * Immutable form state; FeedbackViewModel changes it only by copying, and dismissDialog resets
 * dialogMessage to null.
 */
package com.ixtetor.reguider.android.feature.feedback.ui

data class FeedbackUiState(
    val description: String = "",
    val contact: String = "",
    val isSubmitting: Boolean = false,
    val dialogMessage: String? = null
)
