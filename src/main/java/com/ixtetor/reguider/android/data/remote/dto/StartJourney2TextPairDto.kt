/*
 * Holds en and zh text decoded from JSON; an absent key leaves its field null.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class StartJourney2TextPairDto(
    val en: String? = null,
    val zh: String? = null,
)
