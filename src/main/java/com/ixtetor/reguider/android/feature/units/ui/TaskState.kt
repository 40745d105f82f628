/*
 * Two phases of a task: still taking input, or succeeded.
 */
package com.ixtetor.reguider.android.feature.units.ui

internal enum class TaskState { INPUT, SUCCESS }
