/*
 * Pairs a tab's title text with a composable lambda that draws its icon.
 */
package com.ixtetor.reguider.android.feature.home.ui

import androidx.compose.runtime.Composable

internal data class HomeTabItem(
    val title: String,
    val icon: @Composable () -> Unit
)
