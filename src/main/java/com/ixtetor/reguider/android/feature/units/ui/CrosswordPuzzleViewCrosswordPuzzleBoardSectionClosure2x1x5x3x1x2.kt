/*
 * On invoke, passes the cell's word ids, the flag true and the cell key to onSelectWord.
 */
package com.ixtetor.reguider.android.feature.units.ui

internal class CrosswordPuzzleViewCrosswordPuzzleBoardSectionClosure2x1x5x3x1x2(
    private val onSelectWord: (List<String>, Boolean, String) -> Unit,
    private val cell: CrosswordPuzzleBoardCell,
) : () -> Unit {
    override fun invoke() {
        onSelectWord(cell.wordIds, true, cell.key)
    }
}
