/*
 * Pairs a word with the definition text shown for it.
 */
package com.ixtetor.reguider.android.feature.units.ui

internal data class VocabPopupData(
    val word: String,
    val definition: String
)
