/*
 * Renders a vocabulary list: one card per word in a lazy list, followed by an item with PDF and
 * crossword buttons. Scroll position and the chosen sense of each word live in the
 * Vocabulary2ReaderState passed in, in its listState and in senseIds keyed by word id. The
 * bilingual toggle is local state that controls Chinese text, visual variants and captions in
 * every card. Each card resolves its definition from the stored sense id, offers chips to switch
 * senses when there is more than one, and stops after the chips when no definition resolves.
 */
package com.ixtetor.reguider.android.feature.units.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.ixtetor.reguider.android.feature.units.model.CrosswordPuzzle
import com.ixtetor.reguider.android.feature.units.model.ResourceFile
import com.ixtetor.reguider.android.feature.units.model.Vocabulary2
import com.ixtetor.reguider.android.feature.units.model.Vocabulary2Word

@Composable
fun Vocabulary2View(
    content: Vocabulary2,
    reader: Vocabulary2ReaderState,
    modifier: Modifier = Modifier,
    onBack: () -> Unit,
    onOpenPdf: (String, ResourceFile) -> Unit,
    onOpenPuzzle: (CrosswordPuzzle) -> Unit
) {
    val speaker = rememberVocabularySpeaker()
    // Plain remember keeps the toggle only while this view stays in composition; leaving and
    // returning starts in English-only mode again.
    var bilingual by remember { mutableStateOf(false) }
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(Color(0xFFF2F2F7))
    ) {
        VocabularyTopBar("Vocabulary", bilingual, onBack, onToggleChinese = { bilingual = !bilingual })
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = reader.listState,
            contentPadding = PaddingValues(start = 20.dp, top = 10.dp, end = 20.dp, bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            // Word ids serve as lazy keys, so they must be unique within content.words; LazyColumn
            // rejects duplicate keys.
            items(content.words, key = { it.id }) { word ->
                Vocabulary2WordCard(
                    word = word,
                    senseId = reader.senseIds[word.id],
                    bilingual = bilingual,
                    onSelectSense = { reader.senseIds[word.id] = it },
                    onSpeak = { speaker.speak(word.word) }
                )
            }
            item {
                // The English PDF is listed before the bilingual one.
                VocabularyResourceButtons(
                    pdfs = listOf(content.englishPdf, content.bilingualPdf),
                    crosswordPuzzle = content.puzzle,
                    onOpenPdf = onOpenPdf,
                    onOpenPuzzle = onOpenPuzzle
                )
            }
        }
    }
}

@Composable
private fun Vocabulary2WordCard(
    word: Vocabulary2Word,
    senseId: String?,
    bilingual: Boolean,
    onSelectSense: (String) -> Unit,
    onSpeak: () -> Unit
) {
    // A null senseId is passed straight to selectedDefinition, and the result may be null, which
    // is handled further down.
    val definition = word.selectedDefinition(senseId)
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White, RoundedCornerShape(16.dp))
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Phonetics below come from the selected definition when it has them, otherwise from the
        // word itself.
        VocabularyWordHeader(word.word, word.syllables, onSpeak)
        (definition?.phonetics ?: word.phonetics)?.let { phonetics ->
            val text = listOfNotNull(phonetics.uk?.let { "UK $it" }, phonetics.us?.let { "US $it" }).joinToString("   ")
            // With both uk and us null the joined text is empty and nothing is drawn; with only uk
            // set it reads "UK " followed by that value.
            if (text.isNotBlank()) Text(text, style = VocabularyTypography.syllables)
        }
        // Chips appear only for two or more definitions, so a single-sense word shows no selector.
        if (word.definitions.size > 1) {
            Row(
                modifier = Modifier.horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Labels count from 1, so the second sense reads "2." plus its part of speech;
                // with no resolved definition no chip is selected.
                word.definitions.forEachIndexed { index, sense ->
                    FilterChip(
                        selected = sense.id == definition?.id,
                        onClick = { onSelectSense(sense.id) },
                        label = { Text("${index + 1}. ${sense.pos}") }
                    )
                }
            }
        }
        // Without a definition the card ends after the header, phonetics and chips.
        definition ?: return@Column
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            Text(definition.pos, style = VocabularyTypography.pos)
            Text(definition.meaningEN, style = VocabularyTypography.meaningEN)
        }
        // The Chinese meaning needs both bilingual mode and non-blank text.
        if (bilingual && definition.meaningCN.isNotBlank()) {
            Text(definition.meaningCN, style = VocabularyTypography.meaningCN)
        }
        VocabularyExampleText(definition.example, bilingual)
        // The visual is optional; its resource key, description and caption all follow the
        // bilingual flag.
        word.visualFor(definition)?.let { visual ->
            VocabularySvgImage(
                resourceKey = visual.resourceKey(bilingual),
                description = if (bilingual) visual.altCN else visual.altEN,
                bilingual = bilingual
            )
            Text(if (bilingual) visual.captionCN else visual.captionEN, style = VocabularyTypography.exampleCN, color = vocabularyGray)
        }
        // The academic module is drawn only when the word has one, and it gets the same bilingual
        // flag.
        word.academicModule?.let { VocabularyAcademicModule(it, bilingual) }
    }
}
