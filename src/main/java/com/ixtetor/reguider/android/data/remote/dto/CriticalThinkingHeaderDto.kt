/*
 * Wraps an optional localized question; an absent field decodes to null.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class CriticalThinkingHeaderDto(
    val question: LocalizedTextDto? = null
)
