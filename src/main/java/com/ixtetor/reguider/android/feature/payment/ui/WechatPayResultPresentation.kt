/*
 * Pairs a result's title and message with the title's display color.
 */
package com.ixtetor.reguider.android.feature.payment.ui

import androidx.compose.ui.graphics.Color

internal data class WechatPayResultPresentation(
    val title: String,
    val message: String,
    val titleColor: Color,
)
