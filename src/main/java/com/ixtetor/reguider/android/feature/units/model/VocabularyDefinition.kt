/*
 * Holds one part-of-speech sense with English and Chinese meanings and an optional example.
 */
package com.ixtetor.reguider.android.feature.units.model

data class VocabularyDefinition(
    val pos: String,
    val meaningEN: String,
    val meaningCN: String,
    val example: VocabularyExample?
)
