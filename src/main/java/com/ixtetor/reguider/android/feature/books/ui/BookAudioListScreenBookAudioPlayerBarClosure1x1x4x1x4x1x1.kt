/*
 * Composable label for the speed button. The rate is formatted to two decimals in Locale.ROOT,
 * then trailing zeros and any trailing dot are stripped, so 1.5 becomes "1.5x" and 1.0 becomes
 * "1x".
 */
package com.ixtetor.reguider.android.feature.books.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import java.util.Locale

internal class BookAudioListScreenBookAudioPlayerBarClosure1x1x4x1x4x1x1(
    private val speed: Float,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text("${String.format(Locale.ROOT, "%.2f", speed).trimEnd('0').trimEnd('.')}x")
    }
}
