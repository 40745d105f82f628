/*
 * Shows one critical-thinking exercise as a scrollable screen with a header, a question card and
 * step cards whose model answers open on tap, then covers it with a summary overlay once the user
 * confirms. CriticalThinkingView holds all the screen state and passes it down as plain values
 * plus callbacks, so the private composables below keep no state of their own. The language toggle
 * flows into each card of the main list, and each of those cards adds its Chinese line only when
 * the toggle is on and that text is non-blank. Tapping the bottom "Got it" button sets the
 * completion flag, which removes that button and fades in the overlay. The top-bar back action and
 * the overlay's button both call the same onBack.
 */
package com.ixtetor.reguider.android.feature.units.ui

import androidx.compose.animation.AnimatedVisibility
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixtetor.reguider.android.feature.units.model.CriticalThinkingExercise
import com.ixtetor.reguider.android.feature.units.model.CriticalThinkingScaffoldStep
import com.ixtetor.reguider.android.feature.units.model.CriticalThinkingSynthesis
import com.ixtetor.reguider.android.feature.units.model.CriticalThinkingThinkingPath
import com.ixtetor.reguider.android.feature.units.model.LocalizedText

/**
 * Entry composable for the exercise screen. Everything else in the file is private and reached
 * only through here, so changes to the screen's flow start in this function.
 */
@Composable
fun CriticalThinkingView(
    exercise: CriticalThinkingExercise,
    modifier: Modifier = Modifier,
    onBack: () -> Unit
) {
    // Held with remember, so these values survive recomposition but reset to their initial values
    // when this composable leaves the composition. They are not keyed on exercise.
    var showTranslation by remember { mutableStateOf(false) }
    // Holds the step numbers whose answers are open. Lookups use step.step, so two steps sharing a
    // number would open and close together.
    var showedAnswers by remember { mutableStateOf(setOf<Int>()) }
    // Only ever set to true in this file, so once the overlay appears the list has no way back
    // except onBack.
    var isExplorationComplete by remember { mutableStateOf(false) }

    // Box stacks its children in declaration order, so the bottom bar and then the overlay draw on
    // top of the scrolling column.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(Color(0xFFF2F2F7))
    ) {
        Column(modifier = Modifier.fillMaxSize()) {
            CriticalTopBar(
                showTranslation = showTranslation,
                onBack = onBack,
                onToggleLanguage = { showTranslation = !showTranslation }
            )

            // The 118.dp bottom padding lets the last card scroll clear of the bottom bar. That
            // bar is 36.dp of gradient, plus 12 + 50 + 12 dp around the button, plus the divider's
            // thickness.
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(start = 20.dp, top = 10.dp, end = 20.dp, bottom = 118.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                item {
                    CriticalHeaderSection(
                        exercise = exercise,
                        showTranslation = showTranslation
                    )
                }

                item {
                    CriticalQuestionCard(
                        question = exercise.question,
                        showTranslation = showTranslation
                    )
                }

                // Lazy list keys must be unique within the list. Keying by step number keeps each
                // card's item identity tied to its step rather than its position.
                items(exercise.scaffolding, key = { it.step }) { step ->
                    CriticalStepCard(
                        step = step,
                        showTranslation = showTranslation,
                        isAnswerShown = step.step in showedAnswers,
                        onToggleAnswer = {
                            // Toggle this step's answer in the set of revealed answers
                            showedAnswers = if (step.step in showedAnswers) {
                                // Rebuilds the set instead of mutating it, so the state holder
                                // sees a new value and recomposes. For example, with {1, 3} open,
                                // tapping step 3 leaves {1}, and tapping step 2 then gives {1, 2}.
                                showedAnswers - step.step
                            } else {
                                showedAnswers + step.step
                            }
                        }
                    )
                }
            }
        }

        // The "Got it" bar is left out of composition entirely once the flag flips, so it cannot
        // be tapped again behind the overlay.
        if (!isExplorationComplete) {
            BottomActionBar(
                buttonText = "Got it",
                onClick = { isExplorationComplete = true },
                modifier = Modifier.align(Alignment.BottomCenter)
            )
        }

        // fillMaxSize makes the overlay cover the whole Box once visible. The Center alignment
        // only matters while the enter animation runs.
        AnimatedVisibility(
            visible = isExplorationComplete,
            modifier = Modifier
                .align(Alignment.Center)
                .fillMaxSize()
        ) {
            // The overlay gets the same onBack as the top bar, so leaving from either place
            // behaves the same for the caller.
            SynthesisRewardOverlay(
                synthesis = exercise.synthesis,
                onBackToArticle = onBack
            )
        }
    }
}

