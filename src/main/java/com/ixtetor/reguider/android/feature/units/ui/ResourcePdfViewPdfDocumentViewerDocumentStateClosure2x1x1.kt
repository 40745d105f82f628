/*
 * Builds a suspend block that reads a PDF file's page count and wraps it in a successful document
 * state.
 */
package com.ixtetor.reguider.android.feature.units.ui

import java.io.File

import kotlinx.coroutines.CoroutineScope

/**
 * The file is captured, so each run of the block reloads the count.
 */
internal fun ResourcePdfViewPdfDocumentViewerDocumentStateClosure2x1x1(
    file: File,
): suspend CoroutineScope.() -> PdfDocumentState.Success = {
    PdfDocumentState.Success(
            loadPdfPageCount(file)
        )
}
