/*
 * An item key selector that ignores the index and returns the course id.
 */
package com.ixtetor.reguider.android.feature.course.ui

import com.ixtetor.reguider.android.feature.course.model.Course

internal val CourseListScreenCourseListScreenClosure1x1x1: (Int, Course) -> Any = { _, course -> course.id }
