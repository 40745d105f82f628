/*
 * Builds a composable lazy-list item lambda that shows one PdfPageItem for each index it is given.
 */
package com.ixtetor.reguider.android.feature.units.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import java.io.File

internal fun TeachingPdfViewPdfDocumentViewerClosure1x1x2(
    file: File,
    targetWidthPx: Int
): @Composable (LazyItemScope, Int) -> Unit {
    // The item scope is ignored, and the same file and width are used for every index.
    return { _, index ->
        PdfPageItem(
            file = file,
            pageIndex = index,
            targetWidthPx = targetWidthPx
        )
    }
}
