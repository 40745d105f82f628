package com.ixtetor.reguider.android.feature.units.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixtetor.reguider.android.feature.units.model.ReadingSkills2Content
import com.ixtetor.reguider.android.feature.units.model.ReadingSkills2LearningStep
import com.ixtetor.reguider.android.feature.units.model.ReadingSkills2Paragraph
import com.ixtetor.reguider.android.feature.units.model.ReadingSkills2Question
import com.ixtetor.reguider.android.feature.units.model.ReadingSkills2ReviewPair
import com.ixtetor.reguider.android.feature.units.model.ReadingSkills2Runtime
import com.ixtetor.reguider.android.feature.units.model.ReadingSkills2StrategyMap
import com.ixtetor.reguider.android.feature.units.model.ReadingSkills2Task
import com.ixtetor.reguider.android.feature.units.model.ReadingSkills2TextPair
import com.ixtetor.reguider.android.feature.units.model.ReadingSkills2TransferTopics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal const val READING_SKILLS2_WORD_TAG = "reading-skills2-word"

// Reading Skills 2: LEARN (skill basics, strategy map) → PRACTICE (read & find, strategy questions, transfer topics) → REVIEW.
@Composable
fun ReadingSkills2View(
    runtime: ReadingSkills2Runtime,
    modifier: Modifier = Modifier,
    onBack: () -> Unit
) {
    val content = runtime.readingSkills
    val stage = remember { mutableStateOf(ReadingSkills2Stage.LEARN) }
    val activeLearnSection = remember { mutableStateOf(ReadingSkills2LearnSection.SKILL_BASICS) }
    val showChinese = remember { mutableStateOf(false) }
    val currentIndex = remember { mutableIntStateOf(0) }
    // Becomes true once the current item is answered correctly. It blocks further picks and lets
    // Continue appear.
    val locked = remember { mutableStateOf(false) }
    val feedback = remember { mutableStateOf<ReadingSkills2Feedback?>(null) }
    // These four hold the wrong and correct picks for the current item. setPracticeIndex clears
    // all of them on every move.
    val wrongTextValue = remember { mutableStateOf("") }
    val correctTextValue = remember { mutableStateOf("") }
    val wrongOptionIndex = remember { mutableStateOf<Int?>(null) }
    val correctOptionIndex = remember { mutableStateOf<Int?>(null) }
    val listState = rememberLazyListState()
    val scope = rememberCoroutineScope()
    // The list is rebuilt when content changes, but currentIndex is not reset. getOrNull below
    // turns an index past the new end into null.
    val practiceItems = remember(content) { readingSkills2PracticeItems(content) }
    val loopSteps = content.learningLoop?.steps.orEmpty()
    val currentItem = practiceItems.getOrNull(currentIndex.intValue)
    // The rail highlights by key: fixed keys for LEARN and REVIEW, and the current item's loopKey
    // in PRACTICE, falling back to "readFind" when no item exists.
    val activeLoopKey = when (stage.value) {
        ReadingSkills2Stage.LEARN -> "learn"
        ReadingSkills2Stage.PRACTICE -> currentItem?.loopKey ?: "readFind"
        ReadingSkills2Stage.REVIEW -> "review"
    }

    Column(
        modifier = modifier
            .fillMaxSize()
            .background(ReadingSkills2Theme.Background)
    ) {
        ReadingSkills2TopBar(
            showChinese = showChinese.value,
            onBack = onBack,
            onToggleChinese = { showChinese.value = !showChinese.value }
        )
        LazyColumn(
            state = listState,
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth(),
            contentPadding = PaddingValues(horizontal = 16.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            when (stage.value) {
                ReadingSkills2Stage.LEARN -> {
                    item { ReadingSkills2ViewReadingSkills2ViewClosure2x1x3x1(content, showChinese)(this) }
                    item {
                        ReadingSkills2ViewReadingSkills2ViewClosure2x1x3x2(
                            loopSteps, activeLoopKey, content, stage, scope, listState, practiceItems, currentIndex,
                            locked, feedback, wrongTextValue, correctTextValue, wrongOptionIndex, correctOptionIndex, showChinese
                        )(this)
                    }
                    item { ReadingSkills2ViewReadingSkills2ViewClosure2x1x3x3(activeLearnSection, showChinese, scope, listState)(this) }
                    item { ReadingSkills2ViewReadingSkills2ViewClosure2x1x3x4(showChinese)(this) }
                    item { ReadingSkills2ViewReadingSkills2ViewClosure2x1x3x5(content, showChinese)(this) }
                    item { ReadingSkills2ViewReadingSkills2ViewClosure2x1x3x6(showChinese)(this) }
                    item { ReadingSkills2ViewReadingSkills2ViewClosure2x1x3x7(content, showChinese)(this) }
                    // Jumps to the first item keyed "readFind". If no item has that key,
                    // goToLoopStage returns early and the stage stays LEARN.
                    item {
                        Button(
                            onClick = {
                                goToLoopStage(
                                    content, stage, scope, listState, practiceItems, currentIndex, locked, feedback,
                                    wrongTextValue, correctTextValue, wrongOptionIndex, correctOptionIndex, "readFind"
                                )
                            },
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(54.dp),
                            shape = RoundedCornerShape(27.dp),
                            colors = ButtonDefaults.buttonColors(containerColor = ReadingSkills2Theme.Blue),
                            content = ReadingSkills2ViewComposables.`lambda-3`
                        )
                    }
                }

                ReadingSkills2Stage.PRACTICE -> {
                    item { ReadingSkills2ViewReadingSkills2ViewClosure2x1x3x8(content, showChinese)(this) }
                    item {
                        ReadingSkills2ViewReadingSkills2ViewClosure2x1x3x9(
                            loopSteps, activeLoopKey, content, stage, scope, listState, practiceItems, currentIndex,
                            locked, feedback, wrongTextValue, correctTextValue, wrongOptionIndex, correctOptionIndex, showChinese
                        )(this)
                    }
                    // An empty practice list shows the empty card instead of an item.
                    if (currentItem == null) {
                        item(content = ReadingSkills2ViewComposables.`lambda-1`)
                    } else {
                        // Items whose loopKey is "apply" get one extra list entry ahead of their
                        // card.
                        if (currentItem.loopKey == "apply") {
                            item {
                                ReadingSkills2ViewReadingSkills2ViewClosure2x1x3x10(
                                    currentItem, practiceItems, showChinese, currentIndex, locked, feedback,
                                    wrongTextValue, correctTextValue, wrongOptionIndex, correctOptionIndex, scope, listState
                                )(this)
                            }
                        }
                        when (currentItem) {
                            is ReadingSkills2PracticeItem.Question -> item(key = currentItem.id) {
                                ReadingSkills2ViewReadingSkills2ViewClosure2x1x3x11(
                                    currentItem, locked, correctOptionIndex, wrongOptionIndex, feedback, showChinese
                                )(this)
                            }

                            is ReadingSkills2PracticeItem.Task -> item(key = currentItem.id) {
                                ReadingSkills2ViewReadingSkills2ViewClosure2x1x3x12(
                                    currentItem, locked, correctTextValue, wrongTextValue, feedback, showChinese
                                )(this)
                            }

                            is ReadingSkills2PracticeItem.TransferTopics -> {
                                item(key = currentItem.id) {
                                    ReadingSkills2ViewReadingSkills2ViewClosure2x1x3x13(currentItem.transferTopics, showChinese)(this)
                                }
                                item {
                                    ReadingSkills2ViewReadingSkills2ViewClosure2x1x3x14(
                                        showChinese, currentItem, practiceItems, feedback, stage, locked, wrongTextValue,
                                        correctTextValue, wrongOptionIndex, correctOptionIndex, scope, listState, currentIndex
                                    )(this)
                                }
                            }
                        }
                    }
                }

                ReadingSkills2Stage.REVIEW -> {
                    item { ReadingSkills2ViewReadingSkills2ViewClosure2x1x3x15(content, showChinese)(this) }
                    item {
                        ReadingSkills2ViewReadingSkills2ViewClosure2x1x3x16(
                            loopSteps, activeLoopKey, content, stage, scope, listState, practiceItems, currentIndex,
                            locked, feedback, wrongTextValue, correctTextValue, wrongOptionIndex, correctOptionIndex, showChinese
                        )(this)
                    }
                    item { ReadingSkills2ViewReadingSkills2ViewClosure2x1x3x17(content, onBack, showChinese)(this) }
                }
            }
        }
        // Read once into a local, so the null check and the card see the same value.
        val pinnedFeedback = feedback.value
        // Pinned only during practice while an item exists. canContinue follows locked, so
        // Continue appears only after a correct answer.
        if (stage.value == ReadingSkills2Stage.PRACTICE && currentItem != null && pinnedFeedback != null) {
            ReadingSkills2PinnedFeedbackCard(
                feedback = pinnedFeedback,
                showChinese = showChinese.value,
                canContinue = locked.value,
                onContinue = ReadingSkills2ViewReadingSkills2ViewClosure2x3x1(
                    currentItem, practiceItems, feedback, stage, locked, wrongTextValue, correctTextValue,
                    wrongOptionIndex, correctOptionIndex, scope, listState, currentIndex
                )
            )
        }
    }
}

// Read & Find tasks (each with the paragraph that holds its target), then strategy questions, then transfer topics.
private fun readingSkills2PracticeItems(content: ReadingSkills2Content): List<ReadingSkills2PracticeItem> {
    // The order is fixed: tasks, then questions, then at most one transfer-topics item.
    // continuePractice walks this order and moves to REVIEW after the last item.
    val items = mutableListOf<ReadingSkills2PracticeItem>()
    content.tasks.forEach { task ->
        val paragraph = content.article.firstOrNull { it.en.contains(task.target, ignoreCase = true) }
            ?: content.article.firstOrNull()
        // With no article paragraphs at all, every task is dropped.
        if (paragraph != null) items += ReadingSkills2PracticeItem.Task(task, paragraph)
    }
    content.strategyQuestionBank?.questions.orEmpty().forEach { items += ReadingSkills2PracticeItem.Question(it) }
    // Transfer topics with an empty item list are left out.
    content.transferTopics?.takeIf { it.items.isNotEmpty() }?.let { items += ReadingSkills2PracticeItem.TransferTopics(it) }
    return items
}

internal fun goToLoopStage(
    content: ReadingSkills2Content,
    stage: MutableState<ReadingSkills2Stage>,
    scope: CoroutineScope,
    listState: LazyListState,
    practiceItems: List<ReadingSkills2PracticeItem>,
    currentIndex: MutableIntState,
    locked: MutableState<Boolean>,
    feedback: MutableState<ReadingSkills2Feedback?>,
    wrongTextValue: MutableState<String>,
    correctTextValue: MutableState<String>,
    wrongOptionIndex: MutableState<Int?>,
    correctOptionIndex: MutableState<Int?>,
    key: String
) {
    // "learn" and "review" switch the stage directly. Any other key jumps to the first practice
    // item with that loopKey.
    when (key) {
        "learn" -> {
            // Leaving for LEARN keeps currentIndex and the answer state. Re-entering practice
            // resets them through setPracticeIndex.
            stage.value = ReadingSkills2Stage.LEARN
            scope.launch { listState.scrollToItem(0) }
        }

        "review" -> {
            feedback.value = null
            stage.value = ReadingSkills2Stage.REVIEW
            scope.launch { listState.scrollToItem(0) }
        }

        else -> {
            val index = practiceItems.indexOfFirst { it.loopKey == key }
            // For a key that no item carries, nothing changes, including the stage.
            if (index < 0) return
            stage.value = ReadingSkills2Stage.PRACTICE
            setPracticeIndex(
                practiceItems, currentIndex, locked, feedback, wrongTextValue,
                correctTextValue, wrongOptionIndex, correctOptionIndex, scope, listState, index
            )
        }
    }
}

internal fun continuePractice(
    currentItem: ReadingSkills2PracticeItem,
    practiceItems: List<ReadingSkills2PracticeItem>,
    feedback: MutableState<ReadingSkills2Feedback?>,
    stage: MutableState<ReadingSkills2Stage>,
    locked: MutableState<Boolean>,
    wrongTextValue: MutableState<String>,
    correctTextValue: MutableState<String>,
    wrongOptionIndex: MutableState<Int?>,
    correctOptionIndex: MutableState<Int?>,
    scope: CoroutineScope,
    listState: LazyListState,
    currentIndex: MutableIntState
) {
    // The position comes from indexOf, not currentIndex. If currentItem is not in the list,
    // indexOf gives -1 and practice restarts at item 0.
    val next = practiceItems.indexOf(currentItem) + 1
    // Example: with 5 items and the current one at 4, next is 5, which is outside 0..4, so the
    // stage moves to REVIEW.
    if (next in practiceItems.indices) {
        setPracticeIndex(
            practiceItems, currentIndex, locked, feedback, wrongTextValue, correctTextValue,
            wrongOptionIndex, correctOptionIndex, scope, listState, next
        )
    } else {
        feedback.value = null
        stage.value = ReadingSkills2Stage.REVIEW
        scope.launch { listState.scrollToItem(0) }
    }
}

internal fun setPracticeIndex(
    practiceItems: List<ReadingSkills2PracticeItem>,
    currentIndex: MutableIntState,
    locked: MutableState<Boolean>,
    feedback: MutableState<ReadingSkills2Feedback?>,
    wrongTextValue: MutableState<String>,
    correctTextValue: MutableState<String>,
    wrongOptionIndex: MutableState<Int?>,
    correctOptionIndex: MutableState<Int?>,
    scope: CoroutineScope,
    listState: LazyListState,
    index: Int
) {
    // An out-of-range index is ignored and leaves every state untouched.
    if (index !in practiceItems.indices) return
    currentIndex.intValue = index
    // All answer state resets, so the new item starts unanswered and unlocked.
    locked.value = false
    feedback.value = null
    wrongTextValue.value = ""
    correctTextValue.value = ""
    wrongOptionIndex.value = null
    correctOptionIndex.value = null
    // scrollToItem suspends, so it is launched in the composition's scope.
    scope.launch { listState.scrollToItem(0) }
}

/**
 * Returns null instead of -1 when no question item exists.
 */
internal fun firstQuestionIndex(items: List<ReadingSkills2PracticeItem>): Int? =
    items.indexOfFirst { it is ReadingSkills2PracticeItem.Question }.takeIf { it >= 0 }

internal fun transferTopicsIndex(items: List<ReadingSkills2PracticeItem>): Int? =
    items.indexOfFirst { it is ReadingSkills2PracticeItem.TransferTopics }.takeIf { it >= 0 }

internal fun selectOption(
    locked: MutableState<Boolean>,
    correctOptionIndex: MutableState<Int?>,
    wrongOptionIndex: MutableState<Int?>,
    feedback: MutableState<ReadingSkills2Feedback?>,
    index: Int,
    question: ReadingSkills2Question
) {
    // Once an item is locked, taps are ignored until the index changes.
    if (locked.value) return
    // A wrong pick does not lock the item. The learner can keep trying, and each wrong pick
    // replaces the previous one.
    if (index == question.answerIndex) {
        correctOptionIndex.value = index
        wrongOptionIndex.value = null
        locked.value = true
        feedback.value = ReadingSkills2Feedback.success("Correct!", question.feedbackEn, question.feedbackCn)
    } else {
        wrongOptionIndex.value = index
        feedback.value = ReadingSkills2Feedback.failure(
            "Not quite",
            question.wrongFeedbackEn ?: "Try again.",
            question.wrongFeedbackCn
        )
    }
}

internal fun selectText(
    locked: MutableState<Boolean>,
    correctTextValue: MutableState<String>,
    wrongTextValue: MutableState<String>,
    feedback: MutableState<ReadingSkills2Feedback?>,
    text: String,
    task: ReadingSkills2Task
) {
    if (locked.value) return
    // The whole target is compared, ignoring case. A tap inside a target match reports the
    // paragraph's own spelling of it.
    if (text.equals(task.target, ignoreCase = true)) {
        correctTextValue.value = text
        wrongTextValue.value = ""
        locked.value = true
        feedback.value = ReadingSkills2Feedback.success("Found it!", task.feedbackEn, task.feedbackCn)
    } else {
        wrongTextValue.value = text
        feedback.value = ReadingSkills2Feedback.failure(
            "Not quite",
            task.wrongFeedbackEn ?: task.hintEn ?: "Try again.",
            task.wrongFeedbackCn ?: task.hintCn
        )
    }
}

@Composable
private fun rememberReadingSkills2FittingTextSize(text: String, maxWidth: Dp, maxSize: Float, minSize: Float): TextUnit {
    val measurer = rememberTextMeasurer()
    val maxWidthPx = with(LocalDensity.current) { maxWidth.roundToPx() }
    // Steps down 1 sp from maxSize until the text fits on one line or minSize is reached. For 28
    // and 18 that is at most 10 measurements; if nothing fits, the text stays at 18 and may still
    // overflow. The measurement uses Black weight to match the title.
    return remember(text, maxWidthPx, maxSize, minSize) {
        var size = maxSize
        while (size > minSize &&
            measurer.measure(text, TextStyle(fontSize = size.sp, fontWeight = FontWeight.Black), maxLines = 1).size.width > maxWidthPx
        ) {
            size -= 1f
        }
        size
    }.let(ReadingSkills2ViewRememberReadingSkills2FittingTextSizeClosure1x2)
}

@Composable
private fun ReadingSkills2TopBar(showChinese: Boolean, onBack: () -> Unit, onToggleChinese: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(54.dp)
            .padding(horizontal = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        IconButton(onClick = onBack) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = ReadingSkills2Theme.IosBlue)
        }
        Text(
            "Reading Skills",
            modifier = Modifier.weight(1f),
            color = ReadingSkills2Theme.Navy,
            fontSize = 17.sp,
            fontWeight = FontWeight.Bold
        )
        Surface(
            onClick = onToggleChinese,
            shape = CircleShape,
            color = if (showChinese) ReadingSkills2Theme.IosBlue else Color.White,
            modifier = Modifier.size(34.dp)
        ) {
            Column(verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
                Text(
                    "文/A",
                    color = if (showChinese) Color.White else ReadingSkills2Theme.IosBlue,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }
}

@Composable
private fun ReadingSkills2CardBox(
    border: Color = Color.Transparent,
    content: @Composable ColumnScope.() -> Unit
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        border = BorderStroke(1.dp, border)
    ) {
        Column(
            modifier = Modifier.padding(18.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            content = content
        )
    }
}

@Composable
private fun ReadingSkills2Label(text: String, color: Color = ReadingSkills2Theme.Blue) {
    Text(text.uppercase(), color = color, fontSize = 12.sp, fontWeight = FontWeight.Black)
}

@Composable
private fun ReadingSkills2Bilingual(
    en: String,
    cn: String?,
    showChinese: Boolean,
    color: Color = ReadingSkills2Theme.Navy,
    fontSize: TextUnit = 15.sp,
    fontWeight: FontWeight = FontWeight.Medium
) {
    Column(verticalArrangement = Arrangement.spacedBy(3.dp)) {
        Text(en, color = color, fontSize = fontSize, fontWeight = fontWeight)
        // The Chinese line appears only when the toggle is on and the text is not blank.
        if (showChinese && !cn.isNullOrBlank()) {
            Text(cn, color = ReadingSkills2Theme.ChineseText, fontSize = 13.sp)
        }
    }
}

@Composable
internal fun ReadingSkills2TitleBlock(content: ReadingSkills2Content, showChinese: Boolean) {
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        content.category?.takeIf { it.isNotBlank() }?.let {
            Text(
                it,
                modifier = Modifier
                    .background(ReadingSkills2Theme.BlueSoft, RoundedCornerShape(8.dp))
                    .padding(horizontal = 10.dp, vertical = 4.dp),
                color = ReadingSkills2Theme.Blue,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold
            )
        }
        // BoxWithConstraints supplies maxWidth, so the title can shrink from 28 sp toward 18 sp to
        // stay on one line.
        BoxWithConstraints(modifier = Modifier.fillMaxWidth()) {
            Text(
                content.titleMain,
                color = ReadingSkills2Theme.Navy,
                fontSize = rememberReadingSkills2FittingTextSize(content.titleMain, maxWidth, 28f, 18f),
                fontWeight = FontWeight.Black,
                maxLines = 1
            )
        }
        content.titleSub?.let { Text(it, color = ReadingSkills2Theme.Blue, fontSize = 18.sp, fontWeight = FontWeight.Bold) }
        ReadingSkills2Bilingual(content.description, content.descriptionCn, showChinese, color = Color(0xFF4A5568))
    }
}

@Composable
internal fun ReadingSkills2LoopRail(
    loopSteps: List<ReadingSkills2LearningStep>,
    activeStepKey: String,
    onStageSelected: (String) -> Unit,
    showChinese: Boolean
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        loopSteps.forEachIndexed { index, step ->
            val active = step.key == activeStepKey
            Column(
                modifier = Modifier
                    .weight(1f)
                    .background(if (active) ReadingSkills2Theme.Blue else Color.White, RoundedCornerShape(14.dp))
                    .clickable { onStageSelected(step.key) }
                    .padding(vertical = 8.dp, horizontal = 4.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Step numbers are 1-based positions in loopSteps. A tap reports step.key, not the
                // position.
                Text("${index + 1}", color = if (active) Color.White else ReadingSkills2Theme.Blue, fontSize = 12.sp, fontWeight = FontWeight.Black)
                Text(step.en, color = if (active) Color.White else ReadingSkills2Theme.Navy, fontSize = 12.sp, fontWeight = FontWeight.Bold, maxLines = 1)
                if (showChinese && !step.cn.isNullOrBlank()) {
                    Text(step.cn, color = if (active) Color.White else ReadingSkills2Theme.ChineseText, fontSize = 11.sp)
                }
            }
        }
    }
}

@Composable
private fun ReadingSkills2Tabs(tabs: List<Pair<String, String>>, selected: Int, showChinese: Boolean, onSelect: (Int) -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White, RoundedCornerShape(14.dp))
            .padding(4.dp)
    ) {
        // Tabs share the width equally. A selected index with no matching tab highlights nothing.
        tabs.forEachIndexed { index, (en, cn) ->
            val active = index == selected
            Text(
                if (showChinese) "$en $cn" else en,
                modifier = Modifier
                    .weight(1f)
                    .background(if (active) ReadingSkills2Theme.BlueSoft else Color.Transparent, RoundedCornerShape(10.dp))
                    .clickable { onSelect(index) }
                    .padding(vertical = 10.dp),
                color = if (active) ReadingSkills2Theme.Blue else ReadingSkills2Theme.Navy,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
        }
    }
}

