/*
 * Renders the refresh button's label from the polling flag, so the text changes while status
 * polling is active.
 */
package com.ixtetor.reguider.android.feature.payment.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

internal class WechatPayResultScreenWechatPayResultScreenClosure2x1x1x9(
    private val uiState: State<WechatPayResultUiState>,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        Text(if (uiState.value.isPolling) "立即重查" else "刷新状态")
    }
}
