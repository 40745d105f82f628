/*
 * Serializable label and feature pair; both default to null, so absent JSON keys still decode.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class StartJourney2ClassificationDto(
    val label: String? = null,
    val feature: String? = null,
)
