/*
 * Vocabulary set for an article, with schema and content version strings, words, an optional
 * puzzle and optional PDFs.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class Vocabulary2Dto(
    val schemaVersion: String = "",
    val contentVersion: String = "",
    val articleKey: String = "",
    val words: List<Vocabulary2WordDto> = emptyList(),
    val puzzle: Vocabulary2PuzzleDto? = null,
    val pdfs: Vocabulary2PdfsDto? = null,
)
