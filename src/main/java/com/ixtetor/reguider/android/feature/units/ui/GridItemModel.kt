/*
 * Describes one grid card with an emoji icon, colors, texts and an enabled flag.
 */
package com.ixtetor.reguider.android.feature.units.ui

import androidx.compose.ui.graphics.Color

/**
 * A caller that omits action gets CardAction.COMING_SOON.
 */
internal data class GridItemModel(
    val iconEmoji: String,
    val iconBgColor: Color,
    val title: String,
    val subtitle: String,
    val enabled: Boolean,
    val action: CardAction = CardAction.COMING_SOON
)
