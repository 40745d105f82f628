package com.ixtetor.reguider.android.feature.units.ui

data class TeachingSectionModel(
    val gridItems: List<GridItemModel>,
    val videoItem: GridItemModel?
)
