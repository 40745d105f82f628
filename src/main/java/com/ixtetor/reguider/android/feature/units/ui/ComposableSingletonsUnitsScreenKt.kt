/*
 * Keeps fixed composable lambdas for the units screen as object fields, so each is built once and
 * callers always reuse the same instance.
 */
package com.ixtetor.reguider.android.feature.units.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Shared composable lambdas used by the units screen. */
internal object ComposableSingletonsUnitsScreenKt {
    /**
     * Lazy-list item content that only adds 8 dp of vertical space.
     */
    internal val lambda_1: @Composable LazyItemScope.() -> Unit = { Spacer(Modifier.height(8.dp)) }
    /**
     * The RowScope receiver lets it fill a row slot such as button content, where it shows a fixed
     * label.
     */
    internal val lambda_2: @Composable RowScope.() -> Unit = { Text("重试") }
}
