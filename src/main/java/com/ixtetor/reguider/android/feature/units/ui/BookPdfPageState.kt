/*
 * Pairs a title string with one ResourceFile as immutable page state.
 */
package com.ixtetor.reguider.android.feature.units.ui

import com.ixtetor.reguider.android.feature.units.model.ResourceFile

internal data class BookPdfPageState(
    val title: String,
    val resource: ResourceFile,
)
