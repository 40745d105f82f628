package com.ixtetor.reguider.android.feature.units.model

/**
 * 模块数据结构
 */
data class AcademicModule(
    val type: String,           // 模块类型
    val title: String,          // 模块标题
    val data: AcademicModuleData?,
    val titleEN: String? = null,  // 模块标题（英文）
    val titleCN: String? = null   // 模块标题（中文）
)
