/*
 * Holds PDF viewer state: the local file, a loading flag and error text.
 */
package com.ixtetor.reguider.android.feature.units.ui

import java.io.File

internal data class ResourcePdfUiState(
    val localFile: File? = null,
    val isLoading: Boolean = false,
    val errorMessage: String? = null,
)
