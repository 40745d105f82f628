/*
 * Converts the remote StartJourney2 runtime DTO tree into the feature's model objects. The
 * internal runtime mapper is the only entry point. It walks down through the private toModel
 * extensions, one per nested DTO type, and keeps list order and map keys. The functions share no
 * state. Most optional strings go through nullIfBlank, so empty or whitespace-only text becomes
 * null. Required fields are copied as they are, and the audio type string is resolved against
 * ResourceFileType.
 */
package com.ixtetor.reguider.android.data.repository

import com.ixtetor.reguider.android.data.remote.dto.StartJourney2AudioDto
import com.ixtetor.reguider.android.data.remote.dto.StartJourney2ClassificationDto
import com.ixtetor.reguider.android.data.remote.dto.StartJourney2EvidenceNoteDto
import com.ixtetor.reguider.android.data.remote.dto.StartJourney2GroupDto
import com.ixtetor.reguider.android.data.remote.dto.StartJourney2HighlightDto
import com.ixtetor.reguider.android.data.remote.dto.StartJourney2InsightDto
import com.ixtetor.reguider.android.data.remote.dto.StartJourney2LabeledNoteDto
import com.ixtetor.reguider.android.data.remote.dto.StartJourney2RuntimeDto
import com.ixtetor.reguider.android.data.remote.dto.StartJourney2SectionAnalysisDto
import com.ixtetor.reguider.android.data.remote.dto.StartJourney2SectionDto
import com.ixtetor.reguider.android.data.remote.dto.StartJourney2SectionQuestionDto
import com.ixtetor.reguider.android.data.remote.dto.StartJourney2SegmentDto
import com.ixtetor.reguider.android.data.remote.dto.StartJourney2SentenceDto
import com.ixtetor.reguider.android.data.remote.dto.StartJourney2StructureCardDto
import com.ixtetor.reguider.android.data.remote.dto.StartJourney2StructureDto
import com.ixtetor.reguider.android.data.remote.dto.StartJourney2TabDto
import com.ixtetor.reguider.android.data.remote.dto.StartJourney2TextPairDto
import com.ixtetor.reguider.android.data.remote.dto.StartJourney2UiDto
import com.ixtetor.reguider.android.data.remote.dto.StartJourney2VocabularyItemDto
import com.ixtetor.reguider.android.feature.units.model.ResourceFileType
import com.ixtetor.reguider.android.feature.units.model.StartJourney2Audio
import com.ixtetor.reguider.android.feature.units.model.StartJourney2Classification
import com.ixtetor.reguider.android.feature.units.model.StartJourney2EvidenceNote
import com.ixtetor.reguider.android.feature.units.model.StartJourney2Group
import com.ixtetor.reguider.android.feature.units.model.StartJourney2Highlight
import com.ixtetor.reguider.android.feature.units.model.StartJourney2Insight
import com.ixtetor.reguider.android.feature.units.model.StartJourney2LabeledNote
import com.ixtetor.reguider.android.feature.units.model.StartJourney2Runtime
import com.ixtetor.reguider.android.feature.units.model.StartJourney2Section
import com.ixtetor.reguider.android.feature.units.model.StartJourney2SectionAnalysis
import com.ixtetor.reguider.android.feature.units.model.StartJourney2SectionQuestion
import com.ixtetor.reguider.android.feature.units.model.StartJourney2Segment
import com.ixtetor.reguider.android.feature.units.model.StartJourney2Sentence
import com.ixtetor.reguider.android.feature.units.model.StartJourney2Structure
import com.ixtetor.reguider.android.feature.units.model.StartJourney2StructureCard
import com.ixtetor.reguider.android.feature.units.model.StartJourney2Tab
import com.ixtetor.reguider.android.feature.units.model.StartJourney2TextPair
import com.ixtetor.reguider.android.feature.units.model.StartJourney2Ui
import com.ixtetor.reguider.android.feature.units.model.StartJourney2VocabularyItem

