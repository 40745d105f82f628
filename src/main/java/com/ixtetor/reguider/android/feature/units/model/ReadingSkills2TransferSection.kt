/*
 * Immutable section: labelEn and en are required, their Cn counterparts nullable.
 */
package com.ixtetor.reguider.android.feature.units.model

data class ReadingSkills2TransferSection(
    val labelEn: String,
    val labelCn: String?,
    val en: String,
    val cn: String?,
)
