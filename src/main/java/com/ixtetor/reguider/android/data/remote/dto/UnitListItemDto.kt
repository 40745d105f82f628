/*
 * Serializable summary of one unit: id, key, title, a video title and two article titles.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class UnitListItemDto(
    val id: String,
    val key: String,
    val title: String,
    val videoTitle: String,
    val articleATitle: String,
    val articleBTitle: String,
)
