/*
 * One pronunciation holding a nullable ipa string.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class Vocabulary2PhoneticDto(
    val ipa: String? = null,
)
