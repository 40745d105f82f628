/*
 * Pairs a tab's identifier with the label shown for it.
 */
package com.ixtetor.reguider.android.feature.units.model

data class StartJourney2Tab(
    val tabId: String,
    val label: String,
)
