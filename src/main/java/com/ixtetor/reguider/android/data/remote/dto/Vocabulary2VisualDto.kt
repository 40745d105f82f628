/*
 * An image for a word: id, assets, and captionEN/captionCN and altEN/altCN texts. An absent assets
 * key takes a default-constructed instance.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class Vocabulary2VisualDto(
    val id: String = "",
    val assets: Vocabulary2VisualAssetsDto = Vocabulary2VisualAssetsDto(),
    val captionEN: String = "",
    val captionCN: String = "",
    val altEN: String = "",
    val altCN: String = "",
)
