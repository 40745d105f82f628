/*
 * Turns remote vocabulary DTOs into feature models, dropping data that fails checks instead of
 * throwing. Vocabulary2Dto.toModel is the entry point: it checks the header, keeps only usable
 * words and maps each word's phonetics, definitions, visuals and academic module through the
 * helpers below. The crossword puzzle is validated on its own and takes the article key as its
 * unit code, and each PDF becomes a resource file only when it has a key. Academic modules are
 * copied field for field, with their items, parts and forms mapped one by one.
 */
package com.ixtetor.reguider.android.data.repository

import com.ixtetor.reguider.android.data.remote.dto.AcademicModuleDto
import com.ixtetor.reguider.android.data.remote.dto.AcademicModuleItemDto
import com.ixtetor.reguider.android.data.remote.dto.Vocabulary2Dto
import com.ixtetor.reguider.android.data.remote.dto.Vocabulary2PdfDto
import com.ixtetor.reguider.android.data.remote.dto.Vocabulary2PhoneticsDto
import com.ixtetor.reguider.android.data.remote.dto.Vocabulary2PuzzleDto
import com.ixtetor.reguider.android.feature.units.model.AcademicModule
import com.ixtetor.reguider.android.feature.units.model.AcademicModuleData
import com.ixtetor.reguider.android.feature.units.model.AcademicModuleItem
import com.ixtetor.reguider.android.feature.units.model.CrosswordPuzzle
import com.ixtetor.reguider.android.feature.units.model.CrosswordPuzzleContent
import com.ixtetor.reguider.android.feature.units.model.CrosswordPuzzleWord
import com.ixtetor.reguider.android.feature.units.model.ResourceFile
import com.ixtetor.reguider.android.feature.units.model.ResourceFileType
import com.ixtetor.reguider.android.feature.units.model.Vocabulary2
import com.ixtetor.reguider.android.feature.units.model.Vocabulary2Definition
import com.ixtetor.reguider.android.feature.units.model.Vocabulary2Phonetics
import com.ixtetor.reguider.android.feature.units.model.Vocabulary2Visual
import com.ixtetor.reguider.android.feature.units.model.Vocabulary2Word
import com.ixtetor.reguider.android.feature.units.model.VocabularyExample

/**
 * Returns null unless schemaVersion is exactly "1.0" and both contentVersion and articleKey are
 * non-blank, so any other schema is rejected as a whole rather than partly read.
 */
fun Vocabulary2Dto.toModel(): Vocabulary2? {
    if (schemaVersion != "1.0" || contentVersion.isBlank() || articleKey.isBlank()) return null
    // Words with a blank id or word are skipped quietly and the rest keep their order; definitions
    // and visuals inside a kept word are mapped without any filtering.
    val wordsModel = words.filter { it.id.isNotBlank() && it.word.isNotBlank() }.map { word ->
        Vocabulary2Word(
            id = word.id,
            word = word.word,
            syllables = word.syllables,
            phonetics = word.phonetics?.toModel(),
            definitions = word.definitions.map { definition ->
                Vocabulary2Definition(
                    id = definition.id,
                    pos = definition.pos,
                    meaningEN = definition.meaningEN,
                    meaningCN = definition.meaningCN,
                    example = definition.example?.let { example -> VocabularyExample(example.en, example.cn) },
                    phonetics = definition.phonetics?.toModel(),
                    visualId = definition.visualId
                )
            },
            visuals = word.visuals.map { visual ->
                Vocabulary2Visual(
                    id = visual.id,
                    englishKey = visual.assets.en,
                    bilingualKey = visual.assets.bi,
                    captionEN = visual.captionEN,
                    captionCN = visual.captionCN,
                    altEN = visual.altEN,
                    altCN = visual.altCN
                )
            },
            academicModule = word.academicModule?.toAcademicModel()
        )
    }
    // If the list was empty or every word was filtered out, the whole vocabulary is null, the same
    // result a bad header gives.
    if (wordsModel.isEmpty()) return null
    // A puzzle or PDF that fails its own checks only becomes null here; it never causes the
    // vocabulary itself to be rejected.
    return Vocabulary2(
        contentVersion = contentVersion,
        articleKey = articleKey,
        words = wordsModel,
        puzzle = puzzle?.toModel(articleKey),
        englishPdf = pdfs?.english?.toResource("English PDF"),
        bilingualPdf = pdfs?.bilingual?.toResource("Bilingual PDF")
    )
}

