/*
 * A unit's detail: owning bookKey, its own key and title, an optional PDF and video, and its
 * articles.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class UnitDetailDto(
    val bookKey: String = "",
    val key: String = "",
    val title: String = "",
    val pdf: ResourceFileDto? = null,
    val video: ResourceFileDto? = null,
    val articles: List<UnitArticleDto> = emptyList(),
)
