/*
 * Draws a scrollable vocabulary page in Jetpack Compose: a top bar with a back button and a round
 * Chinese-toggle badge, then one white card per word, then the PDF and crossword buttons and a
 * final trailing item. VocabularyListView reads everything from a VocabularyPageState and passes
 * its showChinese flag down to every card, where it decides whether Chinese meanings and example
 * translations appear. One speaker controller is remembered per page and released through a
 * DisposableEffect, and each card's speak button calls it with that card's word. The two
 * TextToSpeech helpers pick a US English voice and speak a text, cutting off any earlier
 * utterance.
 */
package com.ixtetor.reguider.android.feature.units.ui

import android.speech.tts.TextToSpeech
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixtetor.reguider.android.feature.units.model.CrosswordPuzzle
import com.ixtetor.reguider.android.feature.units.model.ResourceFile
import com.ixtetor.reguider.android.feature.units.model.Vocabulary
import com.ixtetor.reguider.android.feature.units.model.VocabularyExample
import java.util.Locale

/**
 * Shared colors: gray for syllables and Chinese example lines, blue for the part-of-speech label
 * and the language badge.
 */
internal val vocabularyGray = Color(0xFF8E8E93)
internal val vocabularyBlue = Color(0xFF0A84FF)

/**
 * Text styles for the word cards. exampleCN carries no color of its own, so VocabularyExampleText
 * supplies vocabularyGray when it draws that style.
 */
internal object VocabularyTypography {
    val word = TextStyle(fontSize = 24.sp, fontWeight = FontWeight.Bold, color = Color(0xFF1D1D1F))
    val syllables = TextStyle(fontSize = 14.sp, color = vocabularyGray)
    val pos = TextStyle(fontSize = 13.sp, fontWeight = FontWeight.Bold, color = vocabularyBlue)
    val meaningEN = TextStyle(fontSize = 16.sp, lineHeight = 22.sp, color = Color(0xFF1D1D1F))
    val meaningCN = TextStyle(fontSize = 15.sp, lineHeight = 21.sp, color = Color(0xFF3A3A3C))
    val exampleEN = TextStyle(fontSize = 15.sp, lineHeight = 21.sp, fontStyle = FontStyle.Italic, color = Color(0xFF3A3A3C))
    val exampleCN = TextStyle(fontSize = 14.sp, lineHeight = 20.sp)
    val moduleTitle = TextStyle(fontSize = 13.sp, fontWeight = FontWeight.Bold, letterSpacing = 1.sp, color = Color(0xFF1D1D1F))
    val moduleContext = TextStyle(fontSize = 13.sp, lineHeight = 18.sp)
    val moduleLabel = TextStyle(fontSize = 11.sp, fontWeight = FontWeight.Bold, letterSpacing = 0.5.sp)
    val moduleRoot = TextStyle(fontSize = 18.sp)
    val moduleWord = TextStyle(fontSize = 15.sp)
}

/**
 * setLanguage returns a status code rather than throwing. Only LANG_MISSING_DATA and
 * LANG_NOT_SUPPORTED count as failure here, so the available, country-available and
 * variant-available codes all give true.
 */
internal fun configureVocabularyTts(tts: TextToSpeech): Boolean {
    val result = tts.setLanguage(Locale.US)
    return result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED
}

/**
 * QUEUE_FLUSH drops whatever is still being spoken, so tapping a second word cuts off the first.
 * The utterance id is built from the text, so two taps on the same word share one id. The result
 * is TextToSpeech's SUCCESS or ERROR code.
 */
internal fun speakVocabulary(tts: TextToSpeech, text: String): Int =
    tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "vocabulary-$text")

/** The speaker of a vocabulary page, released when the page leaves. */
@Composable
internal fun rememberVocabularySpeaker(): VocabularySpeakerController {
    val context = LocalContext.current
    // Keyed on the context, so a new Context creates a new controller. The DisposableEffect is
    // keyed on that controller, so the old one is released as soon as it is replaced or the page
    // leaves composition.
    val speaker = remember(context) { VocabularySpeakerController(context) }
    DisposableEffect(speaker) { onDispose { speaker.release() } }
    return speaker
}

