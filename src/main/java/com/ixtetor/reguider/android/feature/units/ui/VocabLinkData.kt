package com.ixtetor.reguider.android.feature.units.ui

private data class VocabLinkData(
    val word: String,
    val definition: String
)