/**
 * Renders a fixed 54.dp bar. It only reports taps through the two callbacks and reads
 * showTranslation just to pick the toggle's label.
 */
@Composable
private fun CriticalTopBar(
    showTranslation: Boolean,
    onBack: () -> Unit,
    onToggleLanguage: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(54.dp)
            .padding(horizontal = 20.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon and the "Back" text share one clickable Row, so the whole group is a single tap
        // target. The icon has no content description because the text beside it already names the
        // action.
        Row(
            modifier = Modifier.clickable(onClick = onBack),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = Color(0xFF007AFF)
            )
            Spacer(Modifier.width(4.dp))
            Text(
                text = "Back",
                color = Color(0xFF007AFF),
                fontSize = 17.sp,
                fontWeight = FontWeight.Medium
            )
        }

        // A weighted spacer takes all leftover width, which pushes the language toggle to the
        // right edge.
        Spacer(Modifier.weight(1f))

        Box(
            modifier = Modifier
                .size(36.dp)
                .background(Color(0xFF007AFF), CircleShape)
                .clickable(onClick = onToggleLanguage),
            contentAlignment = Alignment.Center
        ) {
            // When translation is on, the label switches to the longer "文/A" and drops to 10.sp so
            // it still fits inside the 36.dp circle.
            Text(
                text = if (showTranslation) "文/A" else "A",
                color = Color.White,
                fontSize = if (showTranslation) 10.sp else 13.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}

/**
 * Renders the title uppercased as a small kicker above the category. Both come from the English
 * fields, and the category's Chinese text is the only translated line here.
 */
@Composable
private fun CriticalHeaderSection(
    exercise: CriticalThinkingExercise,
    showTranslation: Boolean
) {
    Column(verticalArrangement = Arrangement.spacedBy(5.dp)) {
        Text(
            text = exercise.title.en.uppercase(),
            color = Color(0xFF007AFF),
            fontSize = 12.sp,
            fontWeight = FontWeight.Black
        )
        Text(
            text = exercise.category.en,
            color = Color(0xFF1D1D1F),
            fontSize = 32.sp,
            fontWeight = FontWeight.Black
        )
        // Both conditions must hold: a blank Chinese string adds no empty Text even when
        // translation is on.
        if (showTranslation && exercise.category.cn.isNotBlank()) {
            Text(
                text = exercise.category.cn,
                color = Color(0xFF6D6D72),
                fontSize = 18.sp
            )
        }
    }
}

/**
 * The English question is always shown. The Chinese line follows the same toggle-and-non-blank
 * rule as the header.
 */
@Composable
private fun CriticalQuestionCard(
    question: LocalizedText,
    showTranslation: Boolean
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            CriticalBadge("The Question")
            Text(
                text = question.en,
                color = Color(0xFF1D1D1F),
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )
            if (showTranslation && question.cn.isNotBlank()) {
                Text(
                    text = question.cn,
                    color = Color(0xFF6D6D72),
                    fontSize = 15.sp
                )
            }
        }
    }
}

/**
 * The card receives whether its answer is open and a toggle callback, and never stores that
 * itself. The answer block inside it is composed only through AnimatedVisibility.
 */
