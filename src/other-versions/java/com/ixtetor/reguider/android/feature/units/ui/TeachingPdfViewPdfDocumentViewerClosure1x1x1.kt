package com.ixtetor.reguider.android.feature.units.ui

import java.io.File

// Builds a stable list item key from the file path and the page index.
internal fun TeachingPdfViewPdfDocumentViewerClosure1x1x1(file: File): (Int) -> Any {
    // Page 3 of /data/a.pdf gives the key "/data/a.pdf-3".
    return { index -> "${file.absolutePath}-$index" }
}
