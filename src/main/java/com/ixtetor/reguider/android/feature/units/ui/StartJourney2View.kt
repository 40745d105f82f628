/*
 * Renders a reading screen for a StartJourney2Runtime: a top bar, a lazy list with one card per
 * section, an audio panel under the list, and a sentence analysis overlay drawn above everything.
 * StartJourney2View owns the shared state and one ExoPlayer. That state covers the Chinese toggle,
 * the highlighted and selected sentence, chosen answers and audio status, and the view passes the
 * holders and the player down to the list items and the panel. Tapping a sentence goes through
 * selectSentence, which maps a sentence id to its position in a flat list of all sentences, so the
 * overlay can step across section boundaries. Section audio goes through playOrPause. It names a
 * clip with audioIdentity, resolves its URI in a coroutine and loads a clipped media item. Player
 * listener callbacks and a 250 ms polling loop copy play state, position and duration back into
 * Compose state for the panel.
 */
package com.ixtetor.reguider.android.feature.units.ui

import android.content.Context
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Equalizer
import androidx.compose.material.icons.filled.FastForward
import androidx.compose.material.icons.filled.FastRewind
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.PlayCircle
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.ixtetor.reguider.android.app.AppContainer
import com.ixtetor.reguider.android.core.media.BinaryResourceCacheManager
import com.ixtetor.reguider.android.core.media.BookAudioPlaybackManager
import com.ixtetor.reguider.android.feature.units.model.StartJourney2Audio
import com.ixtetor.reguider.android.feature.units.model.StartJourney2Runtime
import com.ixtetor.reguider.android.feature.units.model.StartJourney2Section
import com.ixtetor.reguider.android.feature.units.model.StartJourney2Sentence
import com.ixtetor.reguider.android.feature.units.model.StartJourney2StructureCard
import java.util.Locale
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun StartJourney2View(
    runtime: StartJourney2Runtime,
    modifier: Modifier = Modifier,
    onBack: () -> Unit
) {
    // The context builds the ExoPlayer here and is also handed to playOrPause for the resource
    // cache download.
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val listState = rememberLazyListState()
    // These holders are remembered without keys, so they live across recompositions but are
    // created fresh whenever the screen enters composition again.
    val showChinese = remember { mutableStateOf(false) }
    // highlightedSentenceId only paints a background on one sentence. selectedSentenceIndex is a
    // position in the flat entries list, and a non-null in-range value opens the overlay.
    val highlightedSentenceId = remember { mutableStateOf<String?>(null) }
    val selectedSentenceIndex = remember { mutableStateOf<Int?>(null) }
    // Observable map of chosen option indices. A write to it recomposes only the readers of the
    // changed key.
    val selectedAnswers = remember { mutableStateMapOf<String, Int>() }
    // preparingAudioKey holds the identity of the clip whose URI is still being resolved. The
    // panel shows a spinner while it is non-null.
    val preparingAudioKey = remember { mutableStateOf<String?>(null) }
    val isPlaying = remember { mutableStateOf(false) }
    // activeAudioKey holds the identity of the clip that is loaded or loading. Once it is set, the
    // audio panel is shown.
    val activeAudioKey = remember { mutableStateOf<String?>(null) }
    val activeAudioTitle = remember { mutableStateOf<String?>(null) }
    val audioError = remember { mutableStateOf<String?>(null) }
    // The panel starts expanded, and playOrPause expands it again for every newly requested clip.
    val audioPanelExpanded = remember { mutableStateOf(true) }
    // The rate is kept outside the player so that playOrPause can apply it to each new media item
    // after setMediaItem.
    val playbackRate = remember { mutableFloatStateOf(1f) }
    // The player reports an unknown position or duration as a negative value, so every read below
    // clamps it to 0 before storing it.
    val positionMs = remember { mutableLongStateOf(0L) }
    val durationMs = remember { mutableLongStateOf(0L) }
    // One player per composition of this screen. It is remembered with no key, so recomposition
    // never rebuilds it.
    val player = remember { ExoPlayer.Builder(context).build() }

    // The listener pushes player events into Compose state. Position and duration are otherwise
    // only refreshed by the polling loop and the seek handlers.
    DisposableEffect(player) {
        player.addListener(object : Player.Listener {
            // isPlaying drives the play and pause icons and also restarts the polling effect
            // below.
            override fun onIsPlayingChanged(playing: Boolean) {
                isPlaying.value = playing
            }

            // State changes such as becoming ready or ending are when the duration becomes known,
            // so both values are refreshed here even while nothing is playing.
            override fun onPlaybackStateChanged(playbackState: Int) {
                durationMs.longValue = player.duration.coerceAtLeast(0L)
                positionMs.longValue = player.currentPosition.coerceAtLeast(0L)
            }

            // Errors become text shown at the bottom of the audio panel.
            override fun onPlayerError(error: PlaybackException) {
                audioError.value = BookAudioPlaybackManager.humanReadableError(error)
            }
        })
        // As the last expression of the DisposableEffect block, this call's result is the dispose
        // action run when the effect leaves composition.
        StartJourney2ViewStartJourney2ViewInvokeInlinedOnDisposeClosure1x1(player)
    }

    // The effect is restarted each time isPlaying changes. While playing, it samples position and
    // duration every 250 ms. When playing stops, the new run's loop exits at once and leaves the
    // last sampled values in place.
    LaunchedEffect(isPlaying.value) {
        while (isPlaying.value) {
            positionMs.longValue = player.currentPosition.coerceAtLeast(0L)
            durationMs.longValue = player.duration.coerceAtLeast(0L)
            delay(250)
        }
    }

    // Flattens every section's sentences into one ordered list, keeping each sentence's section
    // and indices. For example, sections with 2 and 3 sentences give 5 entries at indices 0 to 4,
    // and the third entry is the first sentence of the second section.
    val entries = remember(runtime) {
        runtime.sections.flatMapIndexed { sectionIndex, section ->
            section.sentences.mapIndexed { sentenceIndex, sentence ->
                StartJourney2SentenceEntry(section, sentence, sectionIndex, sentenceIndex)
            }
        }
    }
    // Maps sentence id to flat entry index. If two sentences share an id, associate keeps the
    // later one.
    val entryIndexById = remember(entries) {
        entries.withIndex().associate { it.value.sentence.id to it.index }
    }

    // A Box lets the analysis overlay be drawn on top of the column holding the list and the audio
    // panel.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(StartJourney2Colors.Background)
    ) {
        Column(modifier = Modifier.fillMaxSize()) {
            // Flipping showChinese switches the bilingual parts of every section card and the look
            // of the top bar chip.
            StartJourney2TopBar(
                title = runtime.title,
                showChinese = showChinese.value,
                onBack = onBack,
                onToggleChinese = { showChinese.value = !showChinese.value }
            )
            val sections = runtime.sections
            // weight(1f) gives the list the height left over after the top bar and the audio
            // panel, so the panel stays pinned below it.
            LazyColumn(
                state = listState,
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth(),
                contentPadding = PaddingValues(start = 16.dp, end = 16.dp, top = 4.dp, bottom = 24.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp)
            ) {
                // One item per section. The key, the content type and the item body come from the
                // named helpers, which receive the shared state holders, the player and the scope
                // listed here.
                items(
                    count = sections.size,
                    key = StartJourney2ViewStartJourney2ViewInvokeInlinedItemsIndexedDefaultClosure3x1x2x1(
                        StartJourney2ViewStartJourney2ViewClosure3x1x2x1,
                        sections
                    ),
                    contentType = StartJourney2ViewStartJourney2ViewInvokeInlinedItemsIndexedDefaultClosure3x1x2x2(sections)
                ) { index ->
                    StartJourney2ViewStartJourney2ViewInvokeInlinedItemsIndexedDefaultClosure3x1x2x3(
                        sections,
                        selectedAnswers,
                        runtime,
                        showChinese,
                        highlightedSentenceId,
                        preparingAudioKey,
                        isPlaying,
                        activeAudioKey,
                        entryIndexById,
                        selectedSentenceIndex,
                        player,
                        scope,
                        audioError,
                        audioPanelExpanded,
                        activeAudioTitle,
                        context,
                        playbackRate,
                        listState,
                    )(this, index)
                }
            }
            // The panel appears only after some clip has been requested through playOrPause.
            if (activeAudioKey.value != null) {
                // The panel callbacks drive the player directly rather than through playOrPause.
                // onSeek and onSkip also write positionMs at once, because the polling loop only
                // runs while playing. onSkip clamps to 0 to duration, so a delta of -15000 from
                // 5000 ms lands on 0. onRateChange stores the rate too, so the next clip loaded by
                // playOrPause starts at that rate.
                StartJourney2AudioPanel(
                    title = activeAudioTitle.value.orEmpty(),
                    isPlaying = isPlaying.value,
                    isPreparing = preparingAudioKey.value != null,
                    positionMs = positionMs.longValue,
                    durationMs = durationMs.longValue,
                    playbackRate = playbackRate.floatValue,
                    expanded = audioPanelExpanded.value,
                    error = audioError.value,
                    onToggleExpanded = { audioPanelExpanded.value = !audioPanelExpanded.value },
                    onPlayPause = {
                        if (player.isPlaying) {
                            player.pause()
                        } else {
                            // An ended clip is rewound to its start first. Without the rewind,
                            // play would leave it sitting at the end.
                            if (player.playbackState == Player.STATE_ENDED) player.seekTo(0L)
                            player.play()
                        }
                    },
                    onSeek = { target ->
                        player.seekTo(target)
                        positionMs.longValue = target
                    },
                    onSkip = { delta ->
                        val target = (player.currentPosition + delta).coerceIn(0L, durationMs.longValue.coerceAtLeast(0L))
                        player.seekTo(target)
                        positionMs.longValue = target
                    },
                    onRateChange = { rate ->
                        playbackRate.floatValue = rate
                        player.setPlaybackSpeed(rate)
                    }
                )
            }
        }

        // The overlay is drawn only for an index inside entries. A null from selectSentence for an
        // unknown id keeps it closed.
        val currentIndex = selectedSentenceIndex.value
        if (currentIndex != null && currentIndex in entries.indices) {
            // onIndexChange moves the list highlight along with the overlay. onDismiss clears only
            // the index, so the last viewed sentence stays highlighted in the list.
            StartJourney2AnalysisOverlay(
                entries = entries,
                currentIndex = currentIndex,
                onIndexChange = { index ->
                    selectedSentenceIndex.value = index
                    highlightedSentenceId.value = entries[index].sentence.id
                },
                onDismiss = { selectedSentenceIndex.value = null },
                runtime = runtime
            )
        }
    }
}

