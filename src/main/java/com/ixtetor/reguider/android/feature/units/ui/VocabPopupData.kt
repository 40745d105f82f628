package com.ixtetor.reguider.android.feature.units.ui

private data class VocabPopupData(
    val word: String,
    val definition: String
)
