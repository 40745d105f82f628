/*
 * Combines vocabulary content with reader state, which defaults to a fresh instance.
 */
package com.ixtetor.reguider.android.feature.units.ui

import com.ixtetor.reguider.android.feature.units.model.Vocabulary2

internal data class Vocabulary2PageState(
    val content: Vocabulary2,
    val reader: Vocabulary2ReaderState = Vocabulary2ReaderState()
)