/**
 * Lays out a back link, a single-line title that takes the remaining width, and a round chip that
 * toggles Chinese.
 */
@Composable
private fun StartJourney2TopBar(
    title: String,
    showChinese: Boolean,
    onBack: () -> Unit,
    onToggleChinese: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // indication = null removes the ripple from the back link. Its interaction source is
        // remembered so it persists across recompositions.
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
                tint = StartJourney2Colors.Blue
            )
            Spacer(Modifier.width(4.dp))
            Text("Back", color = StartJourney2Colors.Blue, fontSize = 17.sp)
        }
        // weight(1f) keeps the title between the back link and the chip. maxLines = 1 cuts long
        // titles to one line.
        Text(
            text = title,
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 12.dp),
            color = StartJourney2Colors.Ink,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            maxLines = 1
        )
        // When Chinese is on, the chip is filled blue with a white "文/A" label. Otherwise it has a
        // border-coloured fill and a blue "A".
        Box(
            modifier = Modifier
                .size(36.dp)
                .background(if (showChinese) StartJourney2Colors.Blue else StartJourney2Colors.Border, CircleShape)
                .clickable(onClick = onToggleChinese),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = if (showChinese) "文/A" else "A",
                color = if (showChinese) Color.White else StartJourney2Colors.Blue,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}

