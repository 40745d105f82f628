package com.ixtetor.reguider.android.feature.units.model

/**
 * Group of sections identified by their letters.
 */
data class StartJourney2Group(
    val id: String,
    val title: String,
    val sectionLetters: List<String>,
)
