/*
 * Decodes one group through kotlinx.serialization; any absent field becomes an empty string or an
 * empty list.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class StartJourney2GroupDto(
    val id: String = "",
    val title: String = "",
    val sectionLetters: List<String> = emptyList(),
)
