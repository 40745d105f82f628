/*
 * Sets up a card TextView for its lock state. Locked cards are dimmed to 0.8 alpha, lose link
 * clicks, and get spans built with the locked flag.
 */
package com.ixtetor.reguider.android.feature.units.ui

import android.text.method.LinkMovementMethod
import android.widget.TextView

internal class ReadingJourneyViewInteractiveHtmlCardClosure1x2x1(
    private val locked: Boolean,
    private val normalizedHtml: String,
    private val onVocabTap: (String, String) -> Unit
) : (TextView) -> Unit {
    override fun invoke(textView: TextView) {
        textView.alpha = if (locked) 0.8f else 1f
        // With a null movement method, link spans in the text never receive taps.
        textView.movementMethod = if (locked) null else LinkMovementMethod.getInstance()
        textView.linksClickable = !locked
        textView.text = buildReadingSpannable(normalizedHtml, locked, onVocabTap)
    }
}
