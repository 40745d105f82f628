/*
 * Renders a before-reading prediction quiz as a Compose screen, with all state kept in
 * PredictionView and passed down to stateless child composables. Tapping an option locks that
 * question. optionState then colors every option by correctness, and the answer explanation is
 * revealed. The bottom button is enabled only once the question is answered: it advances to the
 * next question and clears the selection, and after the last question it switches to a closing
 * explore page whose button calls onBack. The language toggle only decides whether the cn text
 * appears under the en text, which is always shown.
 */
package com.ixtetor.reguider.android.feature.units.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ixtetor.reguider.android.feature.units.model.BeforeReadingPrediction
import com.ixtetor.reguider.android.feature.units.model.LocalizedText
import com.ixtetor.reguider.android.feature.units.model.PredictionQuestion

// 预测阶段容器：顶部导航/标题 + 答题卡 + 底部按钮。
// 答完最后一题后切换到 Explore 过渡页，再点一次按钮调用 onBack 返回。
@Composable
fun PredictionView(
    data: BeforeReadingPrediction,
    modifier: Modifier = Modifier,
    onBack: () -> Unit
) {
    // All screen state is held with remember, so it survives recomposition but starts over when
    // this composable leaves and re-enters the composition.
    var currentIndex by remember { mutableIntStateOf(0) }
    // Null means nothing picked; it is set only together with isAnswered and cleared only when
    // moving to the next question.
    var selectedOptionIndex by remember { mutableStateOf<Int?>(null) }
    // Gates both the option taps (first choice is final) and the enabled state of the bottom
    // button.
    var isAnswered by remember { mutableStateOf(false) }
    var showExplorePage by remember { mutableStateOf(false) }
    // Starts true, so every cn line stays hidden until the user taps the toggle.
    var isEnglishOnly by remember { mutableStateOf(true) }
    val questions = data.questions
    // getOrNull yields null for an empty list, which routes the body to the placeholder text
    // instead of throwing.
    val currentQuestion = questions.getOrNull(currentIndex)
    // Progress counts questions already passed. With 4 questions, index 0 gives 0, index 2 gives
    // 0.5, and the last question gives 0.75. Only the explore page reaches 1. The empty case
    // returns 0 before dividing, which avoids 0/0.
    val targetProgress = when {
        showExplorePage -> 1f
        questions.isEmpty() -> 0f
        else -> (currentIndex.toFloat() / questions.size).coerceIn(0f, 1f)
    }
    // Smoothly animates the bar whenever the target fraction changes after a step.
    val animatedProgress by animateFloatAsState(
        targetValue = targetProgress,
        label = "prediction-progress"
    )

    Column(
        modifier = modifier
            .fillMaxSize()
            .background(Color(0xFFF2F2F7))
    ) {
        // onBack is wired straight through, so the nav Back link exits at any point, not only from
        // the explore page.
        PredictionNavBar(
            progress = animatedProgress,
            isEnglishOnly = isEnglishOnly,
            onBack = onBack,
            onToggleLanguage = { isEnglishOnly = !isEnglishOnly }
        )
        // The title block slides away once the explore page is shown.
        AnimatedVisibility(visible = !showExplorePage) {
            PredictionHeader(title = data.title, isEnglishOnly = isEnglishOnly)
        }
        // weight(1f) gives this box all height left over after the nav bar, header and button,
        // keeping the button pinned at the bottom.
        Box(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .padding(horizontal = 20.dp)
        ) {
            if (showExplorePage) {
                ExploreSuccessView(prediction = data, isEnglishOnly = isEnglishOnly)
            } else if (currentQuestion == null) {
                Text(
                    text = "暂无预测题目",
                    modifier = Modifier.align(Alignment.Center),
                    color = Color(0xFF8E8E93)
                )
            } else {
                QuestionCardView(
                    question = currentQuestion,
                    isAnswered = isAnswered,
                    selectedOptionIndex = selectedOptionIndex,
                    isEnglishOnly = isEnglishOnly,
                    onSelect = { index ->
                        if (!isAnswered) {
                            selectedOptionIndex = index
                            isAnswered = true
                        }
                    }
                )
            }
        }
        Button(
            onClick = {
                if (showExplorePage) {
                    onBack()
                } else if (questions.isNotEmpty()) {
                    // lastIndex is size - 1, so this branch runs for every question except the
                    // last; resetting the selection makes the next card start unanswered.
                    if (currentIndex < questions.lastIndex) {
                        currentIndex += 1
                        selectedOptionIndex = null
                        isAnswered = false
                    } else {
                        // isAnswered is left true here; the enabled check also accepts
                        // showExplorePage, so the button stays active either way.
                        showExplorePage = true
                    }
                }
            },
            enabled = isAnswered || showExplorePage,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 18.dp)
                .height(50.dp),
            shape = RoundedCornerShape(25.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = Color(0xFF007AFF),
                contentColor = Color.White,
                disabledContainerColor = Color(0xFF007AFF).copy(alpha = 0.3f),
                disabledContentColor = Color.White
            )
        ) {
            // The label follows the same showExplorePage switch as the click handler.
            Text(
                text = if (showExplorePage) "Back to Article" else "Continue",
                fontWeight = FontWeight.Bold,
                fontSize = 17.sp
            )
        }
    }
}

