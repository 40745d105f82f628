/*
 * Renders a reading exercise as a vertical list of section cards, each holding HTML text, an
 * optional translation and an optional multiple-choice check. ReadingJourneyView owns all progress
 * state and passes it down through ReadingSectionCard to QuizCard and InteractiveHtmlCard.
 * Answering the current section's quiz records the choice, then after a short delay unlocks and
 * scrolls to the next section; answering the last one shows a finish overlay. Section HTML is
 * rewritten by convertVocabSpanToAnchor into anchors under VOCAB_LINK_PREFIX, which
 * buildReadingSpannable turns into tappable spans that open the vocabulary popup.
 */
package com.ixtetor.reguider.android.feature.units.ui

import android.graphics.Typeface
import android.net.Uri
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.blur
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.text.HtmlCompat
import com.ixtetor.reguider.android.feature.units.model.ReadingOption
import com.ixtetor.reguider.android.feature.units.model.ReadingQuiz
import com.ixtetor.reguider.android.feature.units.model.ReadingSection
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * Section ids are used both as LazyColumn item keys and as keys of the answer maps, so they must
 * be unique within sections. Progress moves strictly forward: only the section at unlockedIndex
 * accepts an answer, and any answer, right or wrong, advances it.
 */
@Composable
fun ReadingJourneyView(
    sections: List<ReadingSection>,
    modifier: Modifier = Modifier,
    onBack: () -> Unit
) {
    // All of this state lives only in remember, so it survives recomposition but resets if the
    // composable leaves the composition.
    var isTranslationOn by remember { mutableStateOf(false) }
    // Ranges from 0 to sections.size; reaching sections.size means every section has been
    // answered.
    var unlockedIndex by remember { mutableIntStateOf(0) }
    // Holds an entry only for sections already answered; a missing entry is read as not correct.
    val correctBySectionId = remember { mutableStateMapOf<String, Boolean>() }
    // Presence of a key marks a section as answered, and that presence is what keeps earlier
    // sections unlocked once unlockedIndex has moved past them.
    val selectedIndexBySectionId = remember { mutableStateMapOf<String, Int>() }
    var vocabPopup by remember { mutableStateOf<VocabPopupData?>(null) }
    var showFinish by remember { mutableStateOf(false) }

    // Fraction of answered sections, animated between changes; for example, 4 sections with
    // unlockedIndex 1 gives 0.25, and with all answered gives 1.0. An empty list is handled
    // separately to avoid dividing by zero.
    val animatedProgress by animateFloatAsState(
        targetValue = if (sections.isEmpty()) 0f else (unlockedIndex.toFloat() / sections.size.toFloat()).coerceIn(0f, 1f),
        label = "reading-journey-progress"
    )
    val listState = rememberLazyListState()
    val scope = rememberCoroutineScope()

    Box(
        modifier = modifier
            .fillMaxSize()
            .background(Color(0xFFF2F2F7))
    ) {
        // The whole content is blurred while the finish overlay is up, so it shows through only as
        // a soft background.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .blur(if (showFinish) 10.dp else 0.dp)
        ) {
            ReadingJourneyTopBar(
                progress = animatedProgress,
                isTranslationOn = isTranslationOn,
                onBack = onBack,
                onToggleTranslation = { isTranslationOn = !isTranslationOn }
            )

            LazyColumn(
                state = listState,
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp)
            ) {
                itemsIndexed(sections, key = { _, section -> section.id }) { index, section ->
                    val sectionId = section.id
                    val isSelected = selectedIndexBySectionId.containsKey(sectionId)
                    // A section is readable and answerable when it is the current one or already
                    // answered; later sections stay dimmed and blurred.
                    val isLocked = index != unlockedIndex && !isSelected

                    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        ReadingSectionCard(
                            section = section,
                            isTranslationOn = isTranslationOn,
                            locked = isLocked,
                            selectedIndex = selectedIndexBySectionId[sectionId],
                            isCorrect = correctBySectionId[sectionId] ?: false,
                            onVocabTap = { word, definition -> vocabPopup = VocabPopupData(word, definition) },
                            onSelectOption = { optionIndex ->
                                if (index != unlockedIndex || selectedIndexBySectionId.containsKey(sectionId)) return@ReadingSectionCard
                                selectedIndexBySectionId[sectionId] = optionIndex
                                val isOptionCorrect = section.quiz?.options?.getOrNull(optionIndex)?.correct == true
                                correctBySectionId[sectionId] = isOptionCorrect

                                scope.launch {
                                    // The pause leaves the red or green border visible before the
                                    // view advances.
                                    delay(950)
                                    // Capped at sections.size so a stray extra increment cannot
                                    // push progress past 1.0.
                                    unlockedIndex = (unlockedIndex + 1).coerceAtMost(sections.size)

                                    // With unlockedIndex equal to sections.size this targets the
                                    // trailing spacer item, which sits at that index. Wrapping in
                                    // runCatching keeps a failed scroll from skipping the finish
                                    // check below.
                                    runCatching { listState.animateScrollToItem(unlockedIndex) }

                                    // After the last answer no index equals unlockedIndex, so
                                    // nothing is locked and the finish overlay follows after a
                                    // further pause.
                                    if (unlockedIndex >= sections.size) {
                                        delay(400)
                                        showFinish = true
                                    }
                                }
                            }
                        )
                    }
                }

                // Bottom padding after the last card; it also serves as the scroll target once
                // every section is answered.
                item(key = "reading-journey-bottom") { Spacer(Modifier.height(24.dp)) }
            }
        }

        // Vocab popup overlay
        vocabPopup?.let { popup ->
            VocabOverlay(
                word = popup.word,
                definition = popup.definition,
                onDismiss = { vocabPopup = null }
            )
        }

        // Finish overlay
        if (showFinish) {
            ReadingJourneyFinishOverlay(onBack = onBack)
        }
    }
}

