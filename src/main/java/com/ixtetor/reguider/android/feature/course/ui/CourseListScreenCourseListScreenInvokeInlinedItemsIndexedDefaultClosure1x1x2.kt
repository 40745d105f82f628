package com.ixtetor.reguider.android.feature.course.ui

import com.ixtetor.reguider.android.feature.course.model.Course

class CourseListScreenCourseListScreenInvokeInlinedItemsIndexedDefaultClosure1x1x2(
    private val items: List<Course>,
) : (Int) -> Any? {
    // Every item has the same (null) content type.
    override fun invoke(index: Int): Any? {
        // items[index] still throws for an out-of-range index.
        return items[index].let { null }
    }
}
