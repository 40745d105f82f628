/*
 * Callback that opens article A of the captured unit through onOpenArticle.
 */
package com.ixtetor.reguider.android.feature.units.ui

import com.ixtetor.reguider.android.feature.units.model.UnitListItem

internal class UnitsScreenUnitSectionClosure1x1x2x1(
    private val onOpenArticle: (SelectedArticleTarget) -> Unit,
    private val unit: UnitListItem,
) : () -> Unit {
    override fun invoke() {
        // Builds the target from the unit id, the unit's article A title (or the fixed label
        // Article A when that title is blank), and the letter A.
        onOpenArticle(
            SelectedArticleTarget(
                unit.id,
                unit.articleATitle.ifBlank { "Article A" },
                "A",
            ),
        )
    }
}
