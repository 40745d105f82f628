/*
 * A suspend lambda object that ignores its CoroutineScope argument. Its only effect is a delayed
 * write to the shared toast flag.
 */
package com.ixtetor.reguider.android.feature.units.ui

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * 复制提示显示 2 秒后自动隐藏。
 */
internal class WritingMindMapViewWritingMindMapViewClosure3x1x3x2x1(
    private val showCopyToast: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // If the coroutine is cancelled during this delay, the flag is not reset here.
        delay(2_000)
        showCopyToast.value = false
    }
}
