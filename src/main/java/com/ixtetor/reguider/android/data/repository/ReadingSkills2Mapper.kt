/*
 * Converts the network DTO tree for a reading-skills article into the feature's model classes. The
 * only public entry point is the runtime converter. It returns null for the whole payload when the
 * content block is missing or its reading skill is blank. Otherwise it walks down through private
 * toModel extensions, one per DTO type, and each one builds its model from its children's results.
 * Optional text goes through nullIfBlank, so blank and missing strings both become null, while
 * several main text fields (mostly English ones) are copied as they arrive. Lists keep their
 * order, string path lists lose blank entries, and absent nested objects stay null rather than
 * failing the mapping.
 */
package com.ixtetor.reguider.android.data.repository

import com.ixtetor.reguider.android.data.remote.dto.ReadingSkills2ArticleLogicDto
import com.ixtetor.reguider.android.data.remote.dto.ReadingSkills2ArticleLogicItemDto
import com.ixtetor.reguider.android.data.remote.dto.ReadingSkills2ContentDto
import com.ixtetor.reguider.android.data.remote.dto.ReadingSkills2LearningLoopDto
import com.ixtetor.reguider.android.data.remote.dto.ReadingSkills2LearningStepDto
import com.ixtetor.reguider.android.data.remote.dto.ReadingSkills2NoticeDto
import com.ixtetor.reguider.android.data.remote.dto.ReadingSkills2ParagraphDto
import com.ixtetor.reguider.android.data.remote.dto.ReadingSkills2ProcessCueDto
import com.ixtetor.reguider.android.data.remote.dto.ReadingSkills2QuestionBankDto
import com.ixtetor.reguider.android.data.remote.dto.ReadingSkills2QuestionDto
import com.ixtetor.reguider.android.data.remote.dto.ReadingSkills2ReadingPathDto
import com.ixtetor.reguider.android.data.remote.dto.ReadingSkills2ReviewListDto
import com.ixtetor.reguider.android.data.remote.dto.ReadingSkills2ReviewPairDto
import com.ixtetor.reguider.android.data.remote.dto.ReadingSkills2ReviewSummaryDto
import com.ixtetor.reguider.android.data.remote.dto.ReadingSkills2RuntimeDto
import com.ixtetor.reguider.android.data.remote.dto.ReadingSkills2StrategyMapDto
import com.ixtetor.reguider.android.data.remote.dto.ReadingSkills2TaskDto
import com.ixtetor.reguider.android.data.remote.dto.ReadingSkills2TextPairDto
import com.ixtetor.reguider.android.data.remote.dto.ReadingSkills2TipDto
import com.ixtetor.reguider.android.data.remote.dto.ReadingSkills2TransferSectionDto
import com.ixtetor.reguider.android.data.remote.dto.ReadingSkills2TransferTopicDto
import com.ixtetor.reguider.android.data.remote.dto.ReadingSkills2TransferTopicsDto
import com.ixtetor.reguider.android.data.remote.dto.ResourceFileDto
import com.ixtetor.reguider.android.feature.units.model.ReadingSkills2ArticleLogic
import com.ixtetor.reguider.android.feature.units.model.ReadingSkills2ArticleLogicItem
import com.ixtetor.reguider.android.feature.units.model.ReadingSkills2Content
import com.ixtetor.reguider.android.feature.units.model.ReadingSkills2LearningLoop
import com.ixtetor.reguider.android.feature.units.model.ReadingSkills2LearningStep
import com.ixtetor.reguider.android.feature.units.model.ReadingSkills2Notice
import com.ixtetor.reguider.android.feature.units.model.ReadingSkills2Paragraph
import com.ixtetor.reguider.android.feature.units.model.ReadingSkills2ProcessCue
import com.ixtetor.reguider.android.feature.units.model.ReadingSkills2Question
import com.ixtetor.reguider.android.feature.units.model.ReadingSkills2QuestionBank
import com.ixtetor.reguider.android.feature.units.model.ReadingSkills2ReadingPath
import com.ixtetor.reguider.android.feature.units.model.ReadingSkills2ReviewList
import com.ixtetor.reguider.android.feature.units.model.ReadingSkills2ReviewPair
import com.ixtetor.reguider.android.feature.units.model.ReadingSkills2ReviewSummary
import com.ixtetor.reguider.android.feature.units.model.ReadingSkills2Runtime
import com.ixtetor.reguider.android.feature.units.model.ReadingSkills2StrategyMap
import com.ixtetor.reguider.android.feature.units.model.ReadingSkills2Task
import com.ixtetor.reguider.android.feature.units.model.ReadingSkills2TextPair
import com.ixtetor.reguider.android.feature.units.model.ReadingSkills2Tip
import com.ixtetor.reguider.android.feature.units.model.ReadingSkills2TransferSection
import com.ixtetor.reguider.android.feature.units.model.ReadingSkills2TransferTopic
import com.ixtetor.reguider.android.feature.units.model.ReadingSkills2TransferTopics
import com.ixtetor.reguider.android.feature.units.model.ResourceFile
import com.ixtetor.reguider.android.feature.units.model.ResourceFileType

