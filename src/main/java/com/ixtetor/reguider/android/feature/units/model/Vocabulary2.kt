package com.ixtetor.reguider.android.feature.units.model

/**
 * Vocabulary 2 模块聚合模型
 * 包含单词列表、填字游戏以及英文和双语 PDF 资源
 */
data class Vocabulary2(
    val contentVersion: String,
    val articleKey: String,
    val words: List<Vocabulary2Word>,
    val puzzle: CrosswordPuzzle?,
    val englishPdf: ResourceFile?,
    val bilingualPdf: ResourceFile?
)
