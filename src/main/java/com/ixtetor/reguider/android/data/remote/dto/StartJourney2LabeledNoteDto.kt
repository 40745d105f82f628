/*
 * Serializable record carrying a label, text and note, each defaulting to empty.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Defaults make every field optional when kotlinx decodes this class.
 */
@Serializable
data class StartJourney2LabeledNoteDto(
    val label: String = "",
    val text: String = "",
    val note: String = "",
)
