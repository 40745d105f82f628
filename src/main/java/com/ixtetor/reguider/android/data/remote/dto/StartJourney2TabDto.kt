/*
 * Decodes one tab from JSON, reading key "id" into tabId; any absent field becomes an empty
 * string.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class StartJourney2TabDto(
    @SerialName("id") val tabId: String = "",
    val label: String = "",
)
