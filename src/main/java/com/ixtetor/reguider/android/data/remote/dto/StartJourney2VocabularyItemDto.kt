/*
 * Serializable vocabulary entry; defaults let input missing any field still decode, giving empty
 * strings or null.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class StartJourney2VocabularyItemDto(
    val term: String = "",
    val meaning: String = "",
    val note: String? = null,
    val highlighted: Boolean? = null,
)
