/*
 * One audio unit of a book: id, key, title and tracks, each empty when absent.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class BookAudioUnitDto(
    val id: String = "",
    val key: String = "",
    val title: String = "",
    val tracks: List<BookAudioTrackDto> = emptyList(),
)