/**
 * Each accent is optional, so a missing uk or us entry leaves that IPA slot null.
 */
private fun Vocabulary2PhoneticsDto.toModel(): Vocabulary2Phonetics = Vocabulary2Phonetics(uk?.ipa, us?.ipa)

/**
 * Gives null for a blank key; the title is the fixed label passed in by the caller.
 */
private fun Vocabulary2PdfDto.toResource(title: String): ResourceFile? =
    key.takeIf { it.isNotBlank() }?.let { ResourceFile(title, it, ResourceFileType.PDF, null) }

/**
 * One bad entry discards the whole puzzle. Example with cols = 5: an across entry at col 3 with
 * answer "APPLE" ends at 3 + 5 - 1 = 7 > 5 and is rejected, while "APE" ends at 5 and fits.
 * Direction is matched case-insensitively, and anything other than across or down is rejected.
 */
private fun Vocabulary2PuzzleDto.toModel(articleKey: String): CrosswordPuzzle? {
    if (rows <= 0 || cols <= 0 || entries.isEmpty()) return null
    // Reject the puzzle if any entry is blank, starts outside the grid or runs past its edge
    if (entries.any { entry ->
            entry.answer.isBlank() ||
                entry.row !in 1..rows ||
                entry.col !in 1..cols ||
                when (entry.direction.lowercase()) {
                    "across" -> entry.col + entry.answer.length - 1 > cols
                    "down" -> entry.row + entry.answer.length - 1 > rows
                    else -> true
                }
        }
    ) {
        return null
    }
    // Answers are stored upper-case while label keeps a lower-case copy; direction is lower-cased
    // to match the check above, and only the English clue is carried over.
    return CrosswordPuzzle(
        unitCode = articleKey,
        puzzle = CrosswordPuzzleContent(
            rows = rows,
            cols = cols,
            words = entries.map { entry ->
                CrosswordPuzzleWord(
                    id = entry.id,
                    number = entry.number,
                    direction = entry.direction.lowercase(),
                    answer = entry.answer.uppercase(),
                    clue = entry.clueEN,
                    // The board is 0-based; these entries are 1-based.
                    row = entry.row - 1,
                    col = entry.col - 1,
                    label = entry.answer.lowercase()
                )
            }
        )
    )
}

/**
 * No validation happens here: a null data block stays null, and type and titles are copied as
 * given.
 */
fun AcademicModuleDto.toAcademicModel(): AcademicModule {
    val dataModel = data?.let { moduleData ->
        AcademicModuleData(
            items = moduleData.items.map { it.toAcademicModel() },
            parts = moduleData.parts.map { it.toAcademicModel() },
            forms = moduleData.forms.map { it.toAcademicModel() },
            descEN = moduleData.descEN,
            descCN = moduleData.descCN
        )
    }
    return AcademicModule(
        type = type,
        title = title,
        data = dataModel,
        titleEN = titleEN,
        titleCN = titleCN
    )
}

/**
 * Copies every field unchanged, nulls included.
 */
private fun AcademicModuleItemDto.toAcademicModel(): AcademicModuleItem = AcademicModuleItem(
    text = text,
    label = label,
    labelEN = labelEN,
    labelCN = labelCN,
    contextEN = contextEN,
    contextCN = contextCN,
    role = role,
    meaningEN = meaningEN,
    meaningCN = meaningCN,
    tag = tag,
    descEN = descEN,
    descCN = descCN,
    highlight = highlight,
    displayTextEN = displayTextEN,
    displayTextCN = displayTextCN,
    source = source
)
