package com.ixtetor.reguider.android.feature.units.ui

private enum class ReadingSkills2LearnSection { SKILL_BASICS, STRATEGY_MAP }
