/*
 * Three outcomes of opening a PDF: still loading, a page count, or an error message.
 */
package com.ixtetor.reguider.android.feature.units.ui

/**
 * PDF 文档打开结果。
 */
internal sealed interface PdfDocumentState {
    data object Loading : PdfDocumentState
    data class Success(val pageCount: Int) : PdfDocumentState
    data class Error(val message: String) : PdfDocumentState
}
