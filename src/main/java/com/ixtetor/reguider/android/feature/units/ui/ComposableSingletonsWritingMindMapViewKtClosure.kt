/*
 * Implements the composable function type directly as an object, giving the writing mind map list
 * one shared bottom item instance.
 */
package com.ixtetor.reguider.android.feature.units.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Bottom spacer item of the writing mind map list. */
internal object ComposableSingletonsWritingMindMapViewKtClosure : @Composable (LazyItemScope) -> Unit {
    /**
     * itemScope is ignored; the item only emits a 120 dp tall spacer.
     */
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        Spacer(Modifier.height(120.dp))
    }
}
