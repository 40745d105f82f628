/*
 * Carries one evidence note through kotlinx.serialization, reading the JSON key id into
 * evidenceId; absent fields decode as empty strings.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class StartJourney2EvidenceNoteDto(
    @SerialName("id")
    val evidenceId: String = "",
    val reason: String = "",
)
