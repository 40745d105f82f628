/*
 * Two-value enum that chooses between STRUCTURE and INSIGHT.
 */
package com.ixtetor.reguider.android.feature.units.ui

internal enum class StartJourney2AnalysisTab { STRUCTURE, INSIGHT }