/**
 * Produces either a complete runtime or null, never a partial one. articleKey and articleTitle are
 * copied unchanged. Each PDF resource is optional: a missing one maps to null without affecting
 * whether the runtime is built.
 */
fun ReadingSkills2RuntimeDto.toModel(): ReadingSkills2Runtime? {
    // A missing content block stops the mapping before any nested conversion runs.
    val contentDto = readingSkills ?: return null
    val content = contentDto.toModel() ?: return null
    // Content without a reading skill is not usable
    if (content.readingSkill.isBlank()) {
        return null
    }
    return ReadingSkills2Runtime(
        articleKey = articleKey,
        articleTitle = articleTitle,
        readingSkills = content,
        bilingualPdf = bilingualPdf?.toModel(),
        englishOnlyPdf = englishOnlyPdf?.toModel()
    )
}

/**
 * The type string is matched against the ResourceFileType entry names ignoring case, and the first
 * match in declaration order wins. A string that names no entry maps to UNKNOWN instead of
 * throwing, as valueOf would.
 */
private fun ResourceFileDto.toModel(): ResourceFile {
    return ResourceFile(
        title = title,
        key = key,
        type = ResourceFileType.entries.firstOrNull { it.name.equals(type, ignoreCase = true) }
            ?: ResourceFileType.UNKNOWN,
        subtitleId = subtitleId
    )
}

/**
 * readingSkill is copied without normalising, so the runtime check sees the raw value. For
 * example, "  " survives here and then makes the runtime converter return null. Each list is
 * mapped element by element in order, and every optional section stays null when the DTO lacks it.
 */
private fun ReadingSkills2ContentDto.toModel(): ReadingSkills2Content {
    return ReadingSkills2Content(
        readingSkill = readingSkill,
        category = category.nullIfBlank(),
        iconClass = iconClass.nullIfBlank(),
        description = description,
        descriptionCn = descriptionCn.nullIfBlank(),
        tips = tips.map { it.toModel() },
        article = article.map { it.toModel() },
        tasks = tasks.map { it.toModel() },
        learningLoop = learningLoop?.toModel(),
        skillGoal = skillGoal?.toModel(),
        whenToUse = whenToUse?.toModel(),
        strategyMap = strategyMap?.toModel(),
        strategyQuestionBank = strategyQuestionBank?.toModel(),
        reviewSummary = reviewSummary?.toModel(),
        transferTopics = transferTopics?.toModel()
    )
}

/**
 * en is kept as given while a blank cn becomes null, so a caller needs only a null check to know
 * whether a translation exists.
 */
private fun ReadingSkills2TextPairDto.toModel(): ReadingSkills2TextPair {
    return ReadingSkills2TextPair(en = en, cn = cn.nullIfBlank())
}

/**
 * Only the body text en is passed through unchanged. Both titles and cn turn into null when blank,
 * so a tip with titleEn "" ends up with no English title.
 */
private fun ReadingSkills2TipDto.toModel(): ReadingSkills2Tip {
    return ReadingSkills2Tip(
        titleEn = titleEn.nullIfBlank(),
        titleCn = titleCn.nullIfBlank(),
        en = en,
        cn = cn.nullIfBlank()
    )
}

/**
 * Blank path entries are dropped without trimming the rest, and order is kept. For example,
 * ["Scan", " ", "Infer"] becomes ["Scan", "Infer"]. Process cues are mapped in their given order.
 */
private fun ReadingSkills2ParagraphDto.toModel(): ReadingSkills2Paragraph {
    return ReadingSkills2Paragraph(
        id = id,
        en = en,
        cn = cn.nullIfBlank(),
        path = path.filter { it.isNotBlank() },
        pathCn = pathCn.nullIfBlank(),
        processCues = processCues.map { it.toModel() }
    )
}