@Composable
internal fun ReadingSkills2LearnSubnav(
    activeSection: ReadingSkills2LearnSection,
    showChinese: Boolean,
    onSectionSelected: (ReadingSkills2LearnSection) -> Unit
) {
    // The tab order must match the enum's declaration order, because selection maps by ordinal and
    // entries[index].
    ReadingSkills2Tabs(
        tabs = listOf("Skill Basics" to "技能基础", "Strategy Map" to "策略框架图"),
        selected = activeSection.ordinal,
        showChinese = showChinese,
        onSelect = { onSectionSelected(ReadingSkills2LearnSection.entries[it]) }
    )
}

@Composable
internal fun ReadingSkills2ApplySubnav(
    currentItem: ReadingSkills2PracticeItem,
    hasTransferTopics: Boolean,
    showChinese: Boolean,
    onQuestions: () -> Unit,
    onTransfer: () -> Unit
) {
    // The second tab exists only when hasTransferTopics. On a transfer item without it, selected
    // is 1 and no tab is highlighted.
    val tabs = listOf("Strategy Questions" to "策略问题") +
        if (hasTransferTopics) listOf("Transfer Topics" to "迁移话题") else emptyList()
    ReadingSkills2Tabs(
        tabs = tabs,
        selected = if (currentItem is ReadingSkills2PracticeItem.TransferTopics) 1 else 0,
        showChinese = showChinese,
        onSelect = { if (it == 0) onQuestions() else onTransfer() }
    )
}

