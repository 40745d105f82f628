/*
 * Builds a new black, 17sp TextView with 1.4x line spacing and no font padding for HTML card text.
 */
package com.ixtetor.reguider.android.feature.units.ui

import android.content.Context
import android.widget.TextView

internal object ReadingJourneyViewInteractiveHtmlCardClosure1x1 : (Context) -> TextView {
    override fun invoke(context: Context): TextView {
        return TextView(context).apply {
            includeFontPadding = false
            textSize = 17f
            setLineSpacing(0f, 1.4f)
            setTextColor(android.graphics.Color.BLACK)
            // Transparent, so tapping a link does not paint a colored box behind it.
            highlightColor = android.graphics.Color.TRANSPARENT
            linksClickable = true
        }
    }
}
