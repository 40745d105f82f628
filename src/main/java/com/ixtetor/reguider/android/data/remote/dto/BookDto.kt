/*
 * One book entry: identity, title, lexiLe, index, thumbnail, progress and key PDF.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * purchased is nullable, so an absent value stays null rather than false.
 */
@Serializable
data class BookDto(
    val id: String = "",
    val key: String = "",
    val title: String = "",
    val lexiLe: String = "",
    val index: Int = 0,
    val thumbnailUrl: String? = null,
    val progress: Int = 0,
    val purchased: Boolean? = null,
    val keyPdf: ResourceFileDto? = null,
)
