/*
 * Builds a pointer-input block that waits for the first press, even one a child already consumed,
 * then calls onFocusSection.
 */
package com.ixtetor.reguider.android.feature.units.ui

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.ui.input.pointer.AwaitPointerEventScope

internal fun CrosswordPuzzleViewFocusSectionOnPointerDownClosure1x1(
    onFocusSection: () -> Unit,
): suspend AwaitPointerEventScope.() -> Unit = {
    awaitFirstDown(requireUnconsumed = false)
    onFocusSection()
}
