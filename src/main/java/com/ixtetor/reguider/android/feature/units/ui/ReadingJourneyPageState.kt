/*
 * Carries the reading sections that the hub hands to the reading journey page.
 */
package com.ixtetor.reguider.android.feature.units.ui

import com.ixtetor.reguider.android.feature.units.model.ReadingSection

internal data class ReadingJourneyPageState(
    val sections: List<ReadingSection>,
)