/**
 * Draws one section: a header with an optional Listen pill, titles, tappable sentences, optional
 * Chinese text, an optional question, and analysis that appears only after an answer is chosen.
 * All state comes in as parameters, and the callbacks report user actions back up.
 */
@Composable
internal fun StartJourney2SectionCard(
    runtime: StartJourney2Runtime,
    section: StartJourney2Section,
    showChinese: Boolean,
    highlightedSentenceId: String?,
    selectedAnswer: Int?,
    isPreparingAudio: Boolean,
    isPlayingAudio: Boolean,
    onSelectSentence: (String) -> Unit,
    onPlayAudio: () -> Unit,
    onSelectAnswer: (Int) -> Unit
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(modifier = Modifier.weight(1f)) {
                    // With letter "B" and groupTitle "Part one", the header reads "SECTION B ·
                    // PART ONE". A null groupTitle gives just "SECTION B". Locale.ROOT keeps the
                    // uppercasing the same in every device language.
                    Text(
                        text = listOfNotNull("SECTION ${section.letter}", section.groupTitle)
                            .joinToString(" · ")
                            .uppercase(Locale.ROOT),
                        color = StartJourney2Colors.HeadingMuted,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                    section.heading?.let {
                        Text(it, color = StartJourney2Colors.Ink, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                    }
                }
                // The pill exists only for sections with audio. Its loading and playing flags come
                // from the caller.
                if (section.audio != null) {
                    Row(
                        modifier = Modifier
                            .background(StartJourney2Colors.BlueSoft, RoundedCornerShape(99.dp))
                            .clickable(onClick = onPlayAudio)
                            .padding(horizontal = 10.dp, vertical = 6.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        if (isPreparingAudio) {
                            CircularProgressIndicator(
                                modifier = Modifier.size(16.dp),
                                color = StartJourney2Colors.Blue,
                                strokeWidth = 2.dp
                            )
                        } else {
                            Icon(
                                imageVector = if (isPlayingAudio) Icons.Default.Equalizer else Icons.Default.PlayCircle,
                                contentDescription = null,
                                modifier = Modifier.size(18.dp),
                                tint = StartJourney2Colors.Blue
                            )
                        }
                        Spacer(Modifier.width(4.dp))
                        // Loading wins over Playing, and Listen is the fallback when neither flag
                        // is set.
                        Text(
                            text = when {
                                isPreparingAudio -> "Loading"
                                isPlayingAudio -> "Playing"
                                else -> "Listen"
                            },
                            color = StartJourney2Colors.Blue,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }
            }

            // The Chinese inline title is appended after two spaces, and only when Chinese is on
            // and a Chinese title exists.
            section.inlineTitle?.let { inlineTitle ->
                val zh = section.inlineTitleZh
                Text(
                    text = if (showChinese && zh != null) "$inlineTitle  $zh" else inlineTitle,
                    color = StartJourney2Colors.InkSoft,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
            // With Chinese on, the zh text is preferred and en is the fallback. With it off, the
            // order is reversed. If both are null, nothing is drawn.
            section.paragraphRole?.let { role ->
                val text = if (showChinese) role.zh ?: role.en else role.en ?: role.zh
                if (text != null) {
                    Text(text, color = StartJourney2Colors.TextSoft, fontSize = 13.sp)
                }
            }

            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                // Each sentence reports its own id when tapped. The highlight matches on that id,
                // so at most one sentence per id is marked.
                section.sentences.forEach { sentence ->
                    StartJourney2SentenceText(
                        sentence = sentence,
                        highlighted = sentence.id == highlightedSentenceId,
                        onClick = { onSelectSentence(sentence.id) }
                    )
                }
            }

            // Chinese text for the whole section, built by joining each sentence through the named
            // transform with no separator.
            if (showChinese) {
                Text(
                    text = section.sentences.joinToString("", transform = StartJourney2ViewStartJourney2SectionCardClosure1x1x5),
                    color = Color(StartJourney2TextColors.CnText),
                    fontSize = 15.sp
                )
            }

            // The question is looked up by section letter. Sections without an entry show no
            // question block.
            runtime.sectionQuestions[section.letter]?.let { question ->
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(StartJourney2Colors.Surface, RoundedCornerShape(14.dp))
                        .padding(12.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    Text(question.prompt, color = StartJourney2Colors.Ink, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                    question.options.forEachIndexed { index, option ->
                        val isCorrectOption = (question.answerIndex ?: selectedAnswer) == index
                        // Before any choice every option is plain. After a choice, the correct
                        // option turns green, a wrong picked option turns red, and the rest stay
                        // plain.
                        val (border, fill) = when {
                            selectedAnswer == null -> StartJourney2Colors.Border to Color.White
                            isCorrectOption -> StartJourney2Colors.Success to StartJourney2Colors.SuccessSoft
                            selectedAnswer == index -> StartJourney2Colors.Error to StartJourney2Colors.ErrorSoft
                            else -> StartJourney2Colors.Border to Color.White
                        }
                        // Options are clickable only while no answer is chosen, so the first pick
                        // is final.
                        Text(
                            text = option,
                            modifier = Modifier
                                .fillMaxWidth()
                                .background(fill, RoundedCornerShape(12.dp))
                                .border(1.2.dp, border, RoundedCornerShape(12.dp))
                                .clickable(enabled = selectedAnswer == null) { onSelectAnswer(index) }
                                .padding(12.dp),
                            color = StartJourney2Colors.Ink,
                            fontSize = 15.sp
                        )
                    }
                    if (selectedAnswer != null) {
                        // A question with no answerIndex accepts any choice as correct, which
                        // matches how the options are coloured above.
                        val correct = question.answerIndex == null || question.answerIndex == selectedAnswer
                        Text(
                            text = if (correct) "✓ Correct!" else "✗ Not quite.",
                            color = if (correct) StartJourney2Colors.Success else StartJourney2Colors.Error,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.Bold
                        )
                        // The hint and the strategy appear in that order after answering.
                        // Whichever of them is null is skipped.
                        listOfNotNull(question.hint, question.strategy).forEach {
                            Text(it, color = StartJourney2Colors.TextSoft, fontSize = 13.sp)
                        }
                    }
                }
            }

            // Section analysis is hidden until the section's question has an answer, even if the
            // analysis exists.
            if (selectedAnswer != null) {
                runtime.sectionAnalysis[section.letter]?.let { analysis ->
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(StartJourney2Colors.BlueSoft, RoundedCornerShape(14.dp))
                            .padding(12.dp),
                        verticalArrangement = Arrangement.spacedBy(6.dp)
                    ) {
                        analysis.role?.let {
                            Text(it, color = StartJourney2Colors.Blue, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                        }
                        analysis.summary?.let { Text(it, color = StartJourney2Colors.Ink, fontSize = 14.sp) }
                        // Each evidence note is rendered as "evidenceId · reason".
                        analysis.evidenceNotes.forEach { note ->
                            Text("${note.evidenceId} · ${note.reason}", color = StartJourney2Colors.InkSoft, fontSize = 13.sp)
                        }
                        analysis.takeaway?.let {
                            Text(it, color = StartJourney2Colors.TextSoft, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                        }
                    }
                }
            }
        }
    }
}

// The sentence with its highlighted vocabulary marked.
@Composable
private fun StartJourney2SentenceText(
    sentence: StartJourney2Sentence,
    highlighted: Boolean,
    onClick: () -> Unit
) {
    // displayText is preferred over the raw text. The vocabulary spans below are searched in the
    // same string.
    val text = sentence.displayText ?: sentence.text
    // The annotated string is rebuilt only when the sentence object changes.
    val annotated = remember(sentence) {
        buildAnnotatedString {
            append(text)
            // Only items with highlighted == true are marked, so null counts as unmarked. Each
            // term styles its first case-insensitive match only. For example, "cat" in "The Cat
            // saw a cat" styles characters 4 to 7. Terms that are not found are skipped.
            sentence.vocabulary.filter { it.highlighted == true }.forEach { item ->
                val start = text.indexOf(item.term, ignoreCase = true)
                if (start >= 0) {
                    addStyle(
                        SpanStyle(background = Color(StartJourney2TextColors.WordHighlight)),
                        start,
                        start + item.term.length
                    )
                }
            }
        }
    }
    // The sentence background turns on when this sentence is the highlighted one. The whole padded
    // line is the tap target.
    Text(
        text = annotated,
        modifier = Modifier
            .fillMaxWidth()
            .background(
                if (highlighted) Color(StartJourney2TextColors.SentenceHighlight) else Color.Transparent,
                RoundedCornerShape(6.dp)
            )
            .clickable(onClick = onClick)
            .padding(horizontal = 4.dp, vertical = 2.dp),
        color = Color(StartJourney2TextColors.Ink),
        fontSize = 17.sp,
        lineHeight = 26.sp
    )
}

/**
 * Shows the now-playing card with a title, a speed menu and an expand toggle. When expanded it
 * also shows a seek slider and times, and it always shows rewind, play/pause, forward and any
 * error. It holds no player state of its own: every value arrives as a parameter and every action
 * goes out through a callback.
 */
@Composable
private fun StartJourney2AudioPanel(
    title: String,
    isPlaying: Boolean,
    isPreparing: Boolean,
    positionMs: Long,
    durationMs: Long,
    playbackRate: Float,
    expanded: Boolean,
    error: String?,
    onToggleExpanded: () -> Unit,
    onPlayPause: () -> Unit,
    onSeek: (Long) -> Unit,
    onSkip: (Long) -> Unit,
    onRateChange: (Float) -> Unit
) {
    // Open state of the speed menu, local to the panel.
    val speedMenuExpanded = remember { mutableStateOf(false) }
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 8.dp),
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 6.dp)
    ) {
        Column(modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = title,
                    modifier = Modifier.weight(1f),
                    color = StartJourney2Colors.Ink,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1
                )
                Box {
                    // The rate label drops trailing zeros. 1.0 formats as "1.00", then becomes
                    // "1.", then "1x". 1.5 becomes "1.5x", and 1.25 stays "1.25x".
                    TextButton(onClick = StartJourney2ViewStartJourney2AudioPanelClosure1x1x1x2x1x1(speedMenuExpanded)) {
                        Text(
                            text = "${String.format(Locale.ROOT, "%.2f", playbackRate).trimEnd('0').trimEnd('.')}x",
                            color = StartJourney2Colors.Blue,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                    // The speed options and their handling come from the named helper, which
                    // receives onRateChange, the current rate and the menu state.
                    DropdownMenu(
                        expanded = speedMenuExpanded.value,
                        onDismissRequest = StartJourney2ViewStartJourney2AudioPanelClosure1x1x1x2x2x1(speedMenuExpanded)
                    ) {
                        StartJourney2ViewStartJourney2AudioPanelClosure1x1x1x2x3(onRateChange, playbackRate, speedMenuExpanded)(this)
                    }
                }
                IconButton(onClick = onToggleExpanded) {
                    StartJourney2ViewStartJourney2AudioPanelClosure1x1x1x3(expanded)()
                }
            }
            // The slider and the time labels are shown only while the panel is expanded.
            if (expanded) {
                // The range upper bound is at least 1 so it is never empty when the duration is
                // still 0. The value is clamped into 0 to duration, so a stale position cannot
                // fall outside the range.
                Slider(
                    value = positionMs.coerceIn(0L, durationMs.coerceAtLeast(0L)).toFloat(),
                    onValueChange = StartJourney2ViewStartJourney2AudioPanelClosure1x1x3x1(onSeek),
                    valueRange = 0f..durationMs.coerceAtLeast(1L).toFloat()
                )
                Row {
                    Text(formatStartJourney2Time(positionMs), color = StartJourney2Colors.TextSoft, fontSize = 12.sp)
                    Spacer(Modifier.weight(1f))
                    Text(formatStartJourney2Time(durationMs), color = StartJourney2Colors.TextSoft, fontSize = 12.sp)
                }
            }
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The skip buttons reach onSkip through the named helpers.
                IconButton(onClick = StartJourney2ViewStartJourney2AudioPanelClosure1x1x5x1x1(onSkip)) {
                    Icon(Icons.Default.FastRewind, contentDescription = "Back 15 seconds", tint = StartJourney2Colors.InkSoft)
                }
                Spacer(Modifier.width(16.dp))
                // While a clip is preparing, a spinner takes the place of the play/pause button,
                // so it cannot be tapped mid-load.
                if (isPreparing) {
                    CircularProgressIndicator(modifier = Modifier.size(28.dp), color = StartJourney2Colors.Blue)
                } else {
                    IconButton(onClick = onPlayPause) {
                        Icon(
                            imageVector = if (isPlaying) Icons.Default.Pause else Icons.Default.PlayArrow,
                            contentDescription = if (isPlaying) "Pause" else "Play",
                            tint = StartJourney2Colors.Blue
                        )
                    }
                }
                Spacer(Modifier.width(16.dp))
                IconButton(onClick = StartJourney2ViewStartJourney2AudioPanelClosure1x1x5x3x1(onSkip)) {
                    Icon(Icons.Default.FastForward, contentDescription = "Forward 15 seconds", tint = StartJourney2Colors.InkSoft)
                }
            }
            // A non-null error is shown under the controls until playOrPause clears it for the
            // next clip.
            error?.let {
                Text(it, color = StartJourney2Colors.Error, fontSize = 13.sp)
            }
        }
    }
}

/**
 * Negative input shows as 0:00. 125500 ms becomes 125 s and formats as "2:05". Minutes are not
 * wrapped into hours, so 3723000 ms gives "62:03".
 */
private fun formatStartJourney2Time(ms: Long): String {
    val totalSeconds = ms.coerceAtLeast(0L) / 1000
    return String.format(Locale.ROOT, "%d:%02d", totalSeconds / 60, totalSeconds % 60)
}

/**
 * Full-screen dimmed scrim with a bottom sheet card that fills 82% of the height. Its contents
 * come from the named helper, which gets the index, the entries, the callbacks, the current entry,
 * the tab state and the runtime.
 */
@Composable
private fun StartJourney2AnalysisOverlay(
    entries: List<StartJourney2SentenceEntry>,
    currentIndex: Int,
    onIndexChange: (Int) -> Unit,
    onDismiss: () -> Unit,
    runtime: StartJourney2Runtime
) {
    // Callers pass an in-range index, and StartJourney2View checks this before composing the
    // overlay.
    val entry = entries[currentIndex]
    // The tab is remembered without a key. It survives stepping between sentences and resets only
    // when the overlay leaves composition.
    val activeTabState = remember { mutableStateOf(StartJourney2AnalysisTab.STRUCTURE) }
    // A tap on the dimmed area dismisses the overlay, with no ripple.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.35f))
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onDismiss
            ),
        contentAlignment = Alignment.BottomCenter
    ) {
        // Giving the card its own click handler means taps inside the card are taken by it and do
        // not reach the scrim's onDismiss.
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(0.82f)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = StartJourney2ViewStartJourney2AnalysisOverlayPanelModifierClosure2x2
                ),
            shape = RoundedCornerShape(topStart = 22.dp, topEnd = 22.dp),
            colors = CardDefaults.cardColors(containerColor = StartJourney2Colors.OverlayBackground)
        ) {
            StartJourney2ViewStartJourney2AnalysisOverlayClosure2x1(
                currentIndex,
                entries,
                onIndexChange,
                onDismiss,
                entry,
                activeTabState,
                runtime
            )(this)
        }
    }
}

