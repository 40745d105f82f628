/*
 * Display state of an option: default, or marked correct or wrong.
 */
package com.ixtetor.reguider.android.feature.units.ui

internal enum class ReadingSkills2OptionState { DEFAULT, CORRECT, WRONG }
