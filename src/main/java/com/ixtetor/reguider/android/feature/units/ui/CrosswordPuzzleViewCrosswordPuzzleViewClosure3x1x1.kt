/*
 * Supplies a no-op () -> Unit; invoking it does nothing.
 */
package com.ixtetor.reguider.android.feature.units.ui

internal object CrosswordPuzzleViewCrosswordPuzzleViewClosure3x1x1 : () -> Unit {
    override fun invoke() {}
}
