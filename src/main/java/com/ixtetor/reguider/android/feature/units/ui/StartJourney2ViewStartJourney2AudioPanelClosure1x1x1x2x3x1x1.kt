/*
 * Renders one speed option label as bold 13 sp text, blue when its rate equals the current
 * playbackRate and ink otherwise.
 */
package com.ixtetor.reguider.android.feature.units.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import java.util.Locale

internal class StartJourney2ViewStartJourney2AudioPanelClosure1x1x1x2x3x1x1(
    private val rate: Float,
    private val playbackRate: Float,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Locale.ROOT keeps a dot as the separator, and then trailing zeros and a bare dot are
        // trimmed: 1.5 becomes 1.50, then 1.5, then 1.5x, while 1.0 becomes 1.00, then 1., then
        // 1x.
        Text(
            text = "${String.format(Locale.ROOT, "%.2f", rate).trimEnd('0').trimEnd('.')}x",
            color = if (playbackRate == rate) {
                StartJourney2Colors.Blue
            } else {
                StartJourney2Colors.Ink
            },
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}
