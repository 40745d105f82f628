/*
 * Immutable pair of English and Chinese strings; equality compares both fields.
 */
package com.ixtetor.reguider.android.feature.units.model

data class LocalizedText(val en: String, val cn: String)
