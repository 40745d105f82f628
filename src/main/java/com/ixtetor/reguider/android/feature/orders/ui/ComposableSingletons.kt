/*
 * Holds one shared composable lambda that draws the retry label inside a RowScope, so callers
 * reuse this single instance.
 */
package com.ixtetor.reguider.android.feature.orders.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object ComposableSingletons {
    object OrderListScreenKt {
        /** 重试按钮的文字内容。 */
        val lambda1: @Composable RowScope.() -> Unit = {
            Text("重试")
        }
    }
}
