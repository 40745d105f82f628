/*
 * Immutable tip: only en is required; both titles and cn may be null.
 */
package com.ixtetor.reguider.android.feature.units.model

data class ReadingSkills2Tip(
    val titleEn: String?,
    val titleCn: String?,
    val en: String,
    val cn: String?,
)
