/*
 * Draws one list row. It looks up the course by its index and shows it as a stage card numbered
 * from one, so index 0 is shown as 1.
 */
package com.ixtetor.reguider.android.feature.course.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.ixtetor.reguider.android.feature.course.model.Course

class CourseListScreenCourseListScreenInvokeInlinedItemsIndexedDefaultClosure1x1x3(
    private val items: List<Course>,
    private val onCourseClick: (Course) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val course = items[index]
        // Keying remember on both the callback and the course keeps the same click lambda across
        // recompositions until either of them changes.
        val onClick = remember(onCourseClick, course) { { onCourseClick(course) } }
        CourseStageCard(
            course,
            index + 1,
            onClick,
        )
    }
}
