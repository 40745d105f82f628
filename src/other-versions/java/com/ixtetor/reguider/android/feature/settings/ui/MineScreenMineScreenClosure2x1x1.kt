/*
 * Draws one lazy-list item whose header depends on login state, passing the session's user when
 * logged in and the login callback otherwise.
 */
package com.ixtetor.reguider.android.feature.settings.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.ixtetor.reguider.android.core.auth.TokenManager

internal class MineScreenMineScreenClosure2x1x1(
    private val onRequestLogin: () -> Unit,
    private val session: State<TokenManager.SessionState>
) : @Composable (LazyItemScope) -> Unit {

    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        // Reading session.value inside this composable makes the item recompose whenever the
        // session State changes.
        if (session.value.isLoggedIn) {
            LoggedInHeader(session.value.user)
        } else {
            NotLoggedInHeader(onRequestLogin)
        }
    }
}
