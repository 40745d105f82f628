package com.ixtetor.reguider.android.feature.units.ui

import com.ixtetor.reguider.android.feature.units.model.WritingPractice

// 包装当前写作练习的页面状态。
internal data class WritingPageState(
    val writing: WritingPractice,
)
