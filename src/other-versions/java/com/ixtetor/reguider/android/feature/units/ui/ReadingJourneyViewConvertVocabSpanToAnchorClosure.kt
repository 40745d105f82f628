package com.ixtetor.reguider.android.feature.units.ui

import android.net.Uri

import kotlin.text.MatchResult

internal object ReadingJourneyViewConvertVocabSpanToAnchorClosure : (MatchResult) -> CharSequence {
    override fun invoke(match: MatchResult): CharSequence {
        val word = match.groupValues[1].replace("\\'", "'")
        val definition = match.groupValues[2].replace("\\'", "'")
        val text = match.groupValues[3]
        // Uri.encode turns spaces into %20 and & into %26, so "a & b" cannot split the query.
        val encodedWord = Uri.encode(word)
        val encodedDefinition = Uri.encode(definition)
        return "<a href=\"vocab://tap?word=$encodedWord&def=$encodedDefinition\">$text</a>"
    }
}