@Composable
private fun PredictionNavBar(
    progress: Float,
    isEnglishOnly: Boolean,
    onBack: () -> Unit,
    onToggleLanguage: () -> Unit
) {
    // The two weighted spacers split the free width equally, centering the progress track between
    // the back link and the toggle.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(54.dp)
            .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The clickable wraps both icon and label so either one triggers onBack.
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier.clickable(onClick = onBack)
        ) {
            // No content description is set; the adjacent Back text labels the control.
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = null,
                tint = Color(0xFF007AFF),
                modifier = Modifier.size(17.dp)
            )
            Spacer(modifier = Modifier.width(4.dp))
            Text("Back", color = Color(0xFF007AFF), fontSize = 17.sp)
        }
        Spacer(modifier = Modifier.weight(1f))
        Box(
            modifier = Modifier
                .width(56.dp)
                .height(4.dp)
                .background(Color(0xFFD1D1D6), RoundedCornerShape(50))
        ) {
            // The fill takes progress as a fraction of the 56dp track, e.g. 0.5 draws 28dp.
            Box(
                modifier = Modifier
                    .fillMaxWidth(progress)
                    .height(4.dp)
                    .background(Color(0xFF007AFF), RoundedCornerShape(50))
            )
        }
        Spacer(modifier = Modifier.weight(1f))
        // 中英文显示切换按钮（圆形）
        Box(
            modifier = Modifier
                .size(32.dp)
                .background(Color(0xFF007AFF), CircleShape)
                .clickable(onClick = onToggleLanguage),
            contentAlignment = Alignment.Center
        ) {
            // The glyph shows the current mode, with a smaller font so the longer bilingual label
            // fits the 32dp circle.
            Text(
                text = if (isEnglishOnly) "A" else "文/A",
                color = Color.White,
                fontSize = if (isEnglishOnly) 16.sp else 10.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}

/**
 * Shows en title always; cn appears only when bilingual mode is on and the cn string is not blank.
 */
@Composable
private fun PredictionHeader(title: LocalizedText, isEnglishOnly: Boolean) {
    Column(
        verticalArrangement = Arrangement.spacedBy(4.dp),
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp, vertical = 10.dp)
    ) {
        Text("PREDICTION", color = Color(0xFF8E8E93), fontSize = 12.sp, fontWeight = FontWeight.Bold)
        Text(title.en, color = Color(0xFF1D1D1F), fontSize = 26.sp, fontWeight = FontWeight.ExtraBold)
        if (!isEnglishOnly && title.cn.isNotBlank()) {
            Text(title.cn, color = Color(0xFF6D6D72), fontSize = 18.sp)
        }
    }
}

/**
 * Stateless card: answer state comes from the parent and taps are reported back through onSelect
 * with the option's index.
 */
@Composable
private fun QuestionCardView(
    question: PredictionQuestion,
    isAnswered: Boolean,
    selectedOptionIndex: Int?,
    isEnglishOnly: Boolean,
    onSelect: (Int) -> Unit
) {
    Card(
        modifier = Modifier
            .fillMaxSize()
            .padding(bottom = 8.dp),
        shape = RoundedCornerShape(24.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White)
    ) {
        // verticalScroll precedes padding, so the padding scrolls with the content when a long
        // question or explanation overflows the weighted box.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            Text(
                text = question.category,
                modifier = Modifier
                    .background(Color(0x19007AFF), RoundedCornerShape(6.dp))
                    .padding(horizontal = 8.dp, vertical = 4.dp),
                color = Color(0xFF007AFF),
                fontSize = 10.sp,
                fontWeight = FontWeight.Bold
            )
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                Text(question.questionEn, color = Color(0xFF1D1D1F), fontSize = 18.sp, fontWeight = FontWeight.Bold)
                if (!isEnglishOnly && question.questionCn.isNotBlank()) {
                    Text(question.questionCn, color = Color(0xFF6D6D72), fontSize = 14.sp)
                }
            }
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                // The same list index goes to optionState and onSelect, so it must line up with
                // question.correctIndex.
                question.options.forEachIndexed { index, option ->
                    OptionRow(
                        text = option,
                        state = optionState(index, question, isAnswered, selectedOptionIndex),
                        isEnglishOnly = isEnglishOnly,
                        onClick = { onSelect(index) }
                    )
                }
            }
            // The explanation appears only after an answer, animated in below the options.
            AnimatedVisibility(visible = isAnswered) {
                QuestionExplanation(question = question, isEnglishOnly = isEnglishOnly)
            }
        }
    }
}

