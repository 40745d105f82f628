/*
 * Renders one lazy-list item for a unit's teaching resources: a grey section label, then the grid
 * of teaching items, then a full-width card for the demo video when the section has one. The grid
 * and the card each get their own click handler built from values captured here. The grid's
 * handler gets the article, the PDF callback and the shared coming-soon state. The video card's
 * handler gets only the video item, the article and the video callback.
 */
package com.ixtetor.reguider.android.feature.units.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.ixtetor.reguider.android.feature.units.model.ResourceFile
import com.ixtetor.reguider.android.feature.units.model.UnitArticle

// List item showing the teaching resource grid and the optional demo video card.
internal class UnitArticleViewArticleContentViewClosure1x2x1(
    private val teaching: TeachingSectionModel,
    private val article: UnitArticle,
    private val onOpenTeachingPdf: (String, ResourceFile) -> Unit,
    private val comingSoonFeatureState: MutableState<String?>,
    private val onOpenTeachingDemoVideo: (ResourceFile) -> Unit
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // The 12dp gap is placed only between children that are emitted, so no extra space trails
        // the grid when there is no video card.
        Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Text(
                text = "TEACHING RESOURCES",
                modifier = Modifier.padding(start = 4.dp),
                color = Color(0xFF6D6D72),
                style = MaterialTheme.typography.labelMedium
            )
            GridSection(
                teaching.gridItems,
                UnitArticleViewArticleContentViewClosure1x2x1x1x1(article, onOpenTeachingPdf, comingSoonFeatureState)
            )
            // Reading the value into a local lets the null check below narrow it to non-null for
            // both the card and its handler.
            val videoItem = teaching.videoItem
            if (videoItem != null) {
                // When the section has no video item, nothing is emitted after the grid.
                ArticleFullWidthCard(
                    videoItem,
                    UnitArticleViewArticleContentViewClosure1x2x1x1x2x1(videoItem, article, onOpenTeachingDemoVideo)
                )
            }
        }
    }
}
