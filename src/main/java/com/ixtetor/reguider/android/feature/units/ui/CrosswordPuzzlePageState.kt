package com.ixtetor.reguider.android.feature.units.ui

import com.ixtetor.reguider.android.feature.units.model.CrosswordPuzzle

// ─── Çengel Bulmaca sayfası ───

internal data class CrosswordPuzzlePageState(
    val crosswordPuzzle: CrosswordPuzzle,
)
