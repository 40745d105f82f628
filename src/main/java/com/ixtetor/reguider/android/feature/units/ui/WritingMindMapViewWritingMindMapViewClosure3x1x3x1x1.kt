/*
 * Draws the header item of a lazy list, with a large bold title on the left and an underlined link
 * on the right. Tapping the link writes true into the shared showGuidePage state. This item only
 * ever sets that state to true and never resets it, so whoever owns the state must clear it when
 * the guide closes.
 */
package com.ixtetor.reguider.android.feature.units.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// 标题行：左侧 Writing 标题，右侧可点击的 write&improve 链接用于打开指南页。
internal class WritingMindMapViewWritingMindMapViewClosure3x1x3x1x1(
    private val showGuidePage: MutableState<Boolean>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 10.dp)
                ) {
                    // Fixed dark colour and 34sp size make this the dominant element and set the
                    // row height.
                    Text(
                        text = "Writing",
                        color = Color(0xFF1D1D1F),
                        fontSize = 34.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    // The weighted spacer takes all leftover width, so the link stays at the right
                    // edge however wide the title is.
                    Spacer(Modifier.weight(1f))
                    // The lambda is remembered, so clickable gets the same instance on every
                    // recomposition. Its only effect is setting the flag to true.
                    val onGuideClick = remember { { showGuidePage.value = true } }
                    // The link is centred vertically because at 16sp it is much shorter than the
                    // 34sp title beside it.
                    Text(
                        text = "write&improve",
                        color = Color(0xFF007AFF),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.SemiBold,
                        textDecoration = TextDecoration.Underline,
                        modifier = Modifier
                            .align(Alignment.CenterVertically)
                            .clickable(onClick = onGuideClick),
                    )
                }
    }
}