/**
 * phrase and label are required text and are copied as they are. The kind and both explanations
 * become null when blank.
 */
private fun ReadingSkills2ProcessCueDto.toModel(): ReadingSkills2ProcessCue {
    return ReadingSkills2ProcessCue(
        phrase = phrase,
        label = label,
        kind = kind.nullIfBlank(),
        whyEn = whyEn.nullIfBlank(),
        whyCn = whyCn.nullIfBlank()
    )
}

/**
 * id, target, en and feedbackEn pass through unchanged. The path is filtered the same way as a
 * paragraph's, and every other text field is optional and nulled when blank.
 */
private fun ReadingSkills2TaskDto.toModel(): ReadingSkills2Task {
    return ReadingSkills2Task(
        id = id,
        target = target,
        en = en,
        cn = cn.nullIfBlank(),
        feedbackEn = feedbackEn,
        feedbackCn = feedbackCn.nullIfBlank(),
        path = path.filter { it.isNotBlank() },
        pathCn = pathCn.nullIfBlank(),
        hintEn = hintEn.nullIfBlank(),
        hintCn = hintCn.nullIfBlank(),
        wrongFeedbackEn = wrongFeedbackEn.nullIfBlank(),
        wrongFeedbackCn = wrongFeedbackCn.nullIfBlank()
    )
}

/**
 * Titles are optional, and steps keep their order, since the loop is a sequence.
 */
private fun ReadingSkills2LearningLoopDto.toModel(): ReadingSkills2LearningLoop {
    return ReadingSkills2LearningLoop(
        titleEn = titleEn.nullIfBlank(),
        titleCn = titleCn.nullIfBlank(),
        steps = steps.map { it.toModel() }
    )
}

/**
 * key and en are copied as given. The translation, focus and description texts each become null
 * independently when blank.
 */
private fun ReadingSkills2LearningStepDto.toModel(): ReadingSkills2LearningStep {
    return ReadingSkills2LearningStep(
        key = key,
        en = en,
        cn = cn.nullIfBlank(),
        focusEn = focusEn.nullIfBlank(),
        focusCn = focusCn.nullIfBlank(),
        descriptionEn = descriptionEn.nullIfBlank(),
        descriptionCn = descriptionCn.nullIfBlank()
    )
}

/**
 * Each of the five sections is converted on its own, and a missing one stays null without
 * affecting the others.
 */
private fun ReadingSkills2StrategyMapDto.toModel(): ReadingSkills2StrategyMap {
    return ReadingSkills2StrategyMap(
        skillFocus = skillFocus?.toModel(),
        readingPath = readingPath?.toModel(),
        articleLogic = articleLogic?.toModel(),
        notice = notice?.toModel(),
        overall = overall?.toModel()
    )
}

/**
 * Wraps the converted steps in their original order.
 */
private fun ReadingSkills2ReadingPathDto.toModel(): ReadingSkills2ReadingPath {
    return ReadingSkills2ReadingPath(
        steps = steps.map { it.toModel() }
    )
}

/**
 * Wraps the converted logic items in their original order.
 */
private fun ReadingSkills2ArticleLogicDto.toModel(): ReadingSkills2ArticleLogic {
    return ReadingSkills2ArticleLogic(
        items = items.map { it.toModel() }
    )
}

/**
 * id and en pass through unchanged. The two role labels and cn are nulled when blank.
 */
private fun ReadingSkills2ArticleLogicItemDto.toModel(): ReadingSkills2ArticleLogicItem {
    return ReadingSkills2ArticleLogicItem(
        id = id,
        roleEn = roleEn.nullIfBlank(),
        roleCn = roleCn.nullIfBlank(),
        en = en,
        cn = cn.nullIfBlank()
    )
}

/**
 * Wraps the converted notice items in their original order.
 */
private fun ReadingSkills2NoticeDto.toModel(): ReadingSkills2Notice {
    return ReadingSkills2Notice(
        items = items.map { it.toModel() }
    )
}

/**
 * Strategy names and instructions are all optional. Questions keep their order.
 */
private fun ReadingSkills2QuestionBankDto.toModel(): ReadingSkills2QuestionBank {
    return ReadingSkills2QuestionBank(
        strategy = strategy.nullIfBlank(),
        strategyCn = strategyCn.nullIfBlank(),
        instructionEn = instructionEn.nullIfBlank(),
        instructionCn = instructionCn.nullIfBlank(),
        questions = questions.map { it.toModel() }
    )
}

