/*
 * Shared color constants for these screens; feedback colors draw on Green, Red, Blue and Navy.
 */
package com.ixtetor.reguider.android.feature.units.ui

import androidx.compose.ui.graphics.Color

internal object ReadingSkills2Theme {
    val Background = Color(0xFFF2F2F7)
    val IosBlue = Color(0xFF0A84FF)
    val Blue = Color(0xFF2F80ED)
    val BlueSoft = Color(0xFFEAF3FF)
    val Navy = Color(0xFF243B68)
    val ChineseText = Color(0xFF9A5964)
    val Green = Color(0xFF2F8F46)
    val Red = Color(0xFFB42318)
}
