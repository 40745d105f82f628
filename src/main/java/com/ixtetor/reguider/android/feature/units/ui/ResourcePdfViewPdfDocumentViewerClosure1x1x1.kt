package com.ixtetor.reguider.android.feature.units.ui

import java.io.File

/** 根据 PDF 文件与页码生成稳定的 Lazy item key。 */
internal class ResourcePdfViewPdfDocumentViewerClosure1x1x1(private val file: File) : (Int) -> String {
    /**
     * Key joins absolute path and page, so "/d/a.pdf" page 3 gives "/d/a.pdf-3".
     */
    override fun invoke(index: Int): String = "${file.absolutePath}-$index"
}