/**
 * Header card for the overlay showing the section letter and sentence id, the sentence, its
 * translation, and two chips that switch between the STRUCTURE and INSIGHT tabs.
 */
@Composable
internal fun StartJourney2AnalysisSummaryCard(
    section: StartJourney2Section,
    sentence: StartJourney2Sentence,
    activeTab: StartJourney2AnalysisTab,
    onTabChange: (StartJourney2AnalysisTab) -> Unit
) {
    StartJourney2PanelCard {
        // For section "A" and sentence id "s3", this reads "SECTION A · s3".
        Text(
            "SECTION ${section.letter} · ${sentence.id}",
            color = StartJourney2Colors.HeadingMuted,
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold
        )
        Text(
            sentence.displayText ?: sentence.text,
            color = StartJourney2Colors.Ink,
            fontSize = 17.sp,
            fontWeight = FontWeight.SemiBold,
            lineHeight = 25.sp
        )
        Text(sentence.translation, color = Color(StartJourney2TextColors.CnText), fontSize = 14.sp)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Each chip reports its tab through a named helper that wraps onTabChange. Selection
            // is shown by comparing the chip's tab with activeTab.
            StartJourney2TabChip(
                "STRUCTURE",
                activeTab == StartJourney2AnalysisTab.STRUCTURE,
                StartJourney2ViewStartJourney2AnalysisSummaryCardClosure1x1x2x1x1(onTabChange)
            )
            StartJourney2TabChip(
                "INSIGHT",
                activeTab == StartJourney2AnalysisTab.INSIGHT,
                StartJourney2ViewStartJourney2AnalysisSummaryCardClosure1x1x2x2x1(onTabChange)
            )
        }
    }
}

