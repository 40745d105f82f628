/*
 * A labelled review entry with en text, optional cn text and optional labels.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class ReadingSkills2ReviewPairDto(
    val labelEn: String? = null,
    val labelCn: String? = null,
    val en: String = "",
    val cn: String? = null,
)
