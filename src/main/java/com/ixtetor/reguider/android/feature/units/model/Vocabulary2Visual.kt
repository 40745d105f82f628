/*
 * Describes one image with paired English and Chinese captions and alt text.
 */
package com.ixtetor.reguider.android.feature.units.model

data class Vocabulary2Visual(
    val id: String,
    val englishKey: String,
    val bilingualKey: String,
    val captionEN: String,
    val captionCN: String,
    val altEN: String,
    val altCN: String
) {
    /**
     * Bilingual mode picks bilingualKey; otherwise englishKey is used.
     */
    fun resourceKey(bilingual: Boolean) = if (bilingual) bilingualKey else englishKey
}
