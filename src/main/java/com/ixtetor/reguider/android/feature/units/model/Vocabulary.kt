package com.ixtetor.reguider.android.feature.units.model

/**
 * 词汇模块聚合模型
 * 包含基础词汇定义和学术词汇模块
 */
data class Vocabulary(
    val word: String,
    val syllables: String,
    val definitions: List<VocabularyDefinition>,
    val academicModule: AcademicModule?
)
