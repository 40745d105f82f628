package com.ixtetor.reguider.android.feature.units.model

/**
 * Vocabulary 2 定义模型
 * 每个定义包含词性、英文释义、中文释义、例句、音标等信息
 * 
 * @param id 定义ID
 * @param pos 词性
 * @param meaningEN 英文释义
 * @param meaningCN 中文释义
 * @param example 例句（可选）
 * @param phonetics 音标内容（可选，包含uk和us）
 * @param visualId 关联的配图ID（可选）
 */
data class Vocabulary2Definition(
    val id: String,
    val pos: String,
    val meaningEN: String,
    val meaningCN: String,
    val example: VocabularyExample?,
    val phonetics: Vocabulary2Phonetics?,
    val visualId: String?
)
