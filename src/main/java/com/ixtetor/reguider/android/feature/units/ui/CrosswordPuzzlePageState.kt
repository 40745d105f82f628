/*
 * Wraps a single CrosswordPuzzle as the only field of this page state.
 */
package com.ixtetor.reguider.android.feature.units.ui

import com.ixtetor.reguider.android.feature.units.model.CrosswordPuzzle

internal data class CrosswordPuzzlePageState(
    val crosswordPuzzle: CrosswordPuzzle,
)
