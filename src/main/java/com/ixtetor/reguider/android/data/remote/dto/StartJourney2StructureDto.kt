/*
 * Serializable structure holding segment and card lists plus an optional classification; missing
 * lists decode as empty and a missing classification as null.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class StartJourney2StructureDto(
    val segments: List<StartJourney2SegmentDto> = emptyList(),
    val cards: List<StartJourney2StructureCardDto> = emptyList(),
    val classification: StartJourney2ClassificationDto? = null
)
