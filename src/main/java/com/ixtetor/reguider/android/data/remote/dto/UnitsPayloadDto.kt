/*
 * Wraps unit entries for serialization; an absent units field decodes to an empty list.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class UnitsPayloadDto(
    val units: List<UnitListItemDto> = emptyList(),
)
