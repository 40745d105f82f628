/*
 * Holds a cue's phrase and label; its other three fields are nullable.
 */
package com.ixtetor.reguider.android.feature.units.model

data class ReadingSkills2ProcessCue(
    val phrase: String,
    val label: String,
    val kind: String?,
    val whyEn: String?,
    val whyCn: String?
)