/**
 * Pill label that is filled blue with white text when selected and pale blue otherwise. The whole
 * pill is the tap target.
 */
@Composable
private fun StartJourney2TabChip(label: String, selected: Boolean, onClick: () -> Unit) {
    Text(
        text = label,
        modifier = Modifier
            .background(if (selected) StartJourney2Colors.Blue else StartJourney2Colors.BlueSoft, RoundedCornerShape(99.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 6.dp),
        color = if (selected) Color.White else StartJourney2Colors.Blue,
        fontSize = 12.sp,
        fontWeight = FontWeight.Bold
    )
}

/**
 * White rounded column with 8 dp spacing used as the shared frame for the overlay's info cards.
 */
@Composable
private fun StartJourney2PanelCard(content: @Composable () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White, RoundedCornerShape(16.dp))
            .padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        content()
    }
}

/**
 * Small muted bold heading used inside the panel cards.
 */
@Composable
private fun StartJourney2CardTitle(title: String) {
    Text(title, color = StartJourney2Colors.HeadingMuted, fontSize = 12.sp, fontWeight = FontWeight.Bold)
}

/**
 * Maps a segment tone to a colour. Any other string, or null, falls back to TextSoft.
 */
private fun startJourney2ToneColor(tone: String?): Color = when (tone) {
    "subject" -> StartJourney2Colors.Blue
    "verb" -> StartJourney2Colors.Success
    "object" -> StartJourney2Colors.Error
    else -> StartJourney2Colors.TextSoft
}

