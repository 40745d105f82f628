package com.ixtetor.reguider.android.feature.units.ui

// No-op listener; the value is ignored.
internal object CrosswordPuzzleViewCrosswordPuzzleBoardSectionClosure1x1 : (Long) -> Unit {
    /**
     * Being an object, every caller shares this one instance.
     */
    override fun invoke(value: Long) = Unit
}
