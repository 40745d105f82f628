/*
 * A labelled review list: optional en and cn labels over a list of text pairs.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class ReadingSkills2ReviewListDto(
    val labelEn: String? = null,
    val labelCn: String? = null,
    val items: List<ReadingSkills2TextPairDto> = emptyList(),
)
