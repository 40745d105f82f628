/*
 * Holds the selected document, its loading flag and its text; the defaults mean no load has
 * started.
 */
package com.ixtetor.reguider.android.feature.legal.ui

import com.ixtetor.reguider.android.feature.legal.model.LegalDocumentType

data class LegalDocumentUiState(
    val type: LegalDocumentType? = null,
    val isLoading: Boolean = false,
    val content: String = ""
)
