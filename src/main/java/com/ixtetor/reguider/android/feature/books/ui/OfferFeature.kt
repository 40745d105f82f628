/*
 * Immutable holder pairing an icon and its two colors with a title and subtitle.
 */
package com.ixtetor.reguider.android.feature.books.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

internal data class OfferFeature(
    val icon: ImageVector,
    val iconTint: Color,
    val iconBackground: Color,
    val title: String,
    val subtitle: String
)
