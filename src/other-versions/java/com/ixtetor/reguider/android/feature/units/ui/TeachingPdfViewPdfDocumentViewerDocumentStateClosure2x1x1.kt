/*
 * Creates a suspending producer that wraps the loadPdfPageCount result for the file in
 * PdfDocumentState.Success.
 */
package com.ixtetor.reguider.android.feature.units.ui

import java.io.File

import kotlinx.coroutines.CoroutineScope

internal fun TeachingPdfViewPdfDocumentViewerDocumentStateClosure2x1x1(
    file: File
): suspend CoroutineScope.() -> PdfDocumentState.Success {
    return {
        // Exceptions thrown by loadPdfPageCount are not caught here.
        PdfDocumentState.Success(loadPdfPageCount(file))
    }
}
