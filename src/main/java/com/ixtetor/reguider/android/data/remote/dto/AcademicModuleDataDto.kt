/*
 * Holds an academic module payload as three item lists plus two optional description strings.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so missing keys decode to empty lists or null.
 */
@Serializable
data class AcademicModuleDataDto(
    val items: List<AcademicModuleItemDto> = emptyList(),
    val parts: List<AcademicModuleItemDto> = emptyList(),
    val forms: List<AcademicModuleItemDto> = emptyList(),
    val descEN: String? = null,
    val descCN: String? = null
)
