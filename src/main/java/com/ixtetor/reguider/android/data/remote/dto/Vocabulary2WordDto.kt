/*
 * Holds one vocabulary word decoded by kotlinx.serialization, nesting phonetics, definitions,
 * visuals and an academic module.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so JSON missing a key still decodes, and academicModule is read
 * from the key academic_module.
 */
@Serializable
data class Vocabulary2WordDto(
    val id: String = "",
    val word: String = "",
    val syllables: String = "",
    val phonetics: Vocabulary2PhoneticsDto? = null,
    val definitions: List<Vocabulary2DefinitionDto> = emptyList(),
    val visuals: List<Vocabulary2VisualDto> = emptyList(),
    @SerialName("academic_module") val academicModule: AcademicModuleDto? = null
)
