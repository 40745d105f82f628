/*
 * Holds a list spacer and a speaker icon for the vocabulary list view as object fields, so each is
 * created once and reused.
 */
package com.ixtetor.reguider.android.feature.units.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.VolumeUp
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** Shared composable lambdas used by the vocabulary list view. */
internal object ComposableSingletonsVocabularyListViewKt {
    /**
     * Lazy-list item content giving 24 dp of vertical space.
     */
    internal val lambda_1: @Composable LazyItemScope.() -> Unit = { Spacer(Modifier.height(24.dp)) }
    /**
     * Takes no receiver, so it fits a plain icon slot; the auto-mirrored speaker icon carries a
     * fixed content description and a fixed ARGB tint.
     */
    internal val lambda_2: @Composable () -> Unit = { Icon(Icons.AutoMirrored.Filled.VolumeUp, "朗读单词", tint = Color(0xFF0A84FF)) }
}
