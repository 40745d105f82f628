/*
 * A notice block given as a list of en/cn text pairs.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class ReadingSkills2NoticeDto(
    val items: List<ReadingSkills2TextPairDto> = emptyList(),
)
