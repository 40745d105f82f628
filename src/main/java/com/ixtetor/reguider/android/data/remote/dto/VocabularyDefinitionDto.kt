/*
 * Serializable definition entry whose fields all have defaults, so a missing JSON key decodes to
 * an empty string or null.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class VocabularyDefinitionDto(
    val pos: String = "",
    val meaningEN: String = "",
    val meaningCN: String = "",
    val example: VocabularyExampleDto? = null
)
