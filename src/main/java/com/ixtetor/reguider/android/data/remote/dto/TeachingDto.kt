/*
 * Teaching resources for an article: an optional lesson PDF, reading PDF and demo video.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class TeachingDto(
    val lessonPdf: ResourceFileDto? = null,
    val readingPdf: ResourceFileDto? = null,
    val demoVideo: ResourceFileDto? = null,
)