/**
 * answerIndex is copied as is. The options are mapped one to one with order kept, so the index
 * still points at the same option it did in the DTO. skillPath loses blank entries like a
 * paragraph path, and paragraphId becomes null when blank.
 */
private fun ReadingSkills2QuestionDto.toModel(): ReadingSkills2Question {
    return ReadingSkills2Question(
        id = id,
        paragraphId = paragraphId.nullIfBlank(),
        skillPath = skillPath.filter { it.isNotBlank() },
        skillPathCn = skillPathCn.nullIfBlank(),
        promptEn = promptEn,
        promptCn = promptCn.nullIfBlank(),
        options = options.map { it.toModel() },
        answerIndex = answerIndex,
        feedbackEn = feedbackEn,
        feedbackCn = feedbackCn.nullIfBlank(),
        wrongFeedbackEn = wrongFeedbackEn.nullIfBlank(),
        wrongFeedbackCn = wrongFeedbackCn.nullIfBlank()
    )
}

/**
 * Titles are nulled when blank. Each of the four review parts is converted only when present and
 * otherwise stays null.
 */
private fun ReadingSkills2ReviewSummaryDto.toModel(): ReadingSkills2ReviewSummary {
    return ReadingSkills2ReviewSummary(
        titleEn = titleEn.nullIfBlank(),
        titleCn = titleCn.nullIfBlank(),
        skillMove = skillMove?.toModel(),
        articlePattern = articlePattern?.toModel(),
        keyClues = keyClues?.toModel(),
        commonMistake = commonMistake?.toModel()
    )
}

/**
 * en is kept as given. The labels and cn become null when blank.
 */
private fun ReadingSkills2ReviewPairDto.toModel(): ReadingSkills2ReviewPair {
    return ReadingSkills2ReviewPair(
        labelEn = labelEn.nullIfBlank(),
        labelCn = labelCn.nullIfBlank(),
        en = en,
        cn = cn.nullIfBlank()
    )
}

/**
 * The labels are optional. Items are converted in order.
 */
private fun ReadingSkills2ReviewListDto.toModel(): ReadingSkills2ReviewList {
    return ReadingSkills2ReviewList(
        labelEn = labelEn.nullIfBlank(),
        labelCn = labelCn.nullIfBlank(),
        items = items.map { it.toModel() }
    )
}

/**
 * Every heading and description text here is optional and becomes null when blank. Only the topic
 * items list is always mapped.
 */
private fun ReadingSkills2TransferTopicsDto.toModel(): ReadingSkills2TransferTopics {
    return ReadingSkills2TransferTopics(
        titleEn = titleEn.nullIfBlank(),
        titleCn = titleCn.nullIfBlank(),
        descriptionEn = descriptionEn.nullIfBlank(),
        descriptionCn = descriptionCn.nullIfBlank(),
        skillEn = skillEn.nullIfBlank(),
        skillCn = skillCn.nullIfBlank(),
        sourceArticleEn = sourceArticleEn.nullIfBlank(),
        sourceArticleCn = sourceArticleCn.nullIfBlank(),
        items = items.map { it.toModel() }
    )
}

/**
 * id and topicEn pass through unchanged. Sections keep their order.
 */
private fun ReadingSkills2TransferTopicDto.toModel(): ReadingSkills2TransferTopic {
    return ReadingSkills2TransferTopic(
        id = id,
        topicEn = topicEn,
        topicCn = topicCn.nullIfBlank(),
        promptEn = promptEn.nullIfBlank(),
        promptCn = promptCn.nullIfBlank(),
        sections = sections.map { it.toModel() }
    )
}

/**
 * labelEn and en are copied unchanged. Their Chinese counterparts become null when blank.
 */
private fun ReadingSkills2TransferSectionDto.toModel(): ReadingSkills2TransferSection {
    return ReadingSkills2TransferSection(
        labelEn = labelEn,
        labelCn = labelCn.nullIfBlank(),
        en = en,
        cn = cn.nullIfBlank()
    )
}

/**
 * Keeps the string exactly as it is unless it is null, empty or only whitespace, in which case it
 * yields null. For example, " a " stays " a " because nothing is trimmed, while "\t" becomes null.
 */
private fun String?.nullIfBlank(): String? = takeIf { !it.isNullOrBlank() }