/**
 * Back control, a progress track and a translation toggle in one row; the track takes all width
 * left between the two controls.
 */
@Composable
private fun ReadingJourneyTopBar(
    progress: Float,
    isTranslationOn: Boolean,
    onBack: () -> Unit,
    onToggleTranslation: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Back tap uses no ripple indication, so only the text and icon respond visually.
        Row(
            modifier = Modifier
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = onBack
                )
                .padding(vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = Color(0xFF007AFF)
            )
            Spacer(Modifier.width(4.dp))
            Text("Back", color = Color(0xFF007AFF), fontSize = 17.sp)
        }

        Spacer(Modifier.width(12.dp))

        Box(
            modifier = Modifier
                .weight(1f)
                .height(6.dp)
                .background(Color(0xFFD1D1D6), RoundedCornerShape(50))
        ) {
            // Inner bar width is the given fraction of the track, so progress must stay within 0
            // to 1.
            Box(
                modifier = Modifier
                    .fillMaxWidth(progress)
                    .height(6.dp)
                    .background(Color(0xFF007AFF), RoundedCornerShape(50))
            )
        }

        Spacer(Modifier.width(12.dp))

        // Toggle colors invert between the two states, and the label switches to show the
        // translated mode.
        Box(
            modifier = Modifier
                .size(36.dp)
                .background(
                    if (isTranslationOn) Color(0xFF007AFF) else Color(0xFFD1D1D6),
                    CircleShape
                )
                .clickable(onClick = onToggleTranslation),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = if (isTranslationOn) "文/A" else "A",
                color = if (isTranslationOn) Color.White else Color(0xFF007AFF),
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}

/**
 * Locked cards are dimmed and blurred but still composed, so their layout height does not change
 * when they unlock.
 */
@Composable
internal fun ReadingSectionCard(
    section: ReadingSection,
    isTranslationOn: Boolean,
    locked: Boolean,
    selectedIndex: Int?,
    isCorrect: Boolean,
    onVocabTap: (word: String, definition: String) -> Unit,
    onSelectOption: (index: Int) -> Unit
) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .alpha(if (locked) 0.55f else 1f)
            .blur(if (locked) 3.2.dp else 0.dp),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Uppercased with Locale.ROOT so the label's casing does not depend on the device
                // language.
                Text(
                    text = "SECTION ${section.id}: ${section.label}".uppercase(Locale.ROOT),
                    color = Color(0xFF8E8E93),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold
                )
                Spacer(Modifier.weight(1f))
                Box(
                    modifier = Modifier
                        .size(8.dp)
                        .background(
                            if (locked) Color(0xFFAEAEB2) else Color(0xFF007AFF),
                            CircleShape
                        )
                )
            }

            InteractiveHtmlCard(
                html = section.html,
                locked = locked,
                onVocabTap = onVocabTap
            )

            // Translation appears only with the toggle on and only when the section actually has
            // non-blank translation text.
            if (isTranslationOn && section.translation.isNotBlank()) {
                Text(
                    text = section.translation,
                    color = Color(0xFF6D6D72),
                    fontSize = 14.sp
                )
            }

            // Sections without a quiz show text only; nothing in this card calls onSelectOption
            // for them.
            section.quiz?.let { quiz ->
                QuizCard(
                    quiz = quiz,
                    locked = locked,
                    selectedIndex = selectedIndex,
                    isCorrect = isCorrect,
                    onSelect = onSelectOption
                )
            }
        }
    }
}

