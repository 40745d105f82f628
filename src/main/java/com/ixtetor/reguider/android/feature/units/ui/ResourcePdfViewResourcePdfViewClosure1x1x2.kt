/*
 * Reports whether a local file opens as a PDF with at least one page.
 */
package com.ixtetor.reguider.android.feature.units.ui

import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor

import java.io.File

/** 检查 PDF 文件能否打开且至少包含一页。 */
internal object ResourcePdfViewResourcePdfViewClosure1x1x2 : (File) -> Boolean {
    override fun invoke(file: File): Boolean {
        // Both use blocks close the descriptor and renderer even when opening or counting throws,
        // and such exceptions propagate instead of returning false.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY).use { descriptor ->
            PdfRenderer(descriptor).use { renderer -> renderer.pageCount > 0 }
        }
    }
}
