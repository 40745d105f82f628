/*
 * An en string with an optional cn counterpart; an absent en becomes empty.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class ReadingSkills2TextPairDto(
    val en: String = "",
    val cn: String? = null,
)
