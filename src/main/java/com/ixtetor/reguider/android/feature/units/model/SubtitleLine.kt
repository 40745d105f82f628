/*
 * Timed subtitle text whose id joins start time and first sixteen characters, like 1.5-Hello.
 */
package com.ixtetor.reguider.android.feature.units.model

data class SubtitleLine(
    val startTime: Double,
    val textEN: String,
    val textCN: String?,
) {
    val stableId: String get() = "$startTime-${textEN.take(16)}"
}
