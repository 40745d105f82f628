/*
 * Creates a new Compose integer state, starting at zero, each time it is called.
 */
package com.ixtetor.reguider.android.feature.course.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf

internal val CourseDetailScreenCourseDetailScreenReloadTokenClosure2: () -> MutableIntState = {
    mutableIntStateOf(0)
}
