package com.ixtetor.reguider.android.feature.units.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

// Placeholder content for an analysis card that has no structure analysis.
internal object ComposableSingletonsStartJourney2ViewKtClosure : @Composable (ColumnScope) -> Unit {
    /**
     * A single stateless object, so every column that shows this placeholder shares one instance.
     */
    @Composable
    override fun invoke(scope: ColumnScope) {
        // The scope is not used; the text lands in whichever column invokes this.
        Text(
            "暂无结构解析。",
            color = StartJourney2Colors.TextSoft,
            fontSize = 14.sp
        )
    }
}
