package com.ixtetor.reguider.android.feature.units.model

/**
 * Represents a single resource entry with its type and optional subtitle id.
 */
data class ResourceFile(
    val title: String,
    val key: String,
    val type: ResourceFileType,
    val subtitleId: String?,
)
