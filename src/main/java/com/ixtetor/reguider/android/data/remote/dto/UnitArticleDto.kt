/*
 * One article in a unit with its title, label and optional materials.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class UnitArticleDto(
    val title: String = "",
    val label: String = "",
    val materials: ArticleMaterialsDto? = null,
)
