/*
 * An example sentence as en and cn strings, empty when absent.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class VocabularyExampleDto(
    val en: String = "",
    val cn: String = "",
)
