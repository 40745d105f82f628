/*
 * Serializable holder for optional source and translation strings; each becomes null when its
 * field is missing from the input.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class StartJourney2HighlightDto(
    val source: String? = null,
    val translation: String? = null,
)
