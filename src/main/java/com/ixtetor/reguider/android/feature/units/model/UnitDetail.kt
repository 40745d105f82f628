/*
 * Unit record with two keys, a title, optional pdf and video, and articles.
 */
package com.ixtetor.reguider.android.feature.units.model

data class UnitDetail(
    val bookKey: String,
    val key: String,
    val title: String,
    val pdf: ResourceFile?,
    val video: ResourceFile?,
    val articles: List<UnitArticle>,
)