@Composable
internal fun VocabularyTopBar(title: String, showChinese: Boolean, onBack: () -> Unit, onToggleChinese: () -> Unit) {
    // A fixed 54dp bar. The title takes all the width left between the back button and the badge
    // through weight(1f), so a long title cannot push the badge off screen.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(54.dp)
            .padding(horizontal = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        TextButton(onClick = onBack, content = ComposableSingletonsVocabulary2ViewKt.lambda_1)
        Text(
            text = title,
            modifier = Modifier.weight(1f),
            fontSize = 17.sp,
            fontWeight = FontWeight.SemiBold,
            color = Color(0xFF1D1D1F)
        )
        Box(
            modifier = Modifier
                .padding(end = 12.dp)
                .size(36.dp)
                .background(vocabularyBlue, CircleShape)
                .clickable(onClick = onToggleChinese),
            contentAlignment = Alignment.Center
        ) {
            // The badge shows the current mode. When Chinese is on it reads "文/A" at 10sp, so the
            // longer label fits the 36dp circle; when Chinese is off it reads "A" at 13sp.
            Text(
                text = if (showChinese) "文/A" else "A",
                color = Color.White,
                fontSize = if (showChinese) 10.sp else 13.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}

/** Word, syllables and the speak button at the top of a word card. */
@Composable
internal fun VocabularyWordHeader(word: String, syllables: String, onSpeak: () -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Column(modifier = Modifier.weight(1f)) {
            Text(word, style = VocabularyTypography.word)
            // The syllables line is hidden when it is blank or identical to the word. For example,
            // "cat" with syllables "cat" shows one line, while "ad·van·tage" appears under
            // "advantage".
            if (syllables.isNotBlank() && syllables != word) {
                Text(syllables, style = VocabularyTypography.syllables)
            }
        }
        IconButton(onClick = onSpeak, content = ComposableSingletonsVocabularyListViewKt.lambda_2)
    }
}

@Composable
internal fun VocabularyExampleText(example: VocabularyExample?, showChinese: Boolean) {
    // A definition without an example draws nothing.
    example ?: return
    Text("“${example.en}”", style = VocabularyTypography.exampleEN)
    // The English quote always shows. The Chinese line needs both the toggle on and a non-blank
    // translation.
    if (showChinese && example.cn.isNotBlank()) {
        Text(example.cn, style = VocabularyTypography.exampleCN, color = vocabularyGray)
    }
}

/** The PDF and crossword buttons below a vocabulary list. */
@Composable
internal fun VocabularyResourceButtons(
    pdfs: List<ResourceFile?>,
    crosswordPuzzle: CrosswordPuzzle?,
    onOpenPdf: (String, ResourceFile) -> Unit,
    onOpenPuzzle: (CrosswordPuzzle) -> Unit
) {
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        // Null PDFs are dropped, so a page that has only one of its two PDFs shows a single
        // button. Each button passes the file's title along with the file.
        pdfs.filterNotNull().forEach { pdf ->
            OutlinedButton(onClick = { onOpenPdf(pdf.title, pdf) }, modifier = Modifier.fillMaxWidth()) { Text(pdf.title) }
        }
        // The crossword button appears only when a puzzle exists. Its label falls back to
        // "Crossword Puzzle" when the puzzle has no ui or no page title.
        crosswordPuzzle?.let { puzzle ->
            OutlinedButton(onClick = { onOpenPuzzle(puzzle) }, modifier = Modifier.fillMaxWidth()) { Text(puzzle.ui?.pageTitle ?: "Crossword Puzzle") }
        }
    }
}

@Composable
internal fun VocabularyListView(
    state: VocabularyPageState,
    modifier: Modifier = Modifier,
    onBack: () -> Unit,
    onToggleChinese: () -> Unit,
    onOpenPdf: (String, ResourceFile) -> Unit,
    onOpenPuzzle: (CrosswordPuzzle) -> Unit
) {
    val speaker = rememberVocabularySpeaker()
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(Color(0xFFF2F2F7))
    ) {
        VocabularyTopBar(state.title, state.showChinese, onBack, onToggleChinese)
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(horizontal = 20.dp, vertical = 10.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            // One card per vocabulary entry. Each card's speak lambda captures its own word, so
            // the right word is spoken even after items scroll or are reused.
            items(state.vocabList) { vocabulary ->
                VocabularyCard(vocabulary, state.showChinese, onSpeak = { speaker.speak(vocabulary.word) })
            }
            item {
                // The bilingual PDF is listed before the English-only one, and either may be null.
                VocabularyResourceButtons(
                    pdfs = listOf(state.bilingualPdf, state.englishOnlyPdf),
                    crosswordPuzzle = state.crosswordPuzzle,
                    onOpenPdf = onOpenPdf,
                    onOpenPuzzle = onOpenPuzzle
                )
            }
            item(content = ComposableSingletonsVocabularyListViewKt.lambda_1)
        }
    }
}

@Composable
private fun VocabularyCard(vocabulary: Vocabulary, showChinese: Boolean, onSpeak: () -> Unit) {
    // A white rounded card with 16dp padding. The 8dp spacing separates the header, every line of
    // every definition, and the academic module.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White, RoundedCornerShape(16.dp))
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        VocabularyWordHeader(vocabulary.word, vocabulary.syllables, onSpeak)
        // Each definition draws a row with its part of speech and English meaning. The Chinese
        // meaning follows if the toggle is on and the meaning is not blank, and the example comes
        // last.
        vocabulary.definitions.forEach { definition ->
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                Text(definition.pos, style = VocabularyTypography.pos)
                Text(definition.meaningEN, style = VocabularyTypography.meaningEN)
            }
            if (showChinese && definition.meaningCN.isNotBlank()) {
                Text(definition.meaningCN, style = VocabularyTypography.meaningCN)
            }
            VocabularyExampleText(definition.example, showChinese)
        }
        // The academic module is optional. When present, it follows an extra 4dp spacer and is
        // drawn bilingual only while the Chinese toggle is on.
        vocabulary.academicModule?.let { module ->
            Spacer(Modifier.height(4.dp))
            VocabularyAcademicModule(module, bilingual = showChinese)
        }
    }
}
