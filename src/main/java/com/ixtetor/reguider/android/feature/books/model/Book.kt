/*
 * A book record whose keyPdf defaults to null, so callers may omit it; thumbnailUrl and purchased
 * are nullable too.
 */
package com.ixtetor.reguider.android.feature.books.model

import com.ixtetor.reguider.android.feature.units.model.ResourceFile

data class Book(
    val id: String,
    val key: String,
    val title: String,
    val lexile: String,
    val index: Int,
    val thumbnailUrl: String?,
    val progress: Int,
    val purchased: Boolean?,
    val keyPdf: ResourceFile? = null
)
