/*
 * Describes one decoded JSON item that carries paired EN and CN text variants, plus an optional
 * source, role, tag and highlight flag.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so an object missing any of these keys still decodes, and each
 * JSON key must match its property name exactly because none is renamed.
 */
@Serializable
data class AcademicModuleItemDto(
    val displayTextEN: String? = null,
    val displayTextCN: String? = null,
    val source: String? = null,

    val text: String? = null,
    val label: String? = null,
    val labelEN: String? = null,
    val labelCN: String? = null,

    val contextEN: String? = null,
    val contextCN: String? = null,
    val role: String? = null,
    val meaningEN: String? = null,
    val meaningCN: String? = null,

    val tag: String? = null,
    val descEN: String? = null,
    val descCN: String? = null,
    val highlight: Boolean? = null
)
