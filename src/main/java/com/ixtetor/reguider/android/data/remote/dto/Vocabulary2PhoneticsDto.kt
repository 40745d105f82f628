/*
 * The uk and us pronunciations of a word, each optional.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class Vocabulary2PhoneticsDto(
    val uk: Vocabulary2PhoneticDto? = null,
    val us: Vocabulary2PhoneticDto? = null,
)
