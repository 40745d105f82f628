package com.ixtetor.reguider.android.feature.units.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// Shared composable lambdas used by the PDF resource screen.
internal object ResourcePdfViewComposables {

    /**
     * No style is set, so the label takes the enclosing button's content color and text style.
     */
    val `lambda-1`: @Composable RowScope.() -> Unit = {
        Text("Retry")
    }
}
