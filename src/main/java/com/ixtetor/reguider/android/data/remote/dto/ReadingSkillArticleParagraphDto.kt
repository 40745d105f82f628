/*
 * A paragraph with en and cn text. id stays a raw JsonElement, so any JSON kind decodes.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class ReadingSkillArticleParagraphDto(
    val id: JsonElement? = null,
    val en: String = "",
    val cn: String = "",
)
