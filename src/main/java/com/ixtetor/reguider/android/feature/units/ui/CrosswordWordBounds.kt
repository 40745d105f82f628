/*
 * Holds minimum and maximum row and column values as one value.
 */
package com.ixtetor.reguider.android.feature.units.ui

internal data class CrosswordWordBounds(
    val minRow: Int,
    val maxRow: Int,
    val minCol: Int,
    val maxCol: Int
)
