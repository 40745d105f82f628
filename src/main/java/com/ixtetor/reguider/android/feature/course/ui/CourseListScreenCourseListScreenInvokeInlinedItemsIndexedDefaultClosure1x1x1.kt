/*
 * Turns a key function that takes an index and an item into one that takes only the index, by
 * looking up the item. An index outside the list throws.
 */
package com.ixtetor.reguider.android.feature.course.ui

import com.ixtetor.reguider.android.feature.course.model.Course

class CourseListScreenCourseListScreenInvokeInlinedItemsIndexedDefaultClosure1x1x1(
    private val key: (Int, Course) -> Any,
    private val items: List<Course>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