@Composable
internal fun ReadingSkills2SectionTitle(sectionLabel: String, englishTitle: String, chineseTitle: String?) {
    Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.padding(top = 6.dp)) {
        Text(sectionLabel, color = ReadingSkills2Theme.Blue, fontSize = 22.sp, fontWeight = FontWeight.Black)
        Spacer(modifier = Modifier.size(10.dp))
        Column {
            Text(englishTitle, color = ReadingSkills2Theme.Navy, fontSize = 20.sp, fontWeight = FontWeight.Black)
            chineseTitle?.let { Text(it, color = ReadingSkills2Theme.ChineseText, fontSize = 13.sp) }
        }
    }
}

@Composable
private fun ReadingSkills2PairBlock(label: String, pair: ReadingSkills2TextPair?, showChinese: Boolean) {
    if (pair == null) return
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        ReadingSkills2Label(label)
        ReadingSkills2Bilingual(pair.en, pair.cn, showChinese)
    }
}

@Composable
internal fun ReadingSkills2SkillBasicsCard(content: ReadingSkills2Content, showChinese: Boolean) {
    ReadingSkills2CardBox {
        ReadingSkills2PairBlock("Skill Goal", content.skillGoal, showChinese)
        ReadingSkills2PairBlock("When to Use", content.whenToUse, showChinese)
        if (content.tips.isNotEmpty()) {
            ReadingSkills2Label("Tips")
            content.tips.forEach { tip ->
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(ReadingSkills2Theme.Background, RoundedCornerShape(12.dp))
                        .padding(12.dp),
                    verticalArrangement = Arrangement.spacedBy(4.dp)
                ) {
                    tip.titleEn?.let {
                        ReadingSkills2Bilingual(it, tip.titleCn, showChinese, color = ReadingSkills2Theme.Blue, fontWeight = FontWeight.Bold)
                    }
                    ReadingSkills2Bilingual(tip.en, tip.cn, showChinese)
                }
            }
        }
    }
}

