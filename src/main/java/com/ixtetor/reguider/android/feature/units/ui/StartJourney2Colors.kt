/*
 * Shared Compose Color constants, each written as a 0xAARRGGBB literal. Every entry has alpha FF,
 * so all are fully opaque. Several base colors have a matching Soft variant in a lighter tint.
 */
package com.ixtetor.reguider.android.feature.units.ui

import androidx.compose.ui.graphics.Color

internal object StartJourney2Colors {
    val Background = Color(0xFFF2F3F8)
    val OverlayBackground = Color(0xFFF4F5FA)
    val Surface = Color(0xFFF7F9FC)
    val Blue = Color(0xFF2F83EE)
    val BlueSoft = Color(0xFFE8F2FF)
    val Ink = Color(0xFF18233A)
    val InkSoft = Color(0xFF2D426B)
    val TextSoft = Color(0xFF7A8190)
    val HeadingMuted = Color(0xFF969BA8)
    val Border = Color(0xFFE4E8F0)
    val Success = Color(0xFF2F9E55)
    val SuccessSoft = Color(0xFFE6F5EC)
    val Error = Color(0xFFFF6B62)
    val ErrorSoft = Color(0xFFFCECEC)
}
