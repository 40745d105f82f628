/*
 * Holds one practice task: a numeric id plus the target, en, cn, fbEn and fbCn strings.
 */
package com.ixtetor.reguider.android.feature.units.model

data class ReadingSkillTask(
    val id: Int,
    val target: String,
    val en: String,
    val cn: String,
    val fbEn: String,
    val fbCn: String
)