/**
 * Lists a sentence's structure segments as tone-coloured label chips with their text. Where
 * segment detail notes exist, it adds note chips that reveal one note at a time. It ends with the
 * main clause parts from the runtime.
 */
@Composable
internal fun StartJourney2StructureOverviewCard(
    runtime: StartJourney2Runtime,
    sentence: StartJourney2Sentence
) {
    // Holds the open note as (segment index, note index), or null when none is open. Keying on the
    // sentence id closes any open note when the overlay moves to another sentence.
    val activeDetailKey = remember(sentence.id) { mutableStateOf<Pair<Int, Int>?>(null) }
    val structure = sentence.structure
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White)
    ) {
        // A missing structure and an empty segment list both get the same fallback content.
        if (structure == null || structure.segments.isEmpty()) {
            Column(modifier = Modifier.padding(14.dp)) {
                ComposableSingletonsStartJourney2ViewKtClosure(this)
            }
        } else Column(
            modifier = Modifier.padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            StartJourney2CardTitle("STRUCTURE")
            // Joins whichever of the label and the feature exist with " · ".
            structure.classification?.let { classification ->
                Text(
                    listOfNotNull(classification.label, classification.feature).joinToString(" · "),
                    color = StartJourney2Colors.InkSoft,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
            // Detail notes are looked up by sentence id and then by segment label, so segments
            // sharing a label show the same notes.
            val details = runtime.segmentDetailMap[sentence.id].orEmpty()
            structure.segments.forEachIndexed { index, segment ->
                val toneColor = startJourney2ToneColor(segment.tone)
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        segment.label,
                        modifier = Modifier
                            .background(toneColor.copy(alpha = 0.12f), RoundedCornerShape(6.dp))
                            .padding(horizontal = 6.dp, vertical = 2.dp),
                        color = toneColor,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Spacer(Modifier.width(8.dp))
                    Text(segment.text, color = StartJourney2Colors.Ink, fontSize = 15.sp)
                }
                val notes = details[segment.label].orEmpty()
                if (notes.isNotEmpty()) {
                    // The toggle handler is remembered per segment index and state holder, so it
                    // is not recreated on every recomposition.
                    val onToggle = remember(index, activeDetailKey) {
                        StartJourney2ViewStartJourney2StructureOverviewCardClosure2x1x3x1x1x1(index, activeDetailKey)
                    }
                    Row(
                        modifier = Modifier.padding(start = 12.dp),
                        horizontalArrangement = Arrangement.spacedBy(6.dp)
                    ) {
                        notes.forEachIndexed { detailIndex, note ->
                            StartJourney2TabChip(note.label, activeDetailKey.value == (index to detailIndex)) {
                                onToggle(detailIndex)
                            }
                        }
                    }
                    // The note text shows only under the segment that owns the open pair.
                    // getOrNull skips a pair whose note index no longer exists.
                    activeDetailKey.value?.takeIf { it.first == index }?.let { key ->
                        notes.getOrNull(key.second)?.let { note ->
                            Text(
                                "${note.text}：${note.note}",
                                modifier = Modifier.padding(start = 12.dp),
                                color = StartJourney2Colors.InkSoft,
                                fontSize = 13.sp
                            )
                        }
                    }
                }
            }
            // The main-clause block is drawn only when the runtime has parts for this sentence id.
            // Each part is shown as "label · text — note".
            val mainParts = runtime.mainClauseParts[sentence.id].orEmpty()
            if (mainParts.isNotEmpty()) {
                StartJourney2CardTitle("主干")
                mainParts.forEach { part ->
                    Text(
                        "${part.label} · ${part.text} — ${part.note}",
                        color = StartJourney2Colors.InkSoft,
                        fontSize = 13.sp
                    )
                }
            }
        }
    }
}

