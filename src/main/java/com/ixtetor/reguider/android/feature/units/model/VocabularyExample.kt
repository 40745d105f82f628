/*
 * Holds one example sentence in English with its Chinese counterpart.
 */
package com.ixtetor.reguider.android.feature.units.model

data class VocabularyExample(
    val en: String,
    val cn: String
)
