/*
 * Serializable holder for optional meaning and role strings; each becomes null when its field is
 * missing from the input.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class StartJourney2InsightDto(
    val meaning: String? = null,
    val role: String? = null,
)
