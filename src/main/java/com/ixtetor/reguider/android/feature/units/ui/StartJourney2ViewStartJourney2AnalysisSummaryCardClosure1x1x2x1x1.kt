/*
 * Callback that, when invoked, asks for the structure tab by passing STRUCTURE to the supplied
 * onTabChange.
 */
package com.ixtetor.reguider.android.feature.units.ui

internal class StartJourney2ViewStartJourney2AnalysisSummaryCardClosure1x1x2x1x1(
    private val onTabChange: (StartJourney2AnalysisTab) -> Unit
) : () -> Unit {
    override operator fun invoke() {
        onTabChange(StartJourney2AnalysisTab.STRUCTURE)
    }
}
