/*
 * Holds a single resource URL; an absent "url" key decodes as an empty string.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ResourceUrlDto(
    @SerialName("url") val url: String = ""
)
