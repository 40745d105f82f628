/*
 * Serializable record for one vocabulary definition, with meanings and an optional nested example,
 * phonetics and visualId.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so decoding still succeeds when any key is absent from the input.
 */
@Serializable
data class Vocabulary2DefinitionDto(
    val id: String = "",
    val pos: String = "",
    val meaningEN: String = "",
    val meaningCN: String = "",
    val example: VocabularyExampleDto? = null,
    val phonetics: Vocabulary2PhoneticsDto? = null,
    val visualId: String? = null
)
