package com.ixtetor.reguider.android.feature.units.model

/**
 * 模块数据
 */
data class AcademicModuleData(
    val items: List<AcademicModuleItem>,
    val parts: List<AcademicModuleItem>,
    val forms: List<AcademicModuleItem>,
    val descEN: String? = null,   // 模块说明（英文）
    val descCN: String? = null    // 模块说明（中文）
)
