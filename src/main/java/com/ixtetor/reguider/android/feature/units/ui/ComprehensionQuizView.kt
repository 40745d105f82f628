/*
 * Lists reading-comprehension questions as cards whose answers can be shown or hidden one at a
 * time, under a fixed header. A full-width button pinned to the bottom calls onBack, and so does
 * the back row at the top. Reveal state is a set of question ids owned here; each card gets only a
 * revealed flag and a toggle callback and keeps no state of its own. The set is held with plain
 * remember, so it is lost when the view leaves composition and is not saved across configuration
 * changes.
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixtetor.reguider.android.feature.units.model.ReadingComprehensionQuestion

// 阅读理解问答：每题可展开中英文答案，底部 "Keep Exploring ✨" 返回文章。
@Composable
fun ComprehensionQuizView(
    questions: List<ReadingComprehensionQuestion>,
    modifier: Modifier = Modifier,
    onBack: () -> Unit
) {
    // Revealed answers are tracked by question id rather than position, so a revealed answer stays
    // with its question if the list order changes. Questions sharing an id would reveal and hide
    // together.
    var revealedIds by remember { mutableStateOf(setOf<Int>()) }

    // A Box lets the bottom button overlay the scrolling list instead of taking space below it.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(Color(0xFFF2F2F7))
    ) {
        Column(modifier = Modifier.fillMaxSize()) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(54.dp)
                    .padding(horizontal = 20.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The top row hands onBack to WritingBackRow, so it leads to the same place as the
                // bottom button.
                WritingBackRow(onBack)
            }

            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(horizontal = 20.dp, vertical = 10.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                item {
                    Column(verticalArrangement = Arrangement.spacedBy(5.dp)) {
                        Text("COMPREHENSION", color = Color(0xFF007AFF), fontSize = 12.sp, fontWeight = FontWeight.Black)
                        Text("Check Your Understanding", color = Color(0xFF1D1D1F), fontSize = 28.sp, fontWeight = FontWeight.Black)
                        Text("理解检测", color = Color(0xFF6D6D72), fontSize = 16.sp)
                    }
                }
                // Keying by id keeps each card's identity and animation state across list changes.
                // Ids must be unique, because the lazy list rejects duplicate keys.
                items(questions, key = { it.id }) { question ->
                    ComprehensionQuestionCard(
                        question = question,
                        isRevealed = question.id in revealedIds,
                        onToggle = {
                            revealedIds = if (question.id in revealedIds) revealedIds - question.id else revealedIds + question.id
                        }
                    )
                }
                // The 140dp trailing spacer lets the last card scroll clear of the overlaid
                // button. That button is 50dp tall plus 24dp of padding above and below.
                item { Spacer(Modifier.height(140.dp)) }
            }
        }

        // Declared after the Column, so it draws on top of the list.
        Button(
            onClick = onBack,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 24.dp)
                .height(50.dp),
            shape = RoundedCornerShape(25.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF007AFF), contentColor = Color.White)
        ) {
            Text(
                text = "Keep Exploring ✨",
                fontSize = 17.sp,
                fontWeight = FontWeight.Bold,
            )
        }
    }
}

@Composable
private fun ComprehensionQuestionCard(
    question: ReadingComprehensionQuestion,
    isRevealed: Boolean,
    onToggle: () -> Unit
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
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // Builds the badge text. Id 3 with tag "main idea" gives "Q3 · MAIN IDEA", while a
            // null or blank tag gives just "Q3".
            Text(
                text = "Q${question.id}" + (question.tag?.takeIf { it.isNotBlank() }?.let { " · ${it.uppercase()}" } ?: ""),
                modifier = Modifier
                    .background(Color(0xFFE8F2FF), RoundedCornerShape(6.dp))
                    .padding(horizontal = 8.dp, vertical = 4.dp),
                color = Color(0xFF007AFF),
                fontSize = 10.sp,
                fontWeight = FontWeight.Black
            )
            Text(question.question, color = Color(0xFF1D1D1F), fontSize = 17.sp, fontWeight = FontWeight.Bold)
            // A null or blank translation is skipped entirely, so spacedBy adds no empty gap for
            // it.
            if (!question.questionZh.isNullOrBlank()) {
                Text(question.questionZh, color = Color(0xFF6D6D72), fontSize = 14.sp)
            }
            // Only this label toggles the answer; tapping elsewhere on the card does nothing.
            Text(
                text = if (isRevealed) "Hide Answer" else "💡 Show Answer",
                modifier = Modifier.clickable(onClick = onToggle),
                color = Color(0xFF007AFF),
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold
            )
            // When isRevealed turns false, the answer block animates out and then leaves
            // composition. It animates back in when isRevealed turns true.
            AnimatedVisibility(visible = isRevealed) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(Color(0xFFF2F2F7), RoundedCornerShape(10.dp))
                        .padding(14.dp),
                    verticalArrangement = Arrangement.spacedBy(6.dp)
                ) {
                    Text(question.answer, color = Color(0xFF1D1D1F), fontSize = 15.sp)
                    // The Chinese answer is shown only when present and not blank, the same rule
                    // used for the question.
                    if (!question.answerZh.isNullOrBlank()) {
                        Text(question.answerZh, color = Color(0xFF6D6D72), fontSize = 13.sp)
                    }
                }
            }
        }
    }
}
