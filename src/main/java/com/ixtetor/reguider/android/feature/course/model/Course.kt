/*
 * An immutable value holding one course stage's display text, article address and four styling
 * colors, compared by value.
 */
package com.ixtetor.reguider.android.feature.course.model

import androidx.compose.ui.graphics.Color

data class Course(
    val id: String,
    val stepLabel: String,
    val tag: String,
    val title: String,
    val shortTitle: String,
    val articleUrl: String,
    val accentColor: Color,
    val softColor: Color,
    val glowPrimary: Color,
    val glowSecondary: Color,
)
