/*
 * Serializable vocabulary entry that nests a list of definition DTOs and an optional academic
 * module; every field has a default, so partial JSON still decodes.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class VocabularyDto(
    val word: String = "",
    val syllables: String = "",
    val definitions: List<VocabularyDefinitionDto> = emptyList(),
    @SerialName("academic_module")
    val academicModule: AcademicModuleDto? = null
)