@Composable
internal fun ReadingSkills2StrategyMapCard(content: ReadingSkills2Content, showChinese: Boolean) {
    val map = content.strategyMap
    ReadingSkills2CardBox {
        if (map == null) {
            Text("No strategy map for this skill.", color = Color(0xFF8E8E93), fontSize = 14.sp)
        } else {
            ReadingSkills2StrategyMapBody(map, showChinese)
        }
    }
}

@Composable
private fun ReadingSkills2StrategyMapBody(map: ReadingSkills2StrategyMap, showChinese: Boolean) {
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        ReadingSkills2PairBlock("Skill Focus", map.skillFocus, showChinese)
        map.readingPath?.takeIf { it.steps.isNotEmpty() }?.let { path ->
            ReadingSkills2Label("Reading Path")
            path.steps.forEachIndexed { index, step ->
                ReadingSkills2Bilingual("${index + 1}. ${step.en}", step.cn, showChinese)
            }
        }
        map.articleLogic?.takeIf { it.items.isNotEmpty() }?.let { logic ->
            ReadingSkills2Label("Article Logic")
            logic.items.forEach { item ->
                val role = if (showChinese && !item.roleCn.isNullOrBlank()) "${item.roleEn.orEmpty()} ${item.roleCn}" else item.roleEn.orEmpty()
                Text(role, color = ReadingSkills2Theme.Blue, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                ReadingSkills2Bilingual(item.en, item.cn, showChinese)
            }
        }
        map.notice?.takeIf { it.items.isNotEmpty() }?.let { notice ->
            ReadingSkills2Label("Notice")
            notice.items.forEach { ReadingSkills2Bilingual("• ${it.en}", it.cn, showChinese) }
        }
        ReadingSkills2PairBlock("Overall", map.overall, showChinese)
    }
}

