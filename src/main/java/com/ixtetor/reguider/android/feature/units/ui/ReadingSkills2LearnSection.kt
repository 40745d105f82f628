/*
 * Enumerates the two learn sections, with SKILL_BASICS declared before STRATEGY_MAP.
 */
package com.ixtetor.reguider.android.feature.units.ui

internal enum class ReadingSkills2LearnSection { SKILL_BASICS, STRATEGY_MAP }
