/*
 * Gathers four composable lambdas for the unit video view; two forward to separate closure
 * objects, two are defined inline, and each field keeps a single instance.
 */
package com.ixtetor.reguider.android.feature.units.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Fullscreen
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** Shared composable lambdas used by the unit video view. */
internal object ComposableSingletonsUnitVideoViewKt {
    /**
     * Typed as RowScope content, so the referenced object must implement that receiver function
     * type.
     */
    internal val lambda_1: @Composable RowScope.() -> Unit = ComposableSingletonsUnitVideoViewKtClosure
    internal val lambda_2: @Composable () -> Unit = ComposableSingletonsUnitVideoViewKtClosure2
    /**
     * White fullscreen icon with a fixed content description.
     */
    internal val lambda_3: @Composable () -> Unit = { Icon(Icons.Default.Fullscreen, "全屏播放", tint = Color.White) }
    /**
     * Lazy-list item content adding 16 dp of vertical space.
     */
    internal val lambda_4: @Composable LazyItemScope.() -> Unit = { Spacer(Modifier.height(16.dp)) }
}
