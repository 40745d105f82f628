/*
 * A labelled transfer section: en label and text default to empty, and their cn versions are
 * optional.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class ReadingSkills2TransferSectionDto(
    val labelEn: String = "",
    val labelCn: String? = null,
    val en: String = "",
    val cn: String? = null,
)
