/*
 * Immutable value that carries a unit id, a title and a label together.
 */
package com.ixtetor.reguider.android.feature.units.ui

internal data class SelectedArticleTarget(
    val unitId: String,
    val title: String,
    val label: String
)
