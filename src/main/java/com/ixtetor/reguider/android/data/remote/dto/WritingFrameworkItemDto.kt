/*
 * Holds one framework entry's optional localized label and text, plus its answers, which decode to
 * an empty list when absent.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class WritingFrameworkItemDto(
    val label: LocalizedTextDto? = null,
    val text: LocalizedTextDto? = null,
    val answers: List<LocalizedTextDto> = emptyList()
)
