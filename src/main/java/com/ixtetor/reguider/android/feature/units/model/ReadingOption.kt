/*
 * One quiz answer choice; correct marks whether choosing it is right.
 */
package com.ixtetor.reguider.android.feature.units.model

data class ReadingOption(val text: String, val correct: Boolean)
