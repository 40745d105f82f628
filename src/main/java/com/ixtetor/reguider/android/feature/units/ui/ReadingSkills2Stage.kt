package com.ixtetor.reguider.android.feature.units.ui

private enum class ReadingSkills2Stage { LEARN, PRACTICE, REVIEW }
