/*
 * Wraps the book list; an absent books key yields an empty list.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class BooksPayloadDto(
    val books: List<BookDto> = emptyList(),
)
