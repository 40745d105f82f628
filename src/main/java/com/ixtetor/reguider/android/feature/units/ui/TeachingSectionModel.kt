/*
 * Pairs a list of grid items with one optional video item, nullable when absent.
 */
package com.ixtetor.reguider.android.feature.units.ui

internal data class TeachingSectionModel(
    val gridItems: List<GridItemModel>,
    val videoItem: GridItemModel?
)
