/*
 * Serializable reading question, with its text under the key "q" and absent fields defaulting to
 * empty.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ReadingQuizDto(@SerialName("q") val question: String = "", val options: List<ReadingOptionDto> = emptyList())
