/*
 * Optional enrichment content for an article, holding a nullable list of extVideos.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class EnrichmentDto(
    val extVideos: List<ExtVideoDto>? = null,
)
