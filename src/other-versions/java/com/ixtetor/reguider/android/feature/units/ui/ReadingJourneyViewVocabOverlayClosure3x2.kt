/*
 * A no-argument callback that does nothing when invoked.
 */
package com.ixtetor.reguider.android.feature.units.ui

internal object ReadingJourneyViewVocabOverlayClosure3x2 : () -> Unit {
    override fun invoke() = Unit
}
