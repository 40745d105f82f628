/*
 * Pairs a title string with a ResourceFile as one private, immutable value.
 */
package com.ixtetor.reguider.android.feature.units.ui

import com.ixtetor.reguider.android.feature.units.model.ResourceFile

private data class TeachingPdfPageState(
    val title: String,
    val resource: ResourceFile
)
