/*
 * One learning step identified by key. Only en and key are non-null; cn, focus and description
 * texts may be null.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class ReadingSkills2LearningStepDto(
    val key: String = "",
    val en: String = "",
    val cn: String? = null,
    val focusEn: String? = null,
    val focusCn: String? = null,
    val descriptionEn: String? = null,
    val descriptionCn: String? = null,
)