/**
 * When both indices equal this option, correct wins over wrong.
 */
private fun readingSkills2OptionState(index: Int, wrongOptionIndex: Int?, correctOptionIndex: Int?): ReadingSkills2OptionState =
    if (index == correctOptionIndex) ReadingSkills2OptionState.CORRECT
    else if (index == wrongOptionIndex) ReadingSkills2OptionState.WRONG
    else ReadingSkills2OptionState.DEFAULT

@Composable
internal fun ReadingSkills2TaskCard(
    item: ReadingSkills2PracticeItem,
    showChinese: Boolean,
    wrongOptionIndex: Int?,
    correctOptionIndex: Int?,
    onSelect: (Int, ReadingSkills2Question) -> Unit
) {
    // The cast throws if this is given anything other than a Question item.
    val question = (item as ReadingSkills2PracticeItem.Question).question
    ReadingSkills2CardBox {
        ReadingSkills2Label("Strategy Question")
        if (question.skillPath.isNotEmpty()) {
            ReadingSkills2Bilingual(question.skillPath.joinToString(" → "), question.skillPathCn, showChinese, color = ReadingSkills2Theme.Blue, fontSize = 13.sp)
        }
        ReadingSkills2Bilingual(question.promptEn, question.promptCn, showChinese, fontSize = 18.sp, fontWeight = FontWeight.Bold)
        question.options.forEachIndexed { index, option ->
            val state = readingSkills2OptionState(index, wrongOptionIndex, correctOptionIndex)
            val color = when (state) {
                ReadingSkills2OptionState.CORRECT -> ReadingSkills2Theme.Green
                ReadingSkills2OptionState.WRONG -> ReadingSkills2Theme.Red
                ReadingSkills2OptionState.DEFAULT -> ReadingSkills2Theme.Navy
            }
            Surface(
                onClick = ReadingSkills2ViewReadingSkills2TaskCardClosure1x1x1x1(onSelect, index, item),
                shape = RoundedCornerShape(12.dp),
                color = if (state == ReadingSkills2OptionState.DEFAULT) ReadingSkills2Theme.Background else color.copy(alpha = 0.1f),
                border = BorderStroke(1.dp, if (state == ReadingSkills2OptionState.DEFAULT) Color.Transparent else color),
                modifier = Modifier.fillMaxWidth()
            ) {
                Column(modifier = Modifier.padding(horizontal = 14.dp, vertical = 12.dp)) {
                    ReadingSkills2Bilingual(option.en, option.cn, showChinese, color = color, fontWeight = FontWeight.SemiBold)
                }
            }
        }
    }
}

