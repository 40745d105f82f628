/*
 * A single shared function object that turns a Float font size into an sp TextUnit.
 */
package com.ixtetor.reguider.android.feature.units.ui

import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

/**
 * 将浮点字号值转换为以 sp 为单位的 Compose `TextUnit`。
 */
internal object ReadingSkills2ViewRememberReadingSkills2FittingTextSizeClosure1x2 : (Float) -> TextUnit {
    override fun invoke(value: Float) = value.sp
}