/**
 * Border color only marks the chosen option: green when that choice was correct, red otherwise,
 * and a faint neutral border on every other option.
 */
@Composable
private fun QuizCard(
    quiz: ReadingQuiz,
    locked: Boolean,
    selectedIndex: Int?,
    isCorrect: Boolean,
    onSelect: (index: Int) -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color(0xFFF2F2F7), RoundedCornerShape(16.dp))
            .padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        Text(
            text = "Check: ${quiz.question}",
            color = Color(0xFF1D1D1F),
            fontSize = 18.sp,
            fontStyle = FontStyle.Italic,
            fontWeight = FontWeight.SemiBold
        )

        quiz.options.forEachIndexed { index, option ->
            val borderColor = when {
                // Covers both the unanswered state and options other than the chosen one.
                selectedIndex == null || selectedIndex != index -> Color(0x14000000)
                isCorrect -> Color(0xFF34C759)
                else -> Color(0xFFFF3B30)
            }
            // Buttons stay enabled for answered sections too; repeat taps are filtered out by the
            // guard in ReadingJourneyView.
            QuizOptionButton(
                option = option,
                borderColor = borderColor,
                enabled = !locked,
                onClick = { onSelect(index) }
            )
        }
    }
}

@Composable
internal fun QuizOptionButton(
    option: ReadingOption,
    borderColor: Color,
    enabled: Boolean,
    onClick: () -> Unit
) {
    // Clicks are disabled entirely while the section is locked.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White, RoundedCornerShape(12.dp))
            .border(1.2.dp, borderColor, RoundedCornerShape(12.dp))
            .clickable(enabled = enabled, onClick = onClick)
            .padding(12.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Text(
            text = option.text,
            color = Color(0xFF1D1D1F),
            fontSize = 15.sp,
            fontStyle = FontStyle.Italic,
            fontWeight = FontWeight.SemiBold
        )
    }
}

@Composable
private fun InteractiveHtmlCard(
    html: String,
    locked: Boolean,
    onVocabTap: (word: String, definition: String) -> Unit
) {
    // The two rewrites run only when html changes, not on every recomposition. Broken italics are
    // repaired first so the vocabulary pattern runs on the repaired markup.
    val normalizedHtml = remember(html) {
        convertVocabSpanToAnchor(normalizeBrokenItalicTag(html))
    }

    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White)
    ) {
        // LinkMovementMethod is what routes touches to ClickableSpan; without it the vocabulary
        // words would render but not respond. The update block rebuilds the text so each span
        // captures the current locked flag and callback.
        AndroidView(
            factory = { context ->
                TextView(context).apply { movementMethod = LinkMovementMethod.getInstance() }
            },
            modifier = Modifier.fillMaxWidth(),
            update = { textView ->
                textView.text = buildReadingSpannable(normalizedHtml, locked, onVocabTap)
            }
        )
    }
}

@Composable
private fun VocabOverlay(
    word: String,
    definition: String,
    onDismiss: () -> Unit
) {
    // Tapping the dimmed backdrop anywhere outside the card dismisses the popup.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.4f))
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onDismiss
            )
    ) {
        Card(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(horizontal = 24.dp, vertical = 40.dp)
                // Consumes taps on the card so they don't reach the dismissing backdrop
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = {}
                ),
            shape = RoundedCornerShape(24.dp),
            colors = CardDefaults.cardColors(containerColor = Color.White)
        ) {
            Column(
                modifier = Modifier.padding(24.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                Text(word, color = Color(0xFFD9002B), fontSize = 28.sp, fontWeight = FontWeight.Bold)
                Text(definition, color = Color(0xFF3A3A3C), fontSize = 16.sp, lineHeight = 22.sp)
                Spacer(Modifier.height(4.dp))
                Button(
                    onClick = onDismiss,
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFF2F2F7), contentColor = Color.Black)
                ) { Text("OK") }
            }
        }
    }
}

/**
 * Opaque full-screen cover; its Continue button leaves through the same onBack callback as the top
 * bar.
 */
@Composable
private fun ReadingJourneyFinishOverlay(onBack: () -> Unit) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White),
        contentAlignment = Alignment.Center
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(20.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text("🏆", fontSize = 80.sp)
            Text("Mastered!", color = Color(0xFF1D1D1F), fontSize = 32.sp, fontWeight = FontWeight.Black)
            Text("You've completed the practice.", color = Color(0xFF6D6D72), fontSize = 16.sp, textAlign = TextAlign.Center)
            Button(
                onClick = onBack,
                modifier = Modifier.padding(top = 12.dp),
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF007AFF), contentColor = Color.White)
            ) { Text("Continue") }
        }
    }
}

/**
 * Parses HTML into styled text, then swaps every link span for either a vocabulary click span or
 * nothing.
 */