// The paragraph text with the task's target phrase and every other word tagged, so a tap reports what was tapped.
private fun readingSkills2Annotated(text: String, target: String, correctTextValue: String, wrongTextValue: String): AnnotatedString =
    buildAnnotatedString {
        append(text)
        // A blank target gets no ranges. Otherwise matching is literal and ignores case, so regex
        // characters in the target have no special meaning.
        val targetRanges = if (target.isBlank()) emptyList()
        else Regex(target, setOf(RegexOption.LITERAL, RegexOption.IGNORE_CASE)).findAll(text).map { it.range }.toList()
        targetRanges.forEach { range ->
            addStringAnnotation(READING_SKILLS2_WORD_TAG, text.substring(range), range.first, range.last + 1)
            // Any correct answer highlights every occurrence of the target, whichever occurrence
            // was tapped.
            if (correctTextValue.isNotEmpty()) {
                addStyle(SpanStyle(color = ReadingSkills2Theme.Green, background = Color(0x332F8F46), fontWeight = FontWeight.Bold), range.first, range.last + 1)
            }
        }
        // Other words are runs of ASCII letters and apostrophes. A word starting inside a target
        // match is skipped, so a tap there reports the target. Example: target "main idea" in "The
        // main idea is" gives the tags "The", "main idea" and "is".
        Regex("[A-Za-z']+").findAll(text)
            .filter { word -> targetRanges.none { word.range.first in it } }
            .forEach { word ->
                addStringAnnotation(READING_SKILLS2_WORD_TAG, word.value, word.range.first, word.range.last + 1)
                // The comparison is case-sensitive, and every word equal to the wrong pick is
                // marked.
                if (word.value == wrongTextValue) {
                    addStyle(SpanStyle(color = ReadingSkills2Theme.Red, background = Color(0x22B42318)), word.range.first, word.range.last + 1)
                }
            }
    }

