/*
 * Bilingual multiple-choice question; correctIndex points into options and is not range-checked
 * here.
 */
package com.ixtetor.reguider.android.feature.units.model

data class PredictionQuestion(
    val category: String,
    val options: List<LocalizedText>,
    val correctIndex: Int,
    val questionEn: String,
    val questionCn: String,
    val answerEn: String,
    val answerCn: String,
)
