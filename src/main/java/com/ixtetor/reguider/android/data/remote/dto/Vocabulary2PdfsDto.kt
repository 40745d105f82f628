/*
 * The english and bilingual vocabulary PDFs, each null when absent.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class Vocabulary2PdfsDto(
    val english: Vocabulary2PdfDto? = null,
    val bilingual: Vocabulary2PdfDto? = null,
)
