/*
 * Pairs a vocabulary word with its definition text.
 */
package com.ixtetor.reguider.android.feature.units.ui

internal data class VocabLinkData(
    val word: String,
    val definition: String
)
