/*
 * Private immutable state whose defaults mean no file, not loading and no error.
 */
package com.ixtetor.reguider.android.feature.units.ui

import java.io.File

private data class TeachingPdfUiState(
    val localFile: File? = null,
    val isLoading: Boolean = false,
    val errorMessage: String? = null
)
