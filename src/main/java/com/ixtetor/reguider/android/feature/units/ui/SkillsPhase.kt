/*
 * Three phases whose ordinal order follows declaration: CONCEPT, PRACTICE, CELEBRATION.
 */
package com.ixtetor.reguider.android.feature.units.ui

internal enum class SkillsPhase {
    CONCEPT,
    PRACTICE,
    CELEBRATION
}
