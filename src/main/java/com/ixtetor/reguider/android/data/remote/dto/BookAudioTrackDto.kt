/*
 * Decodes one book audio track; absent fields fall back to empty strings and a default
 * ResourceFileDto.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class BookAudioTrackDto(
    val id: String = "",
    val label: String = "",
    val title: String = "",
    val audio: ResourceFileDto = ResourceFileDto(),
)
