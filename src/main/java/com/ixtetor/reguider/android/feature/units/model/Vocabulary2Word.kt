/*
 * Models a word whose definitions link to its visuals by id.
 */
package com.ixtetor.reguider.android.feature.units.model

data class Vocabulary2Word(
    val id: String,
    val word: String,
    val syllables: String,
    val phonetics: Vocabulary2Phonetics?,
    val definitions: List<Vocabulary2Definition>,
    val visuals: List<Vocabulary2Visual>,
    val academicModule: AcademicModule?
) {
    /**
     * A null or unknown id falls back to the first definition; an empty list gives null.
     */
    fun selectedDefinition(id: String?): Vocabulary2Definition? =
        definitions.firstOrNull { it.id == id } ?: definitions.firstOrNull()

    /**
     * A null definition yields null, since visual ids are non-null.
     */
    fun visualFor(definition: Vocabulary2Definition?): Vocabulary2Visual? =
        visuals.firstOrNull { it.id == definition?.visualId }
}
