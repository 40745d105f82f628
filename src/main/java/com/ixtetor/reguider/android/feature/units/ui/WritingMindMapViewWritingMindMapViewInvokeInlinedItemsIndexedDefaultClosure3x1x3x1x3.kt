/*
 * Item content lambda for an indexed lazy list of framework nodes. It reads the node at the given
 * index and passes it to WritingNodeCard. Along with the node it passes the current bilingual
 * flag, the current answers flag and the shared selection map. Reading both flag values here makes
 * each card recompose when either flag changes.
 */
package com.ixtetor.reguider.android.feature.units.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap

import com.ixtetor.reguider.android.feature.units.model.WritingFrameworkItem
import com.ixtetor.reguider.android.feature.units.model.WritingPractice

// 为 framework 中的每个节点渲染一张 WritingNodeCard，最后一个节点标记为末尾。
class WritingMindMapViewWritingMindMapViewInvokeInlinedItemsIndexedDefaultClosure3x1x3x1x3(
    private val items: List<WritingFrameworkItem>,
    private val writing: WritingPractice,
    private val selectedIndices: SnapshotStateMap<Int, Int>,
    private val isBilingual: MutableState<Boolean>,
    private val showAnswers: MutableState<Boolean>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val item = items[index]
        // The last-node flag is checked against writing.framework, not items. With three framework
        // nodes, only index 2 gives true.
        WritingNodeCard(index, item, index == writing.framework.lastIndex, isBilingual.value, showAnswers.value, selectedIndices)
    }
}
