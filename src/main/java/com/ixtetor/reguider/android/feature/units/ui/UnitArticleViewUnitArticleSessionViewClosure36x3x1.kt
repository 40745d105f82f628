/*
 * Sets one of two journey page states from its arguments. A non-null StartJourney2Runtime wins,
 * and the section list is used only when the runtime is null.
 */
package com.ixtetor.reguider.android.feature.units.ui

import androidx.compose.runtime.MutableState
import com.ixtetor.reguider.android.feature.units.model.ReadingSection
import com.ixtetor.reguider.android.feature.units.model.StartJourney2Runtime

internal class UnitArticleViewUnitArticleSessionViewClosure36x3x1(
    private val startJourney2PageState: MutableState<StartJourney2PageState?>,
    private val readingJourneyPageState: MutableState<ReadingJourneyPageState?>
) : Function2<StartJourney2Runtime?, List<ReadingSection>, Unit> {
    override operator fun invoke(
        runtime: StartJourney2Runtime?,
        sections: List<ReadingSection>
    ) {
        // When a runtime is present the sections argument is ignored, and the reading journey
        // state keeps whatever it already held.
        if (runtime != null) {
            startJourney2PageState.value = StartJourney2PageState(runtime)
        } else {
            readingJourneyPageState.value = ReadingJourneyPageState(sections)
        }
    }
}
