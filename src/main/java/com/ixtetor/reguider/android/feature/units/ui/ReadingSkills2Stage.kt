/*
 * Three stages, declared in the order learn, practice, review.
 */
package com.ixtetor.reguider.android.feature.units.ui

internal enum class ReadingSkills2Stage { LEARN, PRACTICE, REVIEW }
