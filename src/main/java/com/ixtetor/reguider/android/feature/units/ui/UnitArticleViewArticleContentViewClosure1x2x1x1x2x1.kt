package com.ixtetor.reguider.android.feature.units.ui

import com.ixtetor.reguider.android.feature.units.model.ResourceFile
import com.ixtetor.reguider.android.feature.units.model.UnitArticle

/** Opens the teaching demo video when the video card is enabled and a video exists. */
internal class UnitArticleViewArticleContentViewClosure1x2x1x1x2x1(
    private val videoItem: GridItemModel,
    private val article: UnitArticle,
    private val onOpenTeachingDemoVideo: (ResourceFile) -> Unit
) : () -> Unit {
    override fun invoke() {
        // Disabled cards do nothing, with no notice.
        if (!videoItem.enabled) return
        // Nothing happens when teaching or demoVideo is null.
        article.materials.teaching?.demoVideo?.let(onOpenTeachingDemoVideo)
    }
}
