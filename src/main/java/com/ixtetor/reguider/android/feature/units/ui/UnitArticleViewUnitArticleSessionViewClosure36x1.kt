/*
 * Sets one of two vocabulary page states for an article. The article's vocabulary2 material takes
 * priority, and the passed word list is used only when that material is absent. Each call writes
 * exactly one of the two states and leaves the other unchanged.
 */
package com.ixtetor.reguider.android.feature.units.ui

import androidx.compose.runtime.MutableState
import com.ixtetor.reguider.android.feature.units.model.UnitArticle
import com.ixtetor.reguider.android.feature.units.model.Vocabulary

internal class UnitArticleViewUnitArticleSessionViewClosure36x1(
    private val article: UnitArticle,
    private val vocabulary2PageState: MutableState<Vocabulary2PageState?>,
    private val vocabularyPageState: MutableState<VocabularyPageState?>
) : Function1<List<Vocabulary>, Unit> {
    override operator fun invoke(vocabList: List<Vocabulary>) {
        val vocab2 = article.materials.vocabulary2
        if (vocab2 != null) {
            vocabulary2PageState.value = Vocabulary2PageState(vocab2)
        } else {
            // The fallback page uses the given list, the article's bilingual and English-only PDFs
            // and its crossword, with the title fixed to "Vocabulary" and the last flag false.
            vocabularyPageState.value = VocabularyPageState(
                "Vocabulary",
                vocabList,
                article.materials.bilingualPdf,
                article.materials.englishOnlyPdf,
                article.materials.crosswordPuzzle,
                false
            )
        }
    }
}
