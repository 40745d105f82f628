/*
 * Renders one lazy-list item by passing the current logging-out flag to LogoutCard, along with a
 * handler built from the same coroutine scope and the two shared state holders.
 */
package com.ixtetor.reguider.android.feature.settings.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

// List item showing the logout card.
internal class MineScreenMineScreenClosure2x1x5(
    private val isLoggingOutDelegate: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val dialogTextDelegate: MutableState<String?>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        // Reading isLoggingOutDelegate.value here makes this item recompose when the flag changes.
        // A new handler instance is built on every recomposition.
        LogoutCard(
            isLoggingOutDelegate.value,
            MineScreenMineScreenClosure2x1x5x1(scope, isLoggingOutDelegate, dialogTextDelegate),
        )
    }
}