@Suppress("DEPRECATION")
internal fun buildReadingSpannable(
    normalizedHtml: String,
    locked: Boolean,
    onVocabTap: (word: String, definition: String) -> Unit
): SpannableStringBuilder {
    val htmlSpanned = HtmlCompat.fromHtml(normalizedHtml, HtmlCompat.FROM_HTML_MODE_LEGACY)
    // Copied into a SpannableStringBuilder because the spans are removed and added below.
    val spannable = SpannableStringBuilder(htmlSpanned)

    // Spans are collected into an array first, so removing them during the loop does not disturb
    // iteration.
    val existingUrlSpans = spannable.getSpans(0, spannable.length, URLSpan::class.java)
    existingUrlSpans.forEach { spanItem ->
        val start = spannable.getSpanStart(spanItem)
        val end = spannable.getSpanEnd(spanItem)
        val flags = spannable.getSpanFlags(spanItem)
        val vocabLink = parseVocabLink(spanItem.url)

        // Every URL span is removed, so ordinary web links end up as plain, non-clickable text.
        spannable.removeSpan(spanItem)
        if (vocabLink == null) return@forEach
        // The new span reuses the old range and flags, so the word keeps exactly the extent and
        // behaviour of its anchor.
        spannable.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // locked is the value at build time; taps on a locked card's words do nothing.
                    if (!locked) {
                        onVocabTap(vocabLink.word, vocabLink.definition)
                    }
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = VOCAB_TEXT_COLOR
                    ds.isUnderlineText = true
                    // Derives a bold variant of whatever typeface the paint already has, keeping
                    // the family.
                    ds.typeface = Typeface.create(ds.typeface, Typeface.BOLD)
                }
            },
            start,
            end,
            flags
        )
    }

    return spannable
}

/**
 * Turns an italic opened twice, such as <i>word<i>, into <i>word</i>; text containing another tag
 * between them is left alone.
 */
private fun normalizeBrokenItalicTag(rawHtml: String): String = rawHtml.replace(Regex("""<i>([^<]+)<i>"""), "<i>$1</i>")

/**
 * Rewrites each matched vocabulary span into an anchor carrying word and definition as query
 * parameters. For example, word run with definition to move fast yields an href ending in
 * ?word=run&def=to%20move%20fast, with the span's inner text kept as the link text.
 */
private fun convertVocabSpanToAnchor(rawHtml: String): String {
    return VOCAB_SPAN_REGEX.replace(rawHtml) { match ->
        val word = match.groupValues.getOrElse(1) { "" }
            .replace("\\'", "'")
            .trim()
        val definition = match.groupValues.getOrElse(2) { "" }
            .replace("\\'", "'")
            .trim()
        val visible = match.groupValues.getOrElse(3) { word }.trim()
        // A span with no word has nothing to look up, so only its visible text is kept.
        if (word.isBlank()) {
            visible
        } else {
            // Encoding keeps spaces, ampersands and quotes in the values from breaking the href
            // attribute or the query string.
            val encodedWord = Uri.encode(word)
            val encodedDef = Uri.encode(definition)
            """<a href="$VOCAB_LINK_PREFIX?word=$encodedWord&def=$encodedDef">$visible</a>"""
        }
    }
}

/**
 * Returns null for anything that is not a vocabulary link with a non-blank word; an empty
 * definition is still accepted.
 */
private fun parseVocabLink(url: String?): VocabLinkData? {
    if (url.isNullOrBlank()) return null
    val uri = runCatching { Uri.parse(url) }.getOrNull() ?: return null
    // Links outside the vocabulary scheme are rejected here, which is why the caller drops them.
    if (!url.startsWith(VOCAB_LINK_PREFIX)) return null

    // getQueryParameter decodes the values encoded by convertVocabSpanToAnchor.
    val word = uri.getQueryParameter("word")?.trim().orEmpty()
    if (word.isBlank()) return null
    val definition = uri.getQueryParameter("def")?.trim().orEmpty()
    return VocabLinkData(word, definition)
}

private const val VOCAB_LINK_PREFIX = "vocab://tap"
private const val VOCAB_TEXT_COLOR = -3_072_225

/**
 * Matches a vocab-class span whose onclick calls showVocab with two single-quoted arguments that
 * may contain escaped apostrophes. Group 1 is the word, group 2 the definition and group 3 the
 * visible inner text; matching is case-insensitive and the inner text may span lines.
 */
private val VOCAB_SPAN_REGEX = Regex(
    """<span\s+class=["']vocab["']\s+onclick=["']showVocab\('((?:\\'|[^'])*)',\s*'((?:\\'|[^'])*)'\)["']\s*>(.*?)</span>""",
    setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL)
)
