/*
 * Holds a lazy list scroll state and an observable string-keyed map for Compose.
 */
package com.ixtetor.reguider.android.feature.units.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.mutableStateMapOf

class Vocabulary2ReaderState {
    val listState = LazyListState()
    val senseIds = mutableStateMapOf<String, String>()
}
