/*
 * Defines one fixed text scale for Material 3 and a composable wrapper that applies it, along with
 * the default light color scheme, to the content it wraps. Every style shares one font family, so
 * changing that one value changes all text. Composables inside ReGuiderTheme read these values
 * through MaterialTheme.typography and MaterialTheme.colorScheme.
 */
package com.ixtetor.reguider.android.core.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * FontFamily.Default is the platform's system font, and swapping a custom FontFamily in here
 * restyles all fourteen roles below at once.
 */
private val reGuiderFontFamily = FontFamily.Default

/**
 * Only displayLarge is left out, so it keeps Material 3's default style. headlineLarge uses the
 * same values as displayMedium (34sp on 41sp lines).
 */
val ReGuiderTypography = Typography(
    displayMedium = TextStyle(fontFamily = reGuiderFontFamily, fontWeight = FontWeight.Bold, fontSize = 34.sp, lineHeight = 41.sp),
    displaySmall = TextStyle(fontFamily = reGuiderFontFamily, fontWeight = FontWeight.Bold, fontSize = 30.sp, lineHeight = 36.sp),
    headlineLarge = TextStyle(fontFamily = reGuiderFontFamily, fontWeight = FontWeight.Bold, fontSize = 34.sp, lineHeight = 41.sp),
    headlineMedium = TextStyle(fontFamily = reGuiderFontFamily, fontWeight = FontWeight.Bold, fontSize = 28.sp, lineHeight = 34.sp),
    headlineSmall = TextStyle(fontFamily = reGuiderFontFamily, fontWeight = FontWeight.Bold, fontSize = 22.sp, lineHeight = 28.sp),
    titleLarge = TextStyle(fontFamily = reGuiderFontFamily, fontWeight = FontWeight.Bold, fontSize = 20.sp, lineHeight = 26.sp),
    titleMedium = TextStyle(fontFamily = reGuiderFontFamily, fontWeight = FontWeight.SemiBold, fontSize = 18.sp, lineHeight = 24.sp),
    titleSmall = TextStyle(fontFamily = reGuiderFontFamily, fontWeight = FontWeight.SemiBold, fontSize = 17.sp, lineHeight = 22.sp),
    bodyLarge = TextStyle(fontFamily = reGuiderFontFamily, fontWeight = FontWeight.Normal, fontSize = 17.sp, lineHeight = 24.sp),
    bodyMedium = TextStyle(fontFamily = reGuiderFontFamily, fontWeight = FontWeight.Normal, fontSize = 15.sp, lineHeight = 22.sp),
    bodySmall = TextStyle(fontFamily = reGuiderFontFamily, fontWeight = FontWeight.Normal, fontSize = 13.sp, lineHeight = 18.sp),
    labelLarge = TextStyle(fontFamily = reGuiderFontFamily, fontWeight = FontWeight.SemiBold, fontSize = 17.sp, lineHeight = 22.sp),
    labelMedium = TextStyle(fontFamily = reGuiderFontFamily, fontWeight = FontWeight.SemiBold, fontSize = 13.sp, lineHeight = 18.sp),
    labelSmall = TextStyle(fontFamily = reGuiderFontFamily, fontWeight = FontWeight.Bold, fontSize = 11.sp, lineHeight = 14.sp),
)

@Composable
fun ReGuiderTheme(content: @Composable () -> Unit) {
    // lightColorScheme() with no arguments gives the baseline light palette, and no dark scheme is
    // chosen here, so system dark mode leaves the colors unchanged.
    MaterialTheme(
        colorScheme = lightColorScheme(),
        typography = ReGuiderTypography,
        content = content,
    )
}
