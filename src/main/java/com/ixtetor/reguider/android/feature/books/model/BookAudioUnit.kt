/*
 * Groups a list of BookAudioTrack records under a unit id, key and title.
 */
package com.ixtetor.reguider.android.feature.books.model

data class BookAudioUnit(
    val id: String,
    val key: String,
    val title: String,
    val tracks: List<BookAudioTrack>
)
