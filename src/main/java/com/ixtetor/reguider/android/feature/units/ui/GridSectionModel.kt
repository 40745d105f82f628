/*
 * Groups grid cards under one titled section, kept in list order.
 */
package com.ixtetor.reguider.android.feature.units.ui

internal data class GridSectionModel(
    val title: String,
    val items: List<GridItemModel>
)
