/*
 * Holds three optional resource files, each null by default.
 */
package com.ixtetor.reguider.android.feature.units.model

data class TeachingResources(
    val lessonSlides: ResourceFile? = null,
    val readingGuide: ResourceFile? = null,
    val demoVideo: ResourceFile? = null,
) {
    /**
     * False only when all three are null, as in TeachingResources().
     */
    val hasAny: Boolean get() =
        lessonSlides != null || readingGuide != null || demoVideo != null
}
