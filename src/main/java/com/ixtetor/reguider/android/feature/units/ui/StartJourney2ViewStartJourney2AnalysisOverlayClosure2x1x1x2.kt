/*
 * Fills a lazy list with two keyed items: a summary card showing the entry's section and sentence
 * with tab switching, and a body chosen by the tab held in the shared MutableState. The summary's
 * callback writes that state, so the body item reads the new tab when it recomposes.
 */
package com.ixtetor.reguider.android.feature.units.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import com.ixtetor.reguider.android.feature.units.model.StartJourney2Runtime

internal class StartJourney2ViewStartJourney2AnalysisOverlayClosure2x1x1x2(
    private val entry: StartJourney2SentenceEntry,
    private val activeTab: MutableState<StartJourney2AnalysisTab>,
    private val runtime: StartJourney2Runtime
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        scope.item(
            key = "summary"
        ) {
            // The tab-change lambda is remembered against activeTab, so the same instance is
            // reused across recompositions until a different MutableState is passed.
            StartJourney2AnalysisSummaryCard(
                entry.section,
                entry.sentence,
                activeTab.value,
                remember(activeTab) {
                    { tab: StartJourney2AnalysisTab ->
                        activeTab.value = tab
                    }
                }
            )
        }
        scope.item(
            key = "body"
        ) {
            // The body below the summary depends on the selected analysis tab
            val tab: StartJourney2AnalysisTab = activeTab.value
            // Any tab other than INSIGHT or STRUCTURE leaves the body item empty.
            if (tab == StartJourney2AnalysisTab.INSIGHT) {
                StartJourney2InsightCards(entry.sentence)
            } else if (tab == StartJourney2AnalysisTab.STRUCTURE) {
                Column(
                    verticalArrangement = Arrangement.spacedBy(9.dp)
                ) {
                    StartJourney2StructureOverviewCard(runtime, entry.sentence)
                    // A sentence without structure gets an empty card list instead of null.
                    StartJourney2StructureInfoCards(entry.sentence.structure?.cards ?: emptyList())
                }
            }
        }
    }
}
