package com.ixtetor.reguider.android.feature.home.ui

import androidx.compose.runtime.Composable

private data class HomeTabItem(
    val title: String,
    val icon: @Composable () -> Unit
)
