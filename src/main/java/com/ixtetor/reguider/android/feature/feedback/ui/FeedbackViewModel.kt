/*
 * Holds the feedback form in one StateFlow. submit checks the description, then in a coroutine
 * loads images through the caller's loader, caps their total size and sends trimmed text and
 * images to the repository, reporting errors and success in dialogMessage.
 */
package com.ixtetor.reguider.android.feature.feedback.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixtetor.reguider.android.domain.model.FeedbackImage
import com.ixtetor.reguider.android.domain.repository.FeedbackRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class FeedbackViewModel(
    private val feedbackRepository: FeedbackRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(FeedbackUiState())
    val uiState: StateFlow<FeedbackUiState> = _uiState.asStateFlow()

    fun updateDescription(value: String) {
        _uiState.update { it.copy(description = value) }
    }

    fun updateContact(value: String) {
        _uiState.update { it.copy(contact = value) }
    }

    fun dismissDialog() {
        _uiState.update { it.copy(dialogMessage = null) }
    }

    fun submit(loadImages: suspend () -> List<FeedbackImage>) {
        val snapshot = _uiState.value
        if (snapshot.isSubmitting) return
        // Whitespace-only text counts as empty: "  " trims to "", so a prompt shows and no
        // coroutine starts.
        if (snapshot.description.trim().isEmpty()) {
            showDialog("请先填写问题描述")
            return
        }

        viewModelScope.launch {
            _uiState.update { it.copy(isSubmitting = true) }

            // A failing loader clears the flag and ends the coroutine; a null or blank exception
            // message falls back to the fixed text.
            val images = runCatching { loadImages() }
                .onFailure { error ->
                    _uiState.update { st -> st.copy(isSubmitting = false) }
                    showDialog(error.message?.takeIf { it.isNotBlank() } ?: "图片读取失败，请重试")
                }
                .getOrElse { return@launch }

            // Summed as Long; against 5,242,880 bytes, two 3,000,000-byte images (6,000,000) are
            // rejected before the repository is called.
            val totalBytes = images.sumOf { it.bytes.size.toLong() }
            if (totalBytes > MAX_TOTAL_IMAGE_BYTES) {
                _uiState.update { st -> st.copy(isSubmitting = false) }
                showDialog("图片总大小超过 5MB，请减少图片数量或压缩图片")
                return@launch
            }

            runCatching {
                // Reads the current state, not the snapshot, so edits made while images loaded are
                // what gets sent.
                feedbackRepository.submitFeedback(
                    _uiState.value.description.trim(),
                    _uiState.value.contact.trim(),
                    images
                )
            }.onSuccess {
                _uiState.update { st -> st.copy(isSubmitting = false, dialogMessage = "提交成功") }
            }.onFailure { err ->
                _uiState.update { st -> st.copy(isSubmitting = false) }
                showDialog(err.message?.takeIf { it.isNotBlank() } ?: "提交失败，请稍后重试")
            }
        }
    }

    private fun showDialog(message: String) {
        _uiState.update { it.copy(dialogMessage = message) }
    }

    private companion object {
        /**
         * 5 * 1024 * 1024 = 5,242,880; the L suffix makes it Long to compare with the summed
         * total.
         */
        const val MAX_TOTAL_IMAGE_BYTES = 5 * 1024 * 1024L
    }
}
