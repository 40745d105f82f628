/*
 * Immutable article data: sections plus string-keyed maps of questions, analyses and labeled
 * notes.
 */
package com.ixtetor.reguider.android.feature.units.model

data class StartJourney2Runtime(
    val articleId: String,
    val title: String,
    val ui: StartJourney2Ui?,
    val groups: List<StartJourney2Group>,
    val sections: List<StartJourney2Section>,
    val sectionQuestions: Map<String, StartJourney2SectionQuestion>,
    val sectionAnalysis: Map<String, StartJourney2SectionAnalysis>,
    val mainClauseParts: Map<String, List<StartJourney2LabeledNote>>,
    val segmentDetailMap: Map<String, Map<String, List<StartJourney2LabeledNote>>>
) {
    /**
     * Rebuilt from all sections' sentences on every access, so cache it before repeated lookups;
     * for duplicate ids the last sentence wins.
     */
    val sentenceMap: Map<String, StartJourney2Sentence>
        get() = sections.flatMap { it.sentences }.associateBy { it.id }
}
