/*
 * Immutable record for one external video with Chinese and English titles and its source.
 */
package com.ixtetor.reguider.android.feature.units.model

data class ExtVideo(
    val key: String,
    val titleCN: String,
    val titleEN: String,
    val description: String,
    val source: String,
    val sourceUrl: String,
) {
    /**
     * Computed on each access by joining key, sourceUrl and titleEN with hyphens, e.g. "a-u-T".
     */
    val stableId: String
        get() = "$key-$sourceUrl-$titleEN"
}
