/*
 * Provides one row-scoped composable lambda for the vocabulary view, held in an object so the same
 * instance is reused on every use.
 */
package com.ixtetor.reguider.android.feature.units.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Shared composable lambdas used by the vocabulary view. */
internal object ComposableSingletonsVocabulary2ViewKt {
    /**
     * Back-button content: a 20 dp arrow icon with no content description, a 4 dp gap, then a 17
     * sp label, laid out left to right by the row, with the auto-mirrored arrow flipping under
     * right-to-left layout.
     */
    internal val lambda_1: @Composable RowScope.() -> Unit = {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, null, Modifier.size(20.dp))
                Spacer(Modifier.width(4.dp))
                Text("Back", fontSize = 17.sp)
            }
}
