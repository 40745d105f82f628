/*
 * Wraps one StartJourney2Runtime as a single immutable page-state value.
 */
package com.ixtetor.reguider.android.feature.units.ui

import com.ixtetor.reguider.android.feature.units.model.StartJourney2Runtime

internal data class StartJourney2PageState(
    val runtime: StartJourney2Runtime
)
