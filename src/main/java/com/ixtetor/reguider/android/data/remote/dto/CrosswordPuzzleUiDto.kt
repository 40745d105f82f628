/*
 * Optional display strings for the crossword screens: titles, notes, hints, success texts and PDF
 * labels.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so an empty JSON object decodes with all texts null.
 */
@Serializable
data class CrosswordPuzzleUiDto(
    val pageTitle: String? = null,
    val headerTitle: String? = null,
    val subtitle: String? = null,
    val boardTitle: String? = null,
    val boardNote: String? = null,
    val cluesTitle: String? = null,
    val cluesHint: String? = null,
    val successTitle: String? = null,
    val successMessage: String? = null,
    val successButton: String? = null,
    val pdfTitle: String? = null,
    val answerKeyTitle: String? = null,
)
