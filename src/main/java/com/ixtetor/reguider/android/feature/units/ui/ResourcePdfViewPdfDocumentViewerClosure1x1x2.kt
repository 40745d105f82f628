package com.ixtetor.reguider.android.feature.units.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import java.io.File

/** 为 PDF 文档中的每一页生成对应的列表项内容。 */
internal fun ResourcePdfViewPdfDocumentViewerClosure1x1x2(
    file: File,
    targetWidthPx: Int,
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    PdfPageItem(file = file, pageIndex = index, targetWidthPx = targetWidthPx)
}
