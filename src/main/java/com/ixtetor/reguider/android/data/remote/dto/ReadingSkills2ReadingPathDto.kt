/*
 * Decodes a reading path as a list of steps; a missing steps key gives an empty list.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class ReadingSkills2ReadingPathDto(
    val steps: List<ReadingSkills2TextPairDto> = emptyList(),
)
