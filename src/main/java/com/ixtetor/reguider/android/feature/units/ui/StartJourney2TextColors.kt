/*
 * Packed Int colors from android.graphics.Color, for APIs that take platform color ints rather
 * than Compose Color. The rgb entries are fully opaque, while the argb entries set partial alpha.
 */
package com.ixtetor.reguider.android.feature.units.ui

internal object StartJourney2TextColors {
    val Ink = android.graphics.Color.rgb(32, 36, 44)
    val NavySoft = android.graphics.Color.argb(222, 45, 66, 107)
    val TextSoft = android.graphics.Color.rgb(122, 129, 144)
    val CnText = android.graphics.Color.rgb(154, 89, 100)
    val Blue = android.graphics.Color.rgb(22, 119, 232)
    val SentenceHighlight = android.graphics.Color.rgb(219, 235, 255)
    val WordHighlight = android.graphics.Color.rgb(216, 235, 247)
    val BlueHighlight = android.graphics.Color.rgb(219, 235, 255)
    /**
     * An alpha of 140 out of 255 makes this white about 55% opaque.
     */
    val SyntaxActiveHighlight = android.graphics.Color.argb(140, 255, 255, 255)
}
