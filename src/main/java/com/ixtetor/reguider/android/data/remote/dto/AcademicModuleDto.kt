/*
 * Serializable record for one academic module; a missing type or title decodes as an empty string,
 * while the localized titles and data decode as null.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class AcademicModuleDto(
    val type: String = "",
    val title: String = "",
    val titleEN: String? = null,
    val titleCN: String? = null,
    val data: AcademicModuleDataDto? = null
)