@Composable
private fun CriticalStepCard(
    step: CriticalThinkingScaffoldStep,
    showTranslation: Boolean,
    isAnswerShown: Boolean,
    onToggleAnswer: () -> Unit
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // CriticalBadge uppercases the whole string. A step numbered 2 whose type prints as
            // "Analyze" shows "STEP 2: ANALYZE".
            CriticalBadge("Step ${step.step}: ${step.type}")
            Text(
                text = step.guide.en,
                color = Color(0xFF1D1D1F),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
            if (showTranslation && step.guide.cn.isNotBlank()) {
                Text(
                    text = step.guide.cn,
                    color = Color(0xFF6D6D72),
                    fontSize = 13.sp
                )
            }

            // The same label serves both directions. Tapping it while the answer is open calls the
            // toggle again, which removes the step from the open set and hides the answer.
            Text(
                text = "💡 Show Answer",
                modifier = Modifier.clickable(onClick = onToggleAnswer),
                color = Color(0xFF007AFF),
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold
            )

            // AnimatedVisibility animates the answer's size in and out, so the lazy list item
            // grows and shrinks smoothly instead of jumping.
            AnimatedVisibility(visible = isAnswerShown) {
                CriticalAnswerContent(
                    step = step,
                    showTranslation = showTranslation
                )
            }
        }
    }
}

/**
 * Lays out the summary items in a fixed order, with an optional thinking-path item, above its own
 * bottom bar.
 */
@Composable
private fun SynthesisRewardOverlay(
    synthesis: CriticalThinkingSynthesis,
    onBackToArticle: () -> Unit
) {
    // The background alpha of 0.98 lets the exercise list show only faintly through the overlay.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFFF2F2F7).copy(alpha = 0.98f))
    ) {
        // Uses the same 118.dp bottom padding as the main list, since the same bottom bar covers
        // this list's end.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(start = 24.dp, top = 60.dp, end = 24.dp, bottom = 118.dp),
            verticalArrangement = Arrangement.spacedBy(20.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            item { SynthesisTitle() }
            item { SynthesisIntro() }
            item { SynthesisSteps() }
            item { SynthesisConclusion() }
            // The LazyColumn builder is ordinary code, so the thinking-path item is added only
            // when thinkingPath is non-null. Without one, the reward card follows the conclusion
            // directly.
            synthesis.thinkingPath?.let { thinkingPath ->
                item { ThinkingPathView(thinkingPath) }
            }
            item { SynthesisReward(synthesis) }
            item { SynthesisActions(synthesis) }
        }

        BottomActionBar(
            buttonText = "Back to Article",
            onClick = onBackToArticle,
            modifier = Modifier.align(Alignment.BottomCenter)
        )
    }
}

/**
 * The caller's modifier goes on the outer Column, which lets callers align the whole bar, for
 * example to BottomCenter. Inner children start from a fresh Modifier so the caller's alignment is
 * not applied twice.
 */
@Composable
private fun BottomActionBar(
    buttonText: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val background = Color(0xFFF2F2F7)
    Column(modifier = modifier.fillMaxWidth()) {
        // A 36.dp gradient running from transparent to the bar's colour fades list content out as
        // it scrolls under the bar.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(36.dp)
                .background(
                    Brush.verticalGradient(
                        listOf(
                            background.copy(alpha = 0f),
                            background
                        )
                    )
                )
        )
        // The solid part of the bar uses the same colour as the gradient's opaque end, so the join
        // between them shows no seam.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(background)
        ) {
            HorizontalDivider(
                color = Color(0x40AEAEB2)
            )
            // A corner radius of 25.dp is half of the 50.dp height, which gives the button fully
            // rounded ends.
            Button(
                onClick = onClick,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp, vertical = 12.dp)
                    .height(50.dp),
                shape = RoundedCornerShape(25.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color(0xFF007AFF),
                    contentColor = Color.White
                )
            ) {
                Text(
                    text = buttonText,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }
}

