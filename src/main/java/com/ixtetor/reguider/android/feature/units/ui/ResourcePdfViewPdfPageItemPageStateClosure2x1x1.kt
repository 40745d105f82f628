/*
 * Produces a suspend block that renders one PDF page to a bitmap sized for the given pixel width.
 */
package com.ixtetor.reguider.android.feature.units.ui

import android.graphics.Bitmap

import java.io.File

import kotlinx.coroutines.CoroutineScope

/**
 * All three values are captured, so each run renders the same page.
 */
internal fun ResourcePdfViewPdfPageItemPageStateClosure2x1x1(
    file: File,
    pageIndex: Int,
    targetWidthPx: Int,
): suspend CoroutineScope.() -> Bitmap = {
    renderPdfPageBitmap(file, pageIndex, targetWidthPx)
}
