/*
 * Carries one external video record for kotlinx.serialization; every field defaults to empty text,
 * so missing keys still decode.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class ExtVideoDto(
    val key: String = "",
    val titleCN: String  = "",
    val titleEN: String  = "",
    val description: String  = "",
    val source: String  = "",
    val sourceUrl: String  = ""
)
