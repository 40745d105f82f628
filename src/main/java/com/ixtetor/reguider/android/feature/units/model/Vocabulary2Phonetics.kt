package com.ixtetor.reguider.android.feature.units.model

/**
 * Vocabulary 2 音标模型
 * 包含英式和美式音标
 */
data class Vocabulary2Phonetics(
    val uk: String?,
    val us: String?
)
