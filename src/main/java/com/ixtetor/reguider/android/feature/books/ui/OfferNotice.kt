/*
 * Immutable message text plus a flag marking it as an error.
 */
package com.ixtetor.reguider.android.feature.books.ui

internal data class OfferNotice(
    val message: String,
    val isError: Boolean
)
