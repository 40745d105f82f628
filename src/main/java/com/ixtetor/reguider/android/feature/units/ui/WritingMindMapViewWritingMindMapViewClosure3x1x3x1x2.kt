/*
 * Wraps PromptCard as lazy item content. Reading isBilingual.value inside invoke makes this item
 * recompose when the bilingual flag changes.
 */
package com.ixtetor.reguider.android.feature.units.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.ixtetor.reguider.android.feature.units.model.WritingPractice

// 写作提示卡片作为 LazyColumn 中的一个 item。
internal class WritingMindMapViewWritingMindMapViewClosure3x1x3x1x2(
    private val writing: WritingPractice,
    private val isBilingual: MutableState<Boolean>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        PromptCard(writing, isBilingual.value)
    }
}
