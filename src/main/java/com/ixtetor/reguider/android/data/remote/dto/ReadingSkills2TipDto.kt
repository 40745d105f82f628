/*
 * A tip with optional en and cn titles, en body text and optional cn text.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class ReadingSkills2TipDto(
    val titleEn: String? = null,
    val titleCn: String? = null,
    val en: String = "",
    val cn: String? = null,
)
