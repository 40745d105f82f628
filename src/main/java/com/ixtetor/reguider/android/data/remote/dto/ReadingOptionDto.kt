/*
 * Serializable answer choice; fields absent from the input decode as empty text and not correct.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class ReadingOptionDto(val text: String = "", val correct: Boolean = false)
