/*
 * Wraps one ReadingSkillPractice as a single immutable page-state value.
 */
package com.ixtetor.reguider.android.feature.units.ui

import com.ixtetor.reguider.android.feature.units.model.ReadingSkillPractice

internal data class SkillsPageState(
    val data: ReadingSkillPractice
)
