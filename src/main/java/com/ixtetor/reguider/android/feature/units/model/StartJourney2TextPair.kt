/*
 * Pairs two nullable strings, en and zh, so either one may be absent on its own.
 */
package com.ixtetor.reguider.android.feature.units.model

data class StartJourney2TextPair(
    val en: String?,
    val zh: String?
)
