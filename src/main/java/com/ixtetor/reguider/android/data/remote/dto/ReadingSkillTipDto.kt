/*
 * A reading-skill tip as paired en and cn strings, empty when absent.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class ReadingSkillTipDto(
    val en: String = "",
    val cn: String = "",
)
