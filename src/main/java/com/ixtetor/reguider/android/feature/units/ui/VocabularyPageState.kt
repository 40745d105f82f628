/*
 * Immutable snapshot of a vocabulary page: its words, optional PDF resources and crossword (null
 * when absent), plus the Chinese display flag.
 */
package com.ixtetor.reguider.android.feature.units.ui

import com.ixtetor.reguider.android.feature.units.model.CrosswordPuzzle
import com.ixtetor.reguider.android.feature.units.model.ResourceFile
import com.ixtetor.reguider.android.feature.units.model.Vocabulary

internal data class VocabularyPageState(
    val title: String,
    val vocabList: List<Vocabulary>,
    val bilingualPdf: ResourceFile?,
    val englishOnlyPdf: ResourceFile?,
    val crosswordPuzzle: CrosswordPuzzle?,
    val showChinese: Boolean
)
