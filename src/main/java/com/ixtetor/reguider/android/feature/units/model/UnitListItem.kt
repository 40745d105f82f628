package com.ixtetor.reguider.android.feature.units.model

/**
 * 单元列表项
 * 用于显示单元列表的数据模型
 * @property id 单元ID
 * @property key 单元Key
 * @property title 单元标题
 * @property videoTitle 视频标题
 * @property articleATitle 文章1标题
 * @property articleBTitle 文章2标题
 */
data class UnitListItem(
    val id: String,
    val key: String,
    val title: String,
    val videoTitle: String,
    val articleATitle: String,
    val articleBTitle: String
)
