/*
 * Closing synthesis of a critical-thinking exercise: a thinking path plus a localized main idea
 * and takeaway, each optional.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class CriticalThinkingSynthesisDto(
    val thinkingPath: CriticalThinkingThinkingPathDto? = null,
    val mainIdea: LocalizedTextDto? = null,
    val takeaway: LocalizedTextDto? = null,
)
