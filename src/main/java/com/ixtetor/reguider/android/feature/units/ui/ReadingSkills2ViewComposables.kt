/*
 * Holds four composable lambdas, each created once when the object initialises and reused by
 * callers, so recomposition does not build new ones. Their receivers match where they are placed:
 * a lazy-list item, button row content, or a column body.
 */
package com.ixtetor.reguider.android.feature.units.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Shared composable lambdas used by the Reading Skills screen.
internal object ReadingSkills2ViewComposables {
    /**
     * Renders the empty state as a single lazy-list item.
     */
    val `lambda-1`: @Composable LazyItemScope.() -> Unit = {
        ReadingSkills2EmptyCard()
    }

    /**
     * The receiver scope is unused; the label is a single Text in the button's row.
     */
    val `lambda-2`: @Composable RowScope.() -> Unit = {
        Text(
            "Back",
            fontSize = 16.sp,
            fontWeight = FontWeight.Black
        )
    }

    val `lambda-3`: @Composable RowScope.() -> Unit = {
        Text(
            "Start Read & Find",
            fontSize = 18.sp,
            fontWeight = FontWeight.Black
        )
    }

    /**
     * A fixed color and inner padding are set here, so this message does not follow the ambient
     * content color.
     */
    val `lambda-4`: @Composable ColumnScope.() -> Unit = {
        Text(
            "Reading Skills is unavailable.",
            modifier = Modifier.padding(20.dp),
            color = Color(0xFF6D7280),
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
