/*
 * Models a PDF page render as either loading, a finished bitmap or an error message.
 */
package com.ixtetor.reguider.android.feature.units.ui

import android.graphics.Bitmap

/**
 * PDF 页面渲染结果。
 */
internal sealed interface RenderedPdfPageState {
    data object Loading : RenderedPdfPageState
    data class Success(val bitmap: Bitmap) : RenderedPdfPageState
    data class Error(val message: String) : RenderedPdfPageState
}
