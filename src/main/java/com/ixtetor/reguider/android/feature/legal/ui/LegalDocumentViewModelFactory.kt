/*
 * Builds LegalDocumentViewModel instances for ViewModelProvider, giving each one the repository
 * held by this factory.
 */
package com.ixtetor.reguider.android.feature.legal.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.ixtetor.reguider.android.domain.repository.LegalDocumentRepository

class LegalDocumentViewModelFactory(
    private val legalDocumentRepository: LegalDocumentRepository
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Requests for LegalDocumentViewModel or any of its supertypes, including ViewModel
        // itself, pass this check; any other class throws.
        if (!modelClass.isAssignableFrom(LegalDocumentViewModel::class.java)) {
            throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
        }
        // The check above guarantees that T is a supertype of LegalDocumentViewModel, so this
        // unchecked cast holds.
        return LegalDocumentViewModel(legalDocumentRepository) as T
    }
}