/**
 * One panel card per structure card, with its title over its body. An empty list renders only the
 * empty column.
 */
@Composable
internal fun StartJourney2StructureInfoCards(cards: List<StartJourney2StructureCard>) {
    Column(verticalArrangement = Arrangement.spacedBy(9.dp)) {
        cards.forEach { card ->
            StartJourney2PanelCard {
                Text(card.title, color = StartJourney2Colors.Ink, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                Text(card.body, color = StartJourney2Colors.InkSoft, fontSize = 14.sp)
            }
        }
    }
}

/**
 * Builds up to three cards: insight, highlights and vocabulary. Each appears only when the
 * sentence has data for it, so a sentence with none of them renders an empty column.
 */
@Composable
internal fun StartJourney2InsightCards(sentence: StartJourney2Sentence) {
    Column(verticalArrangement = Arrangement.spacedBy(9.dp)) {
        sentence.insight?.let { insight ->
            StartJourney2PanelCard {
                StartJourney2CardTitle("INSIGHT")
                insight.meaning?.let { Text(it, color = StartJourney2Colors.Ink, fontSize = 15.sp, fontWeight = FontWeight.SemiBold) }
                insight.role?.let { Text(it, color = StartJourney2Colors.Blue, fontSize = 14.sp) }
            }
        }
        if (sentence.highlights.isNotEmpty()) {
            StartJourney2PanelCard {
                StartJourney2CardTitle("HIGHLIGHTS")
                sentence.highlights.forEach { highlight ->
                    highlight.source?.let { Text(it, color = StartJourney2Colors.Ink, fontSize = 14.sp, fontWeight = FontWeight.SemiBold) }
                    highlight.translation?.let { Text(it, color = Color(StartJourney2TextColors.CnText), fontSize = 13.sp) }
                }
            }
        }
        if (sentence.vocabulary.isNotEmpty()) {
            StartJourney2PanelCard {
                StartJourney2CardTitle("VOCABULARY")
                sentence.vocabulary.forEach { item ->
                    Text(
                        "${item.term}  ${item.meaning}",
                        color = if (item.highlighted == true) StartJourney2Colors.Blue else StartJourney2Colors.Ink,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                    item.note?.let { Text(it, color = StartJourney2Colors.TextSoft, fontSize = 13.sp) }
                }
            }
        }
    }
}

/**
 * Bottom bar of the overlay with a close button and previous/next buttons that share the width.
 * Previous is disabled on the first sentence and next on the last, so callers never step out of
 * range.
 */
@Composable
internal fun StartJourney2OverlayFooter(
    isFirst: Boolean,
    isLast: Boolean,
    onPrevious: () -> Unit,
    onNext: () -> Unit,
    onDismiss: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .padding(horizontal = 13.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        IconButton(onClick = onDismiss) {
            ComposableSingletonsStartJourney2ViewKtClosure4()
        }
        OutlinedButton(
            onClick = onPrevious,
            enabled = !isFirst,
            modifier = Modifier.weight(1f)
        ) {
            ComposableSingletonsStartJourney2ViewKtClosure2(this)
        }
        Button(
            onClick = onNext,
            enabled = !isLast,
            modifier = Modifier.weight(1f),
            colors = ButtonDefaults.buttonColors(containerColor = StartJourney2Colors.Blue)
        ) {
            ComposableSingletonsStartJourney2ViewKtClosure3(this)
        }
    }
}

/**
 * Builds the string that names a clip, using key or else src plus the start and end seconds. For
 * example, key "a1" with start 2.5 and end 10.0 gives "a1#2.5-10.0", and the same key with no
 * times gives "a1#0.0-". Audio with neither key nor src has no identity and cannot be played.
 */
internal fun audioIdentity(audio: StartJourney2Audio?): String? {
    if (audio == null) return null
    val source = audio.key ?: audio.src ?: return null
    return "$source#${audio.start ?: 0.0}-${audio.end ?: ""}"
}

/**
 * Always moves the highlight to the tapped sentence. The overlay opens only if the id is in the
 * map; an unknown id sets the index to null and closes it.
 */
internal fun selectSentence(
    entryIndexById: Map<String, Int>,
    highlightedSentenceId: MutableState<String?>,
    selectedSentenceIndex: MutableState<Int?>,
    sentenceId: String
) {
    highlightedSentenceId.value = sentenceId
    selectedSentenceIndex.value = entryIndexById[sentenceId]
}

// The panel and the section cards follow the audio by audioIdentity(audio); key names the media item.
internal fun playOrPause(
    player: ExoPlayer,
    scope: CoroutineScope,
    audioError: MutableState<String?>,
    audioPanelExpanded: MutableState<Boolean>,
    activeAudioKey: MutableState<String?>,
    isPlaying: MutableState<Boolean>,
    preparingAudioKey: MutableState<String?>,
    activeAudioTitle: MutableState<String?>,
    context: Context,
    playbackRate: MutableFloatState,
    audio: StartJourney2Audio?,
    key: String
) {
    // Nothing happens for audio without an identity, or for a tap on a clip that is still
    // preparing, so repeat taps during a load are ignored. Past these checks audio is known to be
    // non-null.
    val identity = audioIdentity(audio) ?: return
    if (audio == null || preparingAudioKey.value == identity) return
    // A tap on the clip that is already loaded just toggles it, rewinding first if it has ended,
    // instead of loading it again.
    if (activeAudioKey.value == identity && player.currentMediaItem != null) {
        if (player.isPlaying) {
            player.pause()
        } else {
            if (player.playbackState == Player.STATE_ENDED) player.seekTo(0L)
            player.play()
        }
        return
    }
    // Any other clip replaces the current one. The old item is stopped and cleared, and state is
    // reset before loading starts, so the panel shows the new title with a spinner straight away.
    player.stop()
    player.clearMediaItems()
    isPlaying.value = false
    audioError.value = null
    activeAudioKey.value = identity
    activeAudioTitle.value = audio.title ?: key
    preparingAudioKey.value = identity
    audioPanelExpanded.value = true
    // Resolving the URI may download, so it runs in the screen's scope. The player calls below
    // happen in the same coroutine on the main dispatcher.
    scope.launch(Dispatchers.Main) {
        try {
            val resourceKey = audio.key
            // With a key, the repository supplies a URL and the cache manager returns a local mp3
            // file for it. Without a key, src must be set, since the identity check above passed,
            // and it is parsed as the URI.
            val uri = if (resourceKey != null) {
                val url = AppContainer.unitContentRepository.getResourceUrl(resourceKey)
                Uri.fromFile(BinaryResourceCacheManager.getOrDownload(context, resourceKey, url, "mp3"))
            } else {
                Uri.parse(audio.src)
            }
            // Another section was started while this one was loading.
            if (activeAudioKey.value != identity) return@launch
            // Start and end are seconds converted to milliseconds. A start of 2.5 becomes 2500 ms,
            // and a missing end plays to the end of the source.
            val clipping = MediaItem.ClippingConfiguration.Builder()
                .setStartPositionMs(((audio.start ?: 0.0) * 1000).toLong())
                .setEndPositionMs(audio.end?.let { (it * 1000).toLong() } ?: C.TIME_END_OF_SOURCE)
                .build()
            // The media id is the caller's key, while the identity is kept in the Compose state.
            player.setMediaItem(
                MediaItem.Builder()
                    .setMediaId(key)
                    .setUri(uri)
                    .setClippingConfiguration(clipping)
                    .build()
            )
            // The stored rate is applied before prepare so that a newly loaded clip plays at the
            // speed last chosen in the panel.
            player.setPlaybackSpeed(playbackRate.floatValue)
            player.prepare()
            player.play()
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            // A failure is shown only if this clip is still the active one, so a stale load cannot
            // overwrite a newer clip's panel.
            if (activeAudioKey.value == identity) {
                audioError.value = BookAudioPlaybackManager.humanReadableError(error)
            }
        } finally {
            // The spinner is cleared only if it still belongs to this clip, so finishing an older
            // load does not stop a newer clip's spinner.
            if (preparingAudioKey.value == identity) {
                preparingAudioKey.value = null
            }
        }
    }
}