/**
 * ClickableText is deprecated; the suppression keeps this use from producing a warning.
 */
@Suppress("DEPRECATION")
@Composable
internal fun ReadingSkills2ParagraphCard(
    topic: ReadingSkills2Task,
    paragraph: ReadingSkills2Paragraph,
    showChinese: Boolean,
    wrongTextValue: String,
    correctTextValue: String,
    onSelectText: (String, ReadingSkills2Task) -> Unit
) {
    // Rebuilt only when the paragraph text, the target or either answer changes.
    val annotated = remember(paragraph.en, topic.target, correctTextValue, wrongTextValue) {
        readingSkills2Annotated(paragraph.en, topic.target, correctTextValue, wrongTextValue)
    }
    ReadingSkills2CardBox {
        ReadingSkills2Label("Read & Find")
        ReadingSkills2Bilingual(topic.en, topic.cn, showChinese, fontSize = 18.sp, fontWeight = FontWeight.Bold)
        topic.hintEn?.let { ReadingSkills2Bilingual(it, topic.hintCn, showChinese, color = Color(0xFF8E8E93), fontSize = 13.sp) }
        if (paragraph.path.isNotEmpty()) {
            ReadingSkills2Bilingual(paragraph.path.joinToString(" → "), paragraph.pathCn, showChinese, color = ReadingSkills2Theme.Blue, fontSize = 13.sp)
        }
        ClickableText(
            text = annotated,
            style = TextStyle(color = ReadingSkills2Theme.Navy, fontSize = 17.sp, lineHeight = 26.sp),
            onClick = ReadingSkills2ViewReadingSkills2ParagraphCardClosure1x1x2(annotated, onSelectText, topic)
        )
        if (showChinese && !paragraph.cn.isNullOrBlank()) {
            Text(paragraph.cn, color = ReadingSkills2Theme.ChineseText, fontSize = 14.sp)
        }
    }
}

