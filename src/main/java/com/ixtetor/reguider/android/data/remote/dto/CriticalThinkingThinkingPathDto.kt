/*
 * A thinking path given as an icon string with en and zh texts.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class CriticalThinkingThinkingPathDto(
    val icon: String = "",
    val en: String = "",
    val zh: String = "",
)
