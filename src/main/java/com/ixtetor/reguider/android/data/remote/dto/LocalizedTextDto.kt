/*
 * Serializable text record where en defaults to empty text and cn and zh default to null when
 * missing.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class LocalizedTextDto(
    val en: String = "",
    val cn: String? = null,
    val zh: String? = null
)
