/*
 * Supplies a fixed, in-memory list of six Book records that callers can read without any data
 * source. Each entry pairs an id and short key with a title and a lexile string, and its index
 * matches its position in the list, from 0 to 5. No entry has a thumbnail, progress is 0 and
 * purchased is null in every entry.
 */
package com.ixtetor.reguider.android.feature.books.mock

import com.ixtetor.reguider.android.feature.books.model.Book

/**
 * Because this is an object, the list is built once and the same instance is shared by every
 * caller.
 */
internal object MockBooksProvider {
    /**
     * keyPdf is left out, so each entry takes its default of null; lexile rises by 100L per entry,
     * from 700L to 1200L.
     */
    val books = listOf(
        Book(
            id = "book_re_f",
            key = "REF",
            title = "Reading Explorer Foundation",
            lexile = "700L",
            index = 0,
            thumbnailUrl = null,
            progress = 0,
            purchased = null
        ),
        Book(
            id = "book_re_1",
            key = "RE1",
            title = "Reading Explorer 1",
            lexile = "800L",
            index = 1,
            thumbnailUrl = null,
            progress = 0,
            purchased = null
        ),
        Book(
            id = "book_re_2",
            key = "RE2",
            title = "Reading Explorer 2",
            lexile = "900L",
            index = 2,
            thumbnailUrl = null,
            progress = 0,
            purchased = null
        ),
        Book(
            id = "book_re_3",
            key = "RE3",
            title = "Reading Explorer 3",
            lexile = "1000L",
            index = 3,
            thumbnailUrl = null,
            progress = 0,
            purchased = null
        ),
        Book(
            id = "book_re_4",
            key = "RE4",
            title = "Reading Explorer 4",
            lexile = "1100L",
            index = 4,
            thumbnailUrl = null,
            progress = 0,
            purchased = null
        ),
        Book(
            id = "book_re_5",
            key = "RE5",
            title = "Reading Explorer 5",
            lexile = "1200L",
            index = 5,
            thumbnailUrl = null,
            progress = 0,
            purchased = null
        )
    )
}
