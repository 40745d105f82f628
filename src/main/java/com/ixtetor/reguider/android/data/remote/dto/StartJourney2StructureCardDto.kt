/*
 * Serializable title-and-body card; either field missing from the input decodes as an empty
 * string.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class StartJourney2StructureCardDto(
    val title: String = "",
    val body: String = ""
)
