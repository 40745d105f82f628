// Stand-in for Android's PDF renderer, which is native (pdfium) and which Robolectric lacks: shadows of
// android.graphics.pdf.PdfRenderer and its Page, registered for every run in src/test/resources/robolectric.properties,
// with only what the app's PDF viewer calls. The constructor reads the file behind the descriptor; the page count and
// each page's size come from the PDF's own page tree and MediaBox; render leaves the page blank; close closes.
// A file that is not a PDF fails with an IOException, as with the real renderer.
package com.ixtetor.reguider.stub

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import java.io.FileInputStream
import java.io.IOException
import kotlin.math.abs
import kotlin.math.roundToInt
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

@Implements(PdfRenderer::class)
class ShadowPdfRenderer {
    @RealObject private lateinit var realRenderer: PdfRenderer
    private var input: ParcelFileDescriptor? = null
    var pageSizes: List<Pair<Int, Int>> = emptyList()
        private set

    @Implementation
    fun __constructor__(input: ParcelFileDescriptor) {
        pageSizes = readPdfPageSizes(String(FileInputStream(input.fileDescriptor).readBytes(), Charsets.ISO_8859_1))
        this.input = input
    }

    @Implementation
    fun getPageCount(): Int = pageSizes.size

    /**
     * Unlike the real openPage, nothing is checked: a page already open raises nothing, and a bad
     * index fails with IndexOutOfBoundsException rather than IllegalArgumentException.
     */
    @Implementation
    fun openPage(index: Int): PdfRenderer.Page = ReflectionHelpers.callConstructor(
        PdfRenderer.Page::class.java,
        ClassParameter.from(PdfRenderer::class.java, realRenderer),
        ClassParameter.from(Int::class.javaPrimitiveType, index)
    )

    @Implementation
    fun close() {
        input?.close()
        input = null
    }
}

@Implements(PdfRenderer.Page::class)
class ShadowPdfRendererPage {
    private var size = 0 to 0

    @Implementation
    fun __constructor__(renderer: PdfRenderer, index: Int) {
        size = Shadow.extract<ShadowPdfRenderer>(renderer).pageSizes[index]
    }

    @Implementation
    fun getWidth(): Int = size.first

    @Implementation
    fun getHeight(): Int = size.second

    @Implementation
    fun render(destination: Bitmap, destClip: Rect?, transform: Matrix?, renderMode: Int) = Unit

    @Implementation
    fun close() = Unit
}

private val pdfObject = Regex("""(\d+)\s+\d+\s+obj\b(.*?)\bendobj""", RegexOption.DOT_MATCHES_ALL)
private val rootReference = Regex("""/Root\s+(\d+)\s+\d+\s+R""")
private val pagesReference = Regex("""/Pages\s+(\d+)\s+\d+\s+R""")
private val kidsArray = Regex("""/Kids\s*\[([^\]]*)]""")
private val reference = Regex("""(\d+)\s+\d+\s+R""")
private val mediaBox = Regex("""/MediaBox\s*\[([^\]]*)]""")

/** Width and height in points of each page, in the order of the document's page tree. */
private fun readPdfPageSizes(text: String): List<Pair<Int, Int>> {
    fun corrupted() = IOException("file not in PDF format or corrupted")
    if (!text.startsWith("%PDF-")) throw corrupted()
    val objects = pdfObject.findAll(text).associate { it.groupValues[1] to it.groupValues[2] }

    fun pagesOf(id: String, inheritedBox: String?): List<Pair<Int, Int>> {
        val node = objects[id] ?: throw corrupted()
        val box = mediaBox.find(node)?.groupValues?.get(1) ?: inheritedBox
        val kids = kidsArray.find(node)
            ?: return listOf((box ?: throw corrupted()).trim().split(Regex("\\s+")).map { it.toDouble() }
                .let { (x0, y0, x1, y1) -> abs(x1 - x0).roundToInt() to abs(y1 - y0).roundToInt() })
        return reference.findAll(kids.groupValues[1]).flatMap { pagesOf(it.groupValues[1], box) }.toList()
    }

    val root = rootReference.findAll(text).lastOrNull()?.groupValues?.get(1) ?: throw corrupted()
    val pages = pagesReference.find(objects[root] ?: throw corrupted())?.groupValues?.get(1) ?: throw corrupted()
    return pagesOf(pages, null)
}
