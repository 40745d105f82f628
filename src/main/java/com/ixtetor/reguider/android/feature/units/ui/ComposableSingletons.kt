package com.ixtetor.reguider.android.feature.units.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

object ComposableSingletons {
    @Suppress("ktlint:standard:property-naming")
    object ComprehensionQuizViewKt {
        internal val lambda_1: @Composable (LazyItemScope.() -> Unit) = {
            Spacer(Modifier.height(140.dp))
        }
        internal val lambda_2: @Composable (RowScope.() -> Unit) = {
            Text(
                text = "Keep Exploring ✨",
                fontSize = 17.sp,
                fontWeight = FontWeight.Bold,
            )
        }
    }

    @Suppress("ktlint:standard:property-naming")
    object CriticalThinkingViewKt {
        internal val lambda_1: @Composable (LazyItemScope.() -> Unit) = {
            Text(
                text = "💡",
                fontSize = 64.sp,
            )
        }
        internal val lambda_2: @Composable (LazyItemScope.() -> Unit) = {
            Text(
                text = "Exploration Complete",
                color = Color(0xFF1D1D1F),
                fontSize = 22.sp,
                fontWeight = FontWeight.Black,
            )
        }
        internal val lambda_3: @Composable (LazyItemScope.() -> Unit) = {
            Text(
                text = "Mission successful! Review the model analysis to deepen your perspective.",
                color = Color(0xFF6D6D72),
                fontSize = 14.sp,
            )
        }
        internal val lambda_4: @Composable (LazyItemScope.() -> Unit) = {
            Text(
                text = "探索成功！回顾范文分析以深化你的观点。",
                color = Color(0xFF8E8E93),
                fontSize = 13.sp,
            )
        }
    }

    @Suppress("ktlint:standard:property-naming")
    object BackgroundVideosViewKt {
        internal val lambda_1: @Composable (LazyItemScope.() -> Unit) = {
            HorizontalDivider(
                modifier = Modifier.padding(horizontal = 16.dp),
                color = Color(0x1F3C3C43),
            )
        }

        internal val lambda_2: @Composable (LazyItemScope.() -> Unit) = {
            Text(
                text = "More Videos",
                modifier = Modifier.padding(horizontal = 16.dp),
                color = Color(0xFF8E8E93),
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
            )
        }
    }
}