// Returns null when the runtime has no article id or no sections.
internal fun StartJourney2RuntimeDto.toModel(): StartJourney2Runtime? {
    // This is the only rejection rule: an id of "" or "   " gives null even when sections exist,
    // and one section with any id is enough. Empty groups, questions and maps are still accepted.
    if (articleId.isBlank() || sections.isEmpty()) {
        return null
    }

    // The maps keep their keys and only their values are converted. segmentDetailMap is nested two
    // levels deep, so each innermost list of labeled notes is mapped item by item under the same
    // outer and inner keys.
    return StartJourney2Runtime(
        articleId = articleId,
        title = title,
        ui = ui?.toModel(),
        groups = groups.map { it.toModel() },
        sections = sections.map { it.toModel() },
        sectionQuestions = sectionQuestions.mapValues { it.value.toModel() },
        sectionAnalysis = sectionAnalysis.mapValues { it.value.toModel() },
        mainClauseParts = mainClauseParts.mapValues { item ->
            item.value.map { it.toModel() }
        },
        segmentDetailMap = segmentDetailMap.mapValues { groupMap ->
            groupMap.value.mapValues { segmentMap ->
                segmentMap.value.map { it.toModel() }
            }
        },
    )
}

/**
 * Only analysisTitle is blank-normalized. toneClassMap, displayTextBySentence and
 * readingRowsBySection are handed to the model without any conversion, and the two tab lists are
 * mapped in order.
 */
private fun StartJourney2UiDto.toModel(): StartJourney2Ui {
    return StartJourney2Ui(
        analysisTitle = nullIfBlank(analysisTitle),
        vocabularyMinLans = vocabularyMinLans,
        sentenceTabs = sentenceTabs.map { it.toModel() },
        sectionTabs = sectionTabs.map { it.toModel() },
        toneClassMap = toneClassMap,
        displayTextBySentence = displayTextBySentence,
        expandWholeMainSegment = expandWholeMainSegment,
        readingRowsBySection = readingRowsBySection,
    )
}

/**
 * Both values are copied unchanged, so a blank label stays blank.
 */
private fun StartJourney2TabDto.toModel(): StartJourney2Tab {
    return StartJourney2Tab(
        tabId = tabId,
        label = label,
    )
}

/**
 * sectionLetters is passed through without being checked against the letters of the runtime's
 * sections.
 */
private fun StartJourney2GroupDto.toModel(): StartJourney2Group {
    return StartJourney2Group(
        id = id,
        title = title,
        sectionLetters = sectionLetters,
    )
}

/**
 * letter is kept raw while the four heading texts are blank-normalized. paragraphRole and audio
 * stay null when absent instead of becoming empty objects.
 */
private fun StartJourney2SectionDto.toModel(): StartJourney2Section {
    return StartJourney2Section(
        letter = letter,
        groupTitle = nullIfBlank(groupTitle),
        heading = nullIfBlank(heading),
        inlineTitle = nullIfBlank(inlineTitle),
        inlineTitleZh = nullIfBlank(inlineTitleZh),
        paragraphRole = paragraphRole?.toModel(),
        sentences = sentences.map { it.toModel() },
        audio = audio?.toModel(),
    )
}

/**
 * Each language is normalized on its own. A pair with en = "" and zh = " " becomes an object with
 * two nulls, not a null pair.
 */
private fun StartJourney2TextPairDto.toModel(): StartJourney2TextPair {
    return StartJourney2TextPair(
        en = nullIfBlank(en),
        zh = nullIfBlank(zh),
    )
}

/**
 * The type match compares enum names without regard to case, so "audio" and "Audio" both resolve
 * to AUDIO. A null type cannot equal any name, so it falls back to AUDIO. start and end are copied
 * without checking their order.
 */
private fun StartJourney2AudioDto.toModel(): StartJourney2Audio {
    return StartJourney2Audio(
        title = nullIfBlank(title),
        key = nullIfBlank(key),
        // Unknown or missing types fall back to AUDIO.
        type = ResourceFileType.entries.firstOrNull { it.name.equals(type, ignoreCase = true) }
            ?: ResourceFileType.AUDIO,
        src = nullIfBlank(src),
        start = start,
        end = end,
    )
}

/**
 * Only displayText is blank-normalized. text and translation keep their raw values, even when they
 * are empty.
 */