@Composable
internal fun ReadingSkills2TransferTopicsPracticeView(transferTopics: ReadingSkills2TransferTopics, showChinese: Boolean) {
    ReadingSkills2CardBox {
        ReadingSkills2Label("Transfer Topics")
        ReadingSkills2Bilingual(transferTopics.titleEn ?: "Transfer Topics", transferTopics.titleCn, showChinese, fontSize = 20.sp, fontWeight = FontWeight.Black)
        transferTopics.descriptionEn?.let { ReadingSkills2Bilingual(it, transferTopics.descriptionCn, showChinese) }
        transferTopics.skillEn?.let { ReadingSkills2Bilingual("Skill: $it", transferTopics.skillCn, showChinese, fontSize = 13.sp) }
        transferTopics.sourceArticleEn?.let { ReadingSkills2Bilingual("From: $it", transferTopics.sourceArticleCn, showChinese, fontSize = 13.sp) }
        transferTopics.items.forEach { topic ->
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(ReadingSkills2Theme.Background, RoundedCornerShape(12.dp))
                    .padding(12.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                ReadingSkills2Bilingual(topic.topicEn, topic.topicCn, showChinese, color = ReadingSkills2Theme.Blue, fontWeight = FontWeight.Bold)
                topic.promptEn?.let { ReadingSkills2Bilingual(it, topic.promptCn, showChinese) }
                topic.sections.forEach { section ->
                    Text(section.labelEn, color = ReadingSkills2Theme.Blue, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                    ReadingSkills2Bilingual(section.en, section.cn, showChinese)
                }
            }
        }
    }
}

@Composable
internal fun ReadingSkills2InlineFeedbackCard(
    feedback: ReadingSkills2Feedback,
    showChinese: Boolean,
    nextLabel: String,
    onNext: () -> Unit
) {
    ReadingSkills2CardBox(border = feedback.accentColor) {
        Text(feedback.title, color = feedback.accentColor, fontSize = 17.sp, fontWeight = FontWeight.Black)
        ReadingSkills2Bilingual(feedback.en, feedback.cn, showChinese, color = feedback.bodyColor)
        Button(
            onClick = onNext,
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(containerColor = feedback.accentColor)
        ) { ReadingSkills2ViewReadingSkills2InlineFeedbackCardClosure1x1x1x1(nextLabel)(this) }
    }
}

@Composable
private fun ReadingSkills2PinnedFeedbackCard(
    feedback: ReadingSkills2Feedback,
    showChinese: Boolean,
    canContinue: Boolean,
    onContinue: () -> Unit
) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        color = Color.White,
        shadowElevation = 8.dp,
        border = BorderStroke(1.dp, feedback.accentColor)
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(3.dp)) {
                Text(feedback.title, color = feedback.accentColor, fontSize = 16.sp, fontWeight = FontWeight.Black)
                ReadingSkills2Bilingual(feedback.en, feedback.cn, showChinese, color = feedback.bodyColor, fontSize = 14.sp)
            }
            // Continue shows only when canContinue is set; until then only the message is shown.
            if (canContinue) {
                Spacer(modifier = Modifier.size(10.dp))
                Button(
                    onClick = onContinue,
                    colors = ButtonDefaults.buttonColors(containerColor = feedback.accentColor)
                ) { ReadingSkills2ViewReadingSkills2PinnedFeedbackCardClosure1x1x1x1x1x2("Continue")(this) }
            }
        }
    }
}

@Composable
private fun ReadingSkills2ReviewPairBlock(pair: ReadingSkills2ReviewPair?, showChinese: Boolean) {
    if (pair == null) return
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        // A missing label leaves an empty label line.
        ReadingSkills2Label(pair.labelEn.orEmpty())
        ReadingSkills2Bilingual(pair.en, pair.cn, showChinese)
    }
}

@Composable
internal fun ReadingSkills2ReviewCard(content: ReadingSkills2Content, showChinese: Boolean, onBack: () -> Unit) {
    val summary = content.reviewSummary
    ReadingSkills2CardBox {
        ReadingSkills2Bilingual(summary?.titleEn ?: "Review", summary?.titleCn, showChinese, fontSize = 20.sp, fontWeight = FontWeight.Black)
        if (summary != null) {
            ReadingSkills2ReviewPairBlock(summary.skillMove, showChinese)
            ReadingSkills2ReviewPairBlock(summary.articlePattern, showChinese)
            // Without its own label, the clue list is titled "Key Clues".
            summary.keyClues?.let { clues ->
                ReadingSkills2Label(clues.labelEn ?: "Key Clues")
                clues.items.forEach { ReadingSkills2Bilingual("• ${it.en}", it.cn, showChinese) }
            }
            ReadingSkills2ReviewPairBlock(summary.commonMistake, showChinese)
        }
        Button(
            onClick = onBack,
            modifier = Modifier
                .fillMaxWidth()
                .height(50.dp),
            shape = RoundedCornerShape(25.dp),
            colors = ButtonDefaults.buttonColors(containerColor = ReadingSkills2Theme.Blue),
            content = ReadingSkills2ViewComposables.`lambda-2`
        )
    }
}

@Composable
internal fun ReadingSkills2EmptyCard() {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        content = ReadingSkills2ViewComposables.`lambda-4`
    )
}
