/*
 * Models one practice entry as a question, a task paired with its paragraph, or transfer topics.
 * Each kind derives a string id and a loop key: questions and transfer topics share the loop key
 * "apply", and tasks use "readFind".
 */
package com.ixtetor.reguider.android.feature.units.ui

import com.ixtetor.reguider.android.feature.units.model.ReadingSkills2Paragraph
import com.ixtetor.reguider.android.feature.units.model.ReadingSkills2Question
import com.ixtetor.reguider.android.feature.units.model.ReadingSkills2Task
import com.ixtetor.reguider.android.feature.units.model.ReadingSkills2TransferTopics

internal sealed interface ReadingSkills2PracticeItem {
    val id: String
    val loopKey: String

    data class Question(val question: ReadingSkills2Question) : ReadingSkills2PracticeItem {
        /**
         * The prefix keeps kinds apart, so question id 3 gives "question-3", which never equals
         * "task-3".
         */
        override val id: String = "question-${question.id}"
        override val loopKey: String = "apply"
    }

    data class Task(val task: ReadingSkills2Task, val paragraph: ReadingSkills2Paragraph) : ReadingSkills2PracticeItem {
        override val id: String = "task-${task.id}"
        override val loopKey: String = "readFind"
    }

    data class TransferTopics(val transferTopics: ReadingSkills2TransferTopics) : ReadingSkills2PracticeItem {
        /**
         * This id is constant, so any two TransferTopics items would share it.
         */
        override val id: String = "transfer-topics"
        override val loopKey: String = "apply"
    }
}
