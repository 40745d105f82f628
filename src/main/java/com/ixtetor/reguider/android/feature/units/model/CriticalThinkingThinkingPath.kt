/*
 * Holds an icon and two plain strings, en and zh, rather than LocalizedText.
 */
package com.ixtetor.reguider.android.feature.units.model

data class CriticalThinkingThinkingPath(
    val icon: String,
    val en: String,
    val zh: String
)
