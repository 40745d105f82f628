/*
 * Carries one cue decoded from JSON, mapping the why_en and why_cn keys onto camelCase fields.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Missing keys give an empty phrase and label, and null for the other fields.
 */
@Serializable
data class ReadingSkills2ProcessCueDto(
    val phrase: String = "",
    val label: String = "",
    val kind: String? = null,
    @SerialName("why_en") val whyEn: String? = null,
    @SerialName("why_cn") val whyCn: String? = null,
)
