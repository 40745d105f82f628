/*
 * Sets a reading skills page state, preferring the ReadingSkills2Runtime over the older practice
 * model.
 */
package com.ixtetor.reguider.android.feature.units.ui

import androidx.compose.runtime.MutableState
import com.ixtetor.reguider.android.feature.units.model.ReadingSkillPractice
import com.ixtetor.reguider.android.feature.units.model.ReadingSkills2Runtime

internal class UnitArticleViewUnitArticleSessionViewClosure36x5x1(
    private val readingSkills2PageState: MutableState<ReadingSkills2PageState?>,
    private val skillsPageState: MutableState<SkillsPageState?>
) : Function2<ReadingSkills2Runtime?, ReadingSkillPractice?, Unit> {
    override operator fun invoke(runtime: ReadingSkills2Runtime?, practice: ReadingSkillPractice?) {
        // A non-null runtime wins even when a practice is also given. If both arguments are null,
        // neither state is written and the call has no effect.
        if (runtime != null) {
            readingSkills2PageState.value = ReadingSkills2PageState(runtime)
        } else if (practice != null) {
            skillsPageState.value = SkillsPageState(practice)
        }
    }
}
