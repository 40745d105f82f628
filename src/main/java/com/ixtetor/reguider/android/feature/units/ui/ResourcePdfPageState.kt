package com.ixtetor.reguider.android.feature.units.ui

import com.ixtetor.reguider.android.feature.units.model.ResourceFile

/**
 * PDF 阅读器的入口参数。
 */
internal data class ResourcePdfPageState(
    val title: String,
    val resource: ResourceFile,
    val immutableResource: Boolean = false,
)
