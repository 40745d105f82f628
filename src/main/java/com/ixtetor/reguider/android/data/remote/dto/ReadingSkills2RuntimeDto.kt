/*
 * Reading-skills content for one article, named by articleKey and articleTitle, with optional
 * bilingual and English-only PDFs.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class ReadingSkills2RuntimeDto(
    val articleKey: String = "",
    val articleTitle: String = "",
    val readingSkills: ReadingSkills2ContentDto? = null,
    val bilingualPdf: ResourceFileDto? = null,
    val englishOnlyPdf: ResourceFileDto? = null,
)
