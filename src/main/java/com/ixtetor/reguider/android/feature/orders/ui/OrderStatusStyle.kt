/*
 * Pairs a title with background and text colours for drawing in Compose.
 */
package com.ixtetor.reguider.android.feature.orders.ui

import androidx.compose.ui.graphics.Color

internal data class OrderStatusStyle(
    val title: String,
    val backgroundColor: Color,
    val textColor: Color
)
