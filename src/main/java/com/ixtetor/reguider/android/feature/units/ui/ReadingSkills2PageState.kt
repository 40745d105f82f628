/*
 * Page state that wraps a single runtime value, so its data-class equality follows that runtime.
 */
package com.ixtetor.reguider.android.feature.units.ui

import com.ixtetor.reguider.android.feature.units.model.ReadingSkills2Runtime

internal data class ReadingSkills2PageState(
    val runtime: ReadingSkills2Runtime
)
