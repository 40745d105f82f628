/*
 * A track record that ties an id, label and title to one ResourceFile.
 */
package com.ixtetor.reguider.android.feature.books.model

import com.ixtetor.reguider.android.feature.units.model.ResourceFile

data class BookAudioTrack(
    val id: String,
    val label: String,
    val title: String,
    val audio: ResourceFile
)
