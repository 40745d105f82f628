/*
 * Wraps a book's audio units; an absent units key yields an empty list.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class BookAudiosPayloadDto(
    val units: List<BookAudioUnitDto> = emptyList(),
)
