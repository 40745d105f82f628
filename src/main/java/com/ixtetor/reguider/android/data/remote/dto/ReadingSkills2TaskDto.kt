/*
 * Decodes one reading task from JSON with kotlinx.serialization, mapping snake_case keys such as
 * fb_en onto camelCase properties; defaults let keys missing from the payload decode without
 * error.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only id, target, en, feedbackEn and path fall back to non-null defaults; every other field is
 * null when its key is absent.
 */
@Serializable
data class ReadingSkills2TaskDto(
    val id: Int = 0,
    val target: String = "",
    val en: String = "",
    val cn: String? = null,
    @SerialName("fb_en") val feedbackEn: String = "",
    @SerialName("fb_cn") val feedbackCn: String? = null,
    val path: List<String> = emptyList(),
    val pathCn: String? = null,
    @SerialName("hint_en") val hintEn: String? = null,
    @SerialName("hint_cn") val hintCn: String? = null,
    @SerialName("wrong_feedback_en") val wrongFeedbackEn: String? = null,
    @SerialName("wrong_feedback_cn") val wrongFeedbackCn: String? = null,
)
