/*
 * Lays out the body of a full-height sheet for one sentence entry. It has a centered drag handle,
 * then a scrolling analysis list that fills the leftover height, then a footer for moving between
 * entries or dismissing. The list gets its items from a content closure built from the entry, the
 * shared tab state and the runtime. The footer gets first and last flags derived from currentIndex
 * and entries, plus two navigation closures that both report through onIndexChange.
 */
package com.ixtetor.reguider.android.feature.units.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.ixtetor.reguider.android.feature.units.model.StartJourney2Runtime

/**
 * Implemented as a composable function object over ColumnScope, so it can be passed wherever a
 * column content lambda is expected.
 */
internal class StartJourney2ViewStartJourney2AnalysisOverlayClosure2x1(
    private val currentIndex: Int,
    private val entries: List<StartJourney2SentenceEntry>,
    private val onIndexChange: (Int) -> Unit,
    private val onDismiss: () -> Unit,
    private val entry: StartJourney2SentenceEntry,
    private val activeTabState: MutableState<StartJourney2AnalysisTab>,
    private val runtime: StartJourney2Runtime,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(cardScope: ColumnScope) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
        ) {
            // Drag handle at the top of the sheet
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 7.dp),
                contentAlignment = Alignment.Center,
            ) {
                // This is a 44 by 5 dp pill, and the 99 dp corner radius is more than half its 5
                // dp height, so both ends come out fully round.
                Box(
                    modifier = Modifier
                        .width(44.dp)
                        .height(5.dp)
                        .background(Color(0xFFC7CBD4), RoundedCornerShape(99.dp))
                )
            }
            // weight(1f) gives the list only the height that the handle and footer leave, which
            // keeps the footer at the bottom of the full-size column.
            LazyColumn(
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = 13.dp),
                contentPadding = PaddingValues(bottom = 10.dp),
                verticalArrangement = Arrangement.spacedBy(9.dp),
                content = StartJourney2ViewStartJourney2AnalysisOverlayClosure2x1x1x2(
                    entry, activeTabState, runtime
                )
            )
            val isFirst = currentIndex == 0
            // With 5 entries lastIndex is 4, so index 4 is last. With one entry, index 0 is both
            // first and last. With no entries lastIndex is -1.
            val isLast = currentIndex == entries.lastIndex
            // This closure is kept across recompositions and rebuilt only when currentIndex or
            // onIndexChange changes, while the closure passed after it is created anew on every
            // pass.
            val goPrevious = remember(currentIndex, onIndexChange) {
                StartJourney2ViewStartJourney2AnalysisOverlayClosure2x1x1x3x1(currentIndex, onIndexChange)
            }
            StartJourney2OverlayFooter(
                isFirst,
                isLast,
                goPrevious,
                StartJourney2ViewStartJourney2AnalysisOverlayClosure2x1x1x4(currentIndex, entries, onIndexChange),
                onDismiss,
            )
        }
    }
}