/**
 * Colors come entirely from state. The row stays clickable after answering, but the parent's
 * isAnswered guard ignores those taps.
 */
@Composable
private fun OptionRow(
    text: LocalizedText,
    state: OptionState,
    isEnglishOnly: Boolean,
    onClick: () -> Unit
) {
    // NORMAL and DISABLED share a background; they differ only in text color, which greys out
    // options that were neither correct nor chosen.
    val bg = when (state) {
        OptionState.CORRECT -> Color(0xFFE5F9E7)
        OptionState.WRONG -> Color(0xFFFFE5E5)
        OptionState.NORMAL -> Color(0xFFF2F2F7)
        OptionState.DISABLED -> Color(0xFFF2F2F7)
    }
    // Only CORRECT and WRONG get a visible border; other states draw a transparent one.
    val stroke = when (state) {
        OptionState.CORRECT -> Color(0xFF34C759)
        OptionState.WRONG -> Color(0xFFFF3B30)
        else -> Color.Transparent
    }
    val textColor = when (state) {
        OptionState.CORRECT -> Color(0xFF166434)
        OptionState.WRONG -> Color(0xFF92140C)
        OptionState.NORMAL -> Color(0xFF3A3A3C)
        OptionState.DISABLED -> Color(0xFF8E8E93)
    }
    Column(
        verticalArrangement = Arrangement.Top,
        modifier = Modifier
            .fillMaxWidth()
            .background(bg, RoundedCornerShape(12.dp))
            .border(1.dp, stroke, RoundedCornerShape(12.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 14.dp)
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(text.en, color = textColor, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
            if (!isEnglishOnly && text.cn.isNotBlank()) {
                Text(text.cn, color = textColor.copy(alpha = 0.85f), fontSize = 12.sp)
            }
        }
    }
}

/**
 * Closing page shown after the last question; it reads only exploreMessage from the prediction
 * data.
 */
@Composable
private fun ExploreSuccessView(prediction: BeforeReadingPrediction, isEnglishOnly: Boolean) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
        modifier = Modifier.fillMaxSize()
    ) {
        Text("🌟", fontSize = 72.sp)
        Spacer(modifier = Modifier.height(14.dp))
        Text("Curiosity Unleashed!", color = Color(0xFF1D1D1F), fontSize = 24.sp, fontWeight = FontWeight.ExtraBold)
        Spacer(modifier = Modifier.height(16.dp))
        Text(
            prediction.exploreMessage.en,
            color = Color(0xFF48484A),
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center,
            modifier = Modifier.padding(horizontal = 30.dp)
        )
        // Same bilingual rule as elsewhere: cn shown only when toggled on and not blank, with its
        // spacer skipped otherwise.
        if (!isEnglishOnly && prediction.exploreMessage.cn.isNotBlank()) {
            Spacer(modifier = Modifier.height(10.dp))
            Text(
                prediction.exploreMessage.cn,
                color = Color(0xFF6D6D72),
                fontSize = 15.sp,
                textAlign = TextAlign.Center,
                modifier = Modifier.padding(horizontal = 30.dp)
            )
        }
    }
}

/**
 * Before answering, every option is NORMAL. After answering, the correct option is checked first,
 * so it stays CORRECT even when it was the one chosen. With correctIndex 1 and choice 2, option 1
 * is CORRECT, option 2 is WRONG and the rest are DISABLED. With choice 1, option 1 is CORRECT and
 * all others are DISABLED.
 */
private fun optionState(
    index: Int,
    question: PredictionQuestion,
    isAnswered: Boolean,
    selectedOptionIndex: Int?
): OptionState {
    if (!isAnswered) return OptionState.NORMAL
    val isCorrect = index == question.correctIndex
    val isSelected = selectedOptionIndex == index
    return when {
        isCorrect -> OptionState.CORRECT
        isSelected && !isCorrect -> OptionState.WRONG
        else -> OptionState.DISABLED
    }
}

/**
 * Visual states of one option row, mapped to colors in OptionRow.
 */
private enum class OptionState { NORMAL, CORRECT, WRONG, DISABLED }

/**
 * Answer box under the options: answerEn always, answerCn only in bilingual mode when not blank.
 */
@Composable
private fun QuestionExplanation(question: PredictionQuestion, isEnglishOnly: Boolean) {
    Column(
        verticalArrangement = Arrangement.spacedBy(6.dp),
        modifier = Modifier
            .fillMaxWidth()
            .background(Color(0x19007AFF), RoundedCornerShape(12.dp))
            .padding(14.dp)
    ) {
        Text("ANSWER", color = Color(0xFF007AFF), fontSize = 11.sp, fontWeight = FontWeight.Bold)
        Text(question.answerEn, color = Color(0xFF1D1D1F), fontSize = 15.sp)
        if (!isEnglishOnly && question.answerCn.isNotBlank()) {
            Text(question.answerCn, color = Color(0xFF6D6D72), fontSize = 13.sp)
        }
    }
}
