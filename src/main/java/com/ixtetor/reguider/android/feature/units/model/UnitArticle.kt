/*
 * Immutable article entry with a title, label and materials, none nullable.
 */
package com.ixtetor.reguider.android.feature.units.model

data class UnitArticle(
    val title: String,
    val label: String,
    val materials: ArticleMaterials,
)
