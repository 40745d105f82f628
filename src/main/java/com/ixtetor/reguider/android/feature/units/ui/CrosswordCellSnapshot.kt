/*
 * Holds the value entered in a cell beside the expected answer, both as strings.
 */
package com.ixtetor.reguider.android.feature.units.ui

internal data class CrosswordCellSnapshot(
    val value: String,
    val answer: String,
)