private fun StartJourney2SentenceDto.toModel(): StartJourney2Sentence {
    return StartJourney2Sentence(
        id = id,
        text = text,
        displayText = nullIfBlank(displayText),
        translation = translation,
        vocabulary = vocabulary.map { it.toModel() },
        structure = structure?.toModel(),
        insight = insight?.toModel(),
        highlights = highlights.map { it.toModel() },
    )
}

/**
 * term and meaning are copied raw, only note is blank-normalized, and the highlighted flag is
 * passed through.
 */
private fun StartJourney2VocabularyItemDto.toModel(): StartJourney2VocabularyItem {
    return StartJourney2VocabularyItem(
        term = term,
        meaning = meaning,
        note = nullIfBlank(note),
        highlighted = highlighted,
    )
}

/**
 * Empty segment or card lists map to empty lists. A missing classification stays null.
 */
private fun StartJourney2StructureDto.toModel(): StartJourney2Structure {
    return StartJourney2Structure(
        segments = segments.map { it.toModel() },
        cards = cards.map { it.toModel() },
        classification = classification?.toModel(),
    )
}

/**
 * A classification whose label and feature are both blank still yields a non-null object with two
 * null fields.
 */
private fun StartJourney2ClassificationDto.toModel(): StartJourney2Classification {
    return StartJourney2Classification(
        label = nullIfBlank(label),
        feature = nullIfBlank(feature),
    )
}

/**
 * Only tone is normalized, so a segment with tone " " gets a null tone while its label and text
 * keep their raw values.
 */
private fun StartJourney2SegmentDto.toModel(): StartJourney2Segment {
    return StartJourney2Segment(
        label = label,
        text = text,
        tone = nullIfBlank(tone),
    )
}

private fun StartJourney2StructureCardDto.toModel(): StartJourney2StructureCard {
    return StartJourney2StructureCard(
        title = title,
        body = body,
    )
}

/**
 * Both fields are blank-normalized independently of each other.
 */
private fun StartJourney2InsightDto.toModel(): StartJourney2Insight {
    return StartJourney2Insight(
        meaning = nullIfBlank(meaning),
        role = nullIfBlank(role),
    )
}

/**
 * Both fields are normalized, so a blank source gives null rather than an empty string.
 */
private fun StartJourney2HighlightDto.toModel(): StartJourney2Highlight {
    return StartJourney2Highlight(
        source = nullIfBlank(source),
        translation = nullIfBlank(translation),
    )
}

/**
 * answerIndex is not checked against options. With three options and an answerIndex of 5, the
 * value still passes through unchanged, and evidenceIds are not matched to sentence ids.
 */
private fun StartJourney2SectionQuestionDto.toModel(): StartJourney2SectionQuestion {
    return StartJourney2SectionQuestion(
        prompt = prompt,
        options = options,
        answerIndex = answerIndex,
        evidenceIds = evidenceIds,
        hint = nullIfBlank(hint),
        strategy = nullIfBlank(strategy),
    )
}

/**
 * Text fields become null when blank, and evidence notes are mapped in their original order.
 */
private fun StartJourney2SectionAnalysisDto.toModel(): StartJourney2SectionAnalysis {
    return StartJourney2SectionAnalysis(
        summary = nullIfBlank(summary),
        role = nullIfBlank(role),
        takeaway = nullIfBlank(takeaway),
        evidenceNotes = evidenceNotes.map { it.toModel() },
    )
}

/**
 * evidenceId and reason are copied raw, without normalization or lookup.
 */
private fun StartJourney2EvidenceNoteDto.toModel(): StartJourney2EvidenceNote {
    return StartJourney2EvidenceNote(
        evidenceId = evidenceId,
        reason = reason,
    )
}

/**
 * Used for the lists inside mainClauseParts and segmentDetailMap. All three fields are copied
 * without blank normalization.
 */
private fun StartJourney2LabeledNoteDto.toModel(): StartJourney2LabeledNote {
    return StartJourney2LabeledNote(
        label = label,
        text = text,
        note = note,
    )
}

/**
 * Returns null for null, "" and whitespace such as " \t". Any other string is returned untrimmed,
 * so " a " stays " a ".
 */
private fun nullIfBlank(value: String?): String? {
    return value?.takeIf { it.isNotBlank() }
}
