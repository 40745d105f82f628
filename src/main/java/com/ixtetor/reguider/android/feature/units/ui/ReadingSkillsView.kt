/*
 * Runs a reading-skill practice screen as a three-phase flow kept in local Compose state: CONCEPT,
 * then PRACTICE, then CELEBRATION. During practice, taskIndex walks through data.tasks, and each
 * task switches from INPUT to SUCCESS once the typed answer matches its target. After the last
 * task, Finish moves the flow to the celebration. A fixed header with a back arrow and the
 * category sits above a scrolling body that renders the current phase. onBack is the only exit,
 * used by the header arrow and by the celebration button.
 */
package com.ixtetor.reguider.android.feature.units.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixtetor.reguider.android.feature.units.model.ReadingSkillPractice

// First version of reading skills: the concept with tips, then one find-the-word task at a time, then a celebration.
@Composable
fun ReadingSkillsView(
    data: ReadingSkillPractice,
    modifier: Modifier = Modifier,
    onBack: () -> Unit
) {
    // All flow state uses remember without keys, so it survives recomposition and starts over only
    // when this composable leaves composition; the phase starts at CONCEPT.
    var phase by remember { mutableStateOf(SkillsPhase.CONCEPT) }
    // Zero-based position in data.tasks; it only moves forward, one step per Next press.
    var taskIndex by remember { mutableIntStateOf(0) }
    // INPUT shows the answer field and the Check button; SUCCESS shows the task's feedback and the
    // Next or Finish button.
    var taskState by remember { mutableStateOf(TaskState.INPUT) }
    // Typed text for the current task; it is cleared when the flow advances to the next task.
    var answer by remember { mutableStateOf("") }
    // Set by a failed Check and cleared by any edit to the field, so the error line disappears as
    // soon as the user types again.
    var wrong by remember { mutableStateOf(false) }
    // getOrNull keeps an out-of-range index from throwing; a null task makes the practice branch
    // render nothing.
    val task = data.tasks.getOrNull(taskIndex)

    Column(
        modifier = modifier
            .fillMaxSize()
            .background(Color(0xFFF2F2F7))
    ) {
        // Fixed 54dp header row; the body below takes the rest of the height.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(54.dp)
                .padding(horizontal = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(onClick = onBack) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = Color(0xFF007AFF))
            }
            Text(data.category, color = Color(0xFF1D1D1F), fontSize = 17.sp, fontWeight = FontWeight.Bold)
        }
        // weight(1f) gives the scrolling body all the height left under the header, and because
        // padding comes after verticalScroll, the 20dp inset sits inside the scrolled content.
        Column(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            when (phase) {
                SkillsPhase.CONCEPT -> {
                    Text(data.readingSkill, color = Color(0xFF1D1D1F), fontSize = 26.sp, fontWeight = FontWeight.ExtraBold)
                    Text(data.description, color = Color(0xFF48484A), fontSize = 16.sp)
                    // One white card per tip, showing the English line with a bulb prefix and then
                    // the Chinese line.
                    data.tips.forEach { tip ->
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .background(Color.White, RoundedCornerShape(14.dp))
                                .padding(14.dp)
                        ) {
                            Text("💡 ${tip.en}", color = Color(0xFF1D1D1F), fontSize = 15.sp)
                            Text(tip.cn, color = Color(0xFF6D6D72), fontSize = 13.sp)
                        }
                    }
                    // With no tasks, the button skips straight to CELEBRATION, so PRACTICE is only
                    // entered when data.tasks has an entry at index 0.
                    Button(
                        onClick = { phase = if (data.tasks.isEmpty()) SkillsPhase.CELEBRATION else SkillsPhase.PRACTICE },
                        modifier = Modifier.fillMaxWidth()
                    ) { Text("Start Practice", fontWeight = FontWeight.Bold) }
                }

                SkillsPhase.PRACTICE -> if (task != null) {
                    // The counter is one-based for display: taskIndex 0 of 3 tasks reads Task 1 /
                    // 3.
                    Text("Task ${taskIndex + 1} / ${data.tasks.size}", color = Color(0xFF007AFF), fontSize = 13.sp, fontWeight = FontWeight.Bold)
                    Text(task.en, color = Color(0xFF1D1D1F), fontSize = 18.sp, fontWeight = FontWeight.Bold)
                    Text(task.cn, color = Color(0xFF6D6D72), fontSize = 14.sp)
                    if (taskState == TaskState.INPUT) {
                        OutlinedTextField(
                            value = answer,
                            onValueChange = {
                                answer = it
                                wrong = false
                            },
                            label = { Text("Your answer") },
                            singleLine = true,
                            modifier = Modifier.fillMaxWidth()
                        )
                        if (wrong) Text("Not quite, try again.", color = Color(0xFFFF3B30), fontSize = 14.sp)
                        // Check trims the input and ignores case, so " Apple " matches a target of
                        // "apple"; a mismatch only sets wrong and leaves the typed text in place
                        // for editing.
                        Button(
                            onClick = {
                                if (answer.trim().equals(task.target, ignoreCase = true)) taskState = TaskState.SUCCESS else wrong = true
                            },
                            modifier = Modifier.fillMaxWidth()
                        ) { Text("Check", fontWeight = FontWeight.Bold) }
                    } else {
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .background(Color(0xFFE5F9E7), RoundedCornerShape(14.dp))
                                .padding(14.dp)
                        ) {
                            Text(task.fbEn, color = Color(0xFF166434), fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
                            Text(task.fbCn, color = Color(0xFF166434), fontSize = 13.sp)
                        }
                        // last compares against lastIndex: with 3 tasks, index 2 turns the button
                        // into Finish, which moves to CELEBRATION instead of advancing.
                        val last = taskIndex == data.tasks.lastIndex
                        Button(
                            onClick = {
                                if (last) {
                                    phase = SkillsPhase.CELEBRATION
                                } else {
                                    // Advancing resets the per-task state, so the next task opens
                                    // at an empty INPUT field.
                                    taskIndex += 1
                                    taskState = TaskState.INPUT
                                    answer = ""
                                }
                            },
                            modifier = Modifier.fillMaxWidth()
                        ) { Text(if (last) "Finish" else "Next", fontWeight = FontWeight.Bold) }
                    }
                    // The article paragraphs are listed below the task in both languages for the
                    // whole practice phase, whatever the task state.
                    data.article.forEach { paragraph ->
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .background(Color.White, RoundedCornerShape(14.dp))
                                .padding(14.dp)
                        ) {
                            Text(paragraph.en, color = Color(0xFF1D1D1F), fontSize = 16.sp)
                            Text(paragraph.cn, color = Color(0xFF6D6D72), fontSize = 13.sp)
                        }
                    }
                }

                // Reached only from the concept button when there are no tasks, or from Finish on
                // the last task; nothing here leads back into practice, only onBack.
                SkillsPhase.CELEBRATION -> {
                    Text("🎉", fontSize = 64.sp, modifier = Modifier.align(Alignment.CenterHorizontally))
                    Text(
                        "Well done!",
                        color = Color(0xFF1D1D1F),
                        fontSize = 24.sp,
                        fontWeight = FontWeight.ExtraBold,
                        modifier = Modifier.align(Alignment.CenterHorizontally)
                    )
                    Text(
                        "You practised: ${data.readingSkill}",
                        color = Color(0xFF48484A),
                        fontSize = 16.sp,
                        modifier = Modifier.align(Alignment.CenterHorizontally)
                    )
                    // Uses the same onBack as the header arrow, so leaving from the celebration
                    // behaves exactly like leaving from the header.
                    Button(onClick = onBack, modifier = Modifier.fillMaxWidth()) {
                        Text("Back to Article", fontWeight = FontWeight.Bold)
                    }
                }
            }
        }
    }
}
