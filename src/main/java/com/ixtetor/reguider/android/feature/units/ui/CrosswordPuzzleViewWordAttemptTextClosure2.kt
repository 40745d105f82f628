/*
 * Blank attempt text, such as spaces only, becomes a middle dot.
 */
package com.ixtetor.reguider.android.feature.units.ui

internal object CrosswordPuzzleViewWordAttemptTextClosure2 : (String) -> CharSequence {
    override fun invoke(value: String): CharSequence = value.ifBlank { "·" }
}
