/*
 * Shows the transfer-topics practice view as one lazy list item, passing the given topics and the
 * current show-Chinese flag.
 */
package com.ixtetor.reguider.android.feature.units.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.ixtetor.reguider.android.feature.units.model.ReadingSkills2TransferTopics

internal class ReadingSkills2ViewReadingSkills2ViewClosure2x1x3x13(
    private val transferTopics: ReadingSkills2TransferTopics,
    private val showChinese: MutableState<Boolean>
) : @Composable (LazyItemScope) -> Unit {

    @Composable
    override fun invoke(lazyItemScope: LazyItemScope) {
        // Reading showChinese.value here makes this item recompose when the language toggle
        // changes.
        ReadingSkills2TransferTopicsPracticeView(
            transferTopics = transferTopics,
            showChinese = showChinese.value,
        )
    }
}
