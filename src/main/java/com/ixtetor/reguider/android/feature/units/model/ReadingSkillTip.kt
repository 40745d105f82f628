/*
 * Pairs an en string with a cn string for a single tip.
 */
package com.ixtetor.reguider.android.feature.units.model

data class ReadingSkillTip(
    val en: String,
    val cn: String
)
