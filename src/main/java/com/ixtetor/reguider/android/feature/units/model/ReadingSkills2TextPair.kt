/*
 * Immutable text pair whose en is required and cn may be null.
 */
package com.ixtetor.reguider.android.feature.units.model

data class ReadingSkills2TextPair(
    val en: String,
    val cn: String?,
)
