/*
 * Wraps subtitle lines; an absent lines key gives an empty list.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class SubtitlePayloadDto(
    val lines: List<SubtitleLineDto> = emptyList(),
)
