/*
 * Ties an article's reading-skills content to its optional bilingual and English-only PDFs.
 */
package com.ixtetor.reguider.android.feature.units.model

data class ReadingSkills2Runtime(
  val articleKey: String,
  val articleTitle: String,
  val readingSkills: ReadingSkills2Content,
  val bilingualPdf: ResourceFile?,
  val englishOnlyPdf: ResourceFile?,
) {
  /**
   * Picks the bilingual PDF when Chinese is shown; null if that variant is missing, without
   * falling back.
   */
  fun activePdf(showChinese: Boolean): ResourceFile? {
    return if (showChinese) bilingualPdf else englishOnlyPdf
  }
}
