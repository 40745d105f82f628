/*
 * Serializable audio record whose fields all default to null, so JSON missing any key still
 * decodes.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class StartJourney2AudioDto(
    val title: String? = null,
    val key: String? = null,
    val type: String? = null,
    val src: String? = null,
    val start: Double? = null,
    val end: Double? = null,
)
