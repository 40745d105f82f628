/*
 * Shared sp values for extra font sizes, line heights and letter spacings, so call sites name a
 * role instead of a number.
 */
package com.ixtetor.reguider.android.core.ui

import androidx.compose.ui.unit.sp

/** Text sizes beside the Typography scale. */
object ReGuiderFontSize {
    val tiny = 11.sp
    val badge = 12.sp
    val caption = 13.sp
    val secondary = 14.sp
}

object ReGuiderLineHeight {
    val body = 26.sp
    val tight = 18.sp
    val caption = 18.sp
    val meta = 16.sp
}

object ReGuiderLetterSpacing {
    val overline = 0.8.sp
    val eyebrow = 0.4.sp
}
