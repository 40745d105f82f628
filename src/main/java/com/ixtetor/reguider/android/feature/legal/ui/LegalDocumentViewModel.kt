/*
 * Loads one legal document at a time through the repository and publishes progress and text as a
 * read-only StateFlow. Each load first resets the state to loading for the requested type, then
 * fills in the content once fetchDocument returns. Only one fetch job is kept, and a new request
 * cancels the previous one.
 */
package com.ixtetor.reguider.android.feature.legal.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.ixtetor.reguider.android.domain.repository.LegalDocumentRepository
import com.ixtetor.reguider.android.feature.legal.model.LegalDocumentType

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class LegalDocumentViewModel(
    private val legalDocumentRepository: LegalDocumentRepository
) : ViewModel() {
    private val _uiState = MutableStateFlow(LegalDocumentUiState())
    val uiState: StateFlow<LegalDocumentUiState> = _uiState.asStateFlow()

    /**
     * Job of the latest load call that passed the early return; the next such call cancels it.
     */
    private var loadJob: Job? = null

    fun load(type: LegalDocumentType) {
        val current = _uiState.value
        // Already showing this document; nothing to reload.
        if (current.type == type && current.content.isNotBlank()) return
        // Cancelling first keeps an older fetch from finishing after this one resets the state.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            _uiState.update {
                it.copy(
                    type = type,
                    isLoading = true,
                    content = ""
                )
            }
            // If this returns blank text, a later load of the same type is not skipped and fetches
            // again.
            val content = legalDocumentRepository.fetchDocument(type)
            // Ignore the result if another document was requested meanwhile.
            _uiState.update {
                if (it.type != type) {
                    it
                } else {
                    it.copy(
                        isLoading = false,
                        content = content
                    )
                }
            }
        }
    }
}