/**
 * Shared label chip used for every card's heading. It always uppercases its input, so "The
 * Question" renders as "THE QUESTION".
 */
@Composable
private fun CriticalBadge(text: String) {
    Text(
        text = text.uppercase(),
        modifier = Modifier
            .background(Color(0xFFE8F2FF), RoundedCornerShape(6.dp))
            .padding(horizontal = 8.dp, vertical = 4.dp),
        color = Color(0xFF007AFF),
        fontSize = 10.sp,
        fontWeight = FontWeight.Black
    )
}

/**
 * Shows the step's model answer inside an inset panel. It is composed only while its step is in
 * the open set.
 */
@Composable
private fun CriticalAnswerContent(
    step: CriticalThinkingScaffoldStep,
    showTranslation: Boolean
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color(0xFFF2F2F7), RoundedCornerShape(10.dp))
            .padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        Text(
            text = step.modelAnswer.en,
            color = Color(0xFF1D1D1F),
            fontSize = 15.sp
        )
        // The translation toggle reaches this far down the tree, so the Chinese answer follows the
        // same toggle-and-non-blank rule as the step guide.
        if (showTranslation && step.modelAnswer.cn.isNotBlank()) {
            Text(
                text = step.modelAnswer.cn,
                color = Color(0xFF6D6D72),
                fontSize = 13.sp
            )
        }
    }
}

@Composable
private fun SynthesisTitle() {
    Text(
        text = "💡",
        fontSize = 64.sp
    )
}

@Composable
private fun SynthesisIntro() {
    Text(
        text = "Exploration Complete",
        color = Color(0xFF1D1D1F),
        fontSize = 22.sp,
        fontWeight = FontWeight.Black
    )
}

@Composable
private fun SynthesisSteps() {
    Text(
        text = "Mission successful! Review the model analysis to deepen your perspective.",
        color = Color(0xFF6D6D72),
        fontSize = 14.sp
    )
}

@Composable
private fun SynthesisConclusion() {
    Text(
        text = "探索成功！回顾范文分析以深化你的观点。",
        color = Color(0xFF8E8E93),
        fontSize = 13.sp
    )
}

/**
 * The icon field is drawn as text at 28.sp. The Chinese line comes from the zh field and is shown
 * whenever it is non-blank, because this view does not receive the translation toggle.
 */
@Composable
private fun ThinkingPathView(thinkingPath: CriticalThinkingThinkingPath) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White, RoundedCornerShape(14.dp))
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(text = thinkingPath.icon, fontSize = 28.sp)
        Spacer(Modifier.width(12.dp))
        Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
            CriticalBadge("Thinking Path")
            Text(
                text = thinkingPath.en,
                color = Color(0xFF1D1D1F),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
            if (thinkingPath.zh.isNotBlank()) {
                Text(text = thinkingPath.zh, color = Color(0xFF6D6D72), fontSize = 13.sp)
            }
        }
    }
}

/**
 * Wraps SynthesisCard with the "Main Idea" label, filled from synthesis.mainIdea.
 */
@Composable
private fun SynthesisReward(synthesis: CriticalThinkingSynthesis) {
    SynthesisCard(label = "Main Idea", text = synthesis.mainIdea)
}

/**
 * Wraps SynthesisCard with the "Takeaway" label, filled from synthesis.takeaway.
 */
@Composable
private fun SynthesisActions(synthesis: CriticalThinkingSynthesis) {
    SynthesisCard(label = "Takeaway", text = synthesis.takeaway)
}

/**
 * Shared card for the overlay's summary entries. Its Chinese line depends only on the text being
 * non-blank, since no translation toggle reaches the overlay.
 */
@Composable
private fun SynthesisCard(label: String, text: LocalizedText) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            CriticalBadge(label)
            Text(
                text = text.en,
                color = Color(0xFF1D1D1F),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
            if (text.cn.isNotBlank()) {
                Text(text = text.cn, color = Color(0xFF6D6D72), fontSize = 14.sp)
            }
        }
    }
}
