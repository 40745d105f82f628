/*
 * Pairs a title string with a list of ExtVideo items as immutable page state.
 */
package com.ixtetor.reguider.android.feature.units.ui

import com.ixtetor.reguider.android.feature.units.model.ExtVideo

internal data class BackgroundPageState(
    val title: String,
    val videos: List<ExtVideo>,
)
