/*
 * Fetches unit content from the content API and turns the transport objects into the feature's
 * unit models. Each public call reads the current session token, makes one service request, then
 * passes the response envelope through ensureSuccess. That step throws when the response is not a
 * success, and it expires the session only when the failure is an auth error and the token has not
 * changed. The returned data then goes through a tree of private toModel extensions. Those
 * extensions fill in defaults for missing parts, turn blank strings into null or empty values, and
 * work out the has-flags that tell which parts of an article are present.
 */
package com.ixtetor.reguider.android.data.repository

import com.ixtetor.reguider.android.core.auth.TokenManager
import com.ixtetor.reguider.android.core.network.ApiBusinessException
import com.ixtetor.reguider.android.core.network.ApiProtocolException
import com.ixtetor.reguider.android.data.remote.dto.AcademicModuleDto
import com.ixtetor.reguider.android.data.remote.dto.ApiEnvelope
import com.ixtetor.reguider.android.data.remote.dto.ArticleMaterialsDto
import com.ixtetor.reguider.android.data.remote.dto.BeforeReadingPredictionDto
import com.ixtetor.reguider.android.data.remote.dto.CriticalThinkingExerciseDto
import com.ixtetor.reguider.android.data.remote.dto.CriticalThinkingScaffoldStepDto
import com.ixtetor.reguider.android.data.remote.dto.CriticalThinkingSynthesisDto
import com.ixtetor.reguider.android.data.remote.dto.CriticalThinkingThinkingPathDto
import com.ixtetor.reguider.android.data.remote.dto.CrosswordPuzzleContentDto
import com.ixtetor.reguider.android.data.remote.dto.CrosswordPuzzleDto
import com.ixtetor.reguider.android.data.remote.dto.CrosswordPuzzleGridSizeDto
import com.ixtetor.reguider.android.data.remote.dto.CrosswordPuzzleMetaDto
import com.ixtetor.reguider.android.data.remote.dto.CrosswordPuzzleUiDto
import com.ixtetor.reguider.android.data.remote.dto.CrosswordPuzzleWordDto
import com.ixtetor.reguider.android.data.remote.dto.ExtVideoDto
import com.ixtetor.reguider.android.data.remote.dto.LocalizedTextDto
import com.ixtetor.reguider.android.data.remote.dto.PredictionQuestionDto
import com.ixtetor.reguider.android.data.remote.dto.ReadingComprehensionQuestionDto
import com.ixtetor.reguider.android.data.remote.dto.ReadingOptionDto
import com.ixtetor.reguider.android.data.remote.dto.ReadingQuizDto
import com.ixtetor.reguider.android.data.remote.dto.ReadingSectionDto
import com.ixtetor.reguider.android.data.remote.dto.ReadingSkillArticleParagraphDto
import com.ixtetor.reguider.android.data.remote.dto.ReadingSkillPracticeDto
import com.ixtetor.reguider.android.data.remote.dto.ReadingSkillTaskDto
import com.ixtetor.reguider.android.data.remote.dto.ReadingSkillTipDto
import com.ixtetor.reguider.android.data.remote.dto.ResourceFileDto
import com.ixtetor.reguider.android.data.remote.dto.SubtitleLineDto
import com.ixtetor.reguider.android.data.remote.dto.TeachingDto
import com.ixtetor.reguider.android.data.remote.dto.UnitArticleDto
import com.ixtetor.reguider.android.data.remote.dto.UnitDetailDto
import com.ixtetor.reguider.android.data.remote.dto.VocabularyDefinitionDto
import com.ixtetor.reguider.android.data.remote.dto.VocabularyDto
import com.ixtetor.reguider.android.data.remote.dto.VocabularyExampleDto
import com.ixtetor.reguider.android.data.remote.dto.WritingFrameworkItemDto
import com.ixtetor.reguider.android.data.remote.dto.WritingPracticeDto
import com.ixtetor.reguider.android.data.remote.service.ContentApiService
import com.ixtetor.reguider.android.domain.repository.UnitContentRepository
import com.ixtetor.reguider.android.feature.units.model.AcademicModule
import com.ixtetor.reguider.android.feature.units.model.ArticleMaterials
import com.ixtetor.reguider.android.feature.units.model.BeforeReadingPrediction
import com.ixtetor.reguider.android.feature.units.model.CriticalThinkingExercise
import com.ixtetor.reguider.android.feature.units.model.CriticalThinkingScaffoldStep
import com.ixtetor.reguider.android.feature.units.model.CriticalThinkingSynthesis
import com.ixtetor.reguider.android.feature.units.model.CriticalThinkingThinkingPath
import com.ixtetor.reguider.android.feature.units.model.CrosswordPuzzle
import com.ixtetor.reguider.android.feature.units.model.CrosswordPuzzleContent
import com.ixtetor.reguider.android.feature.units.model.CrosswordPuzzleGridSize
import com.ixtetor.reguider.android.feature.units.model.CrosswordPuzzleMeta
import com.ixtetor.reguider.android.feature.units.model.CrosswordPuzzleUi
import com.ixtetor.reguider.android.feature.units.model.CrosswordPuzzleWord
import com.ixtetor.reguider.android.feature.units.model.ExtVideo
import com.ixtetor.reguider.android.feature.units.model.LocalizedText
import com.ixtetor.reguider.android.feature.units.model.PredictionQuestion
import com.ixtetor.reguider.android.feature.units.model.ReadingComprehensionQuestion
import com.ixtetor.reguider.android.feature.units.model.ReadingOption
import com.ixtetor.reguider.android.feature.units.model.ReadingQuiz
import com.ixtetor.reguider.android.feature.units.model.ReadingSection
import com.ixtetor.reguider.android.feature.units.model.ReadingSkillArticleParagraph
import com.ixtetor.reguider.android.feature.units.model.ReadingSkillPractice
import com.ixtetor.reguider.android.feature.units.model.ReadingSkillTask
import com.ixtetor.reguider.android.feature.units.model.ReadingSkillTip
import com.ixtetor.reguider.android.feature.units.model.ResourceFile
import com.ixtetor.reguider.android.feature.units.model.ResourceFileType
import com.ixtetor.reguider.android.feature.units.model.SubtitleLine
import com.ixtetor.reguider.android.feature.units.model.TeachingResources
import com.ixtetor.reguider.android.feature.units.model.UnitArticle
import com.ixtetor.reguider.android.feature.units.model.UnitDetail
import com.ixtetor.reguider.android.feature.units.model.Vocabulary
import com.ixtetor.reguider.android.feature.units.model.VocabularyDefinition
import com.ixtetor.reguider.android.feature.units.model.VocabularyExample
import com.ixtetor.reguider.android.feature.units.model.WritingFrameworkItem
import com.ixtetor.reguider.android.feature.units.model.WritingPractice

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

/**
 * The two function parameters let a caller supply its own token lookup and session-expiry action.
 * By default both are built on TokenManager. sessionToken is read twice per request: once before
 * the call and once inside ensureSuccess.
 */
class NetworkUnitContentRepository(
    private val contentApiService: ContentApiService,
    private val sessionToken: () -> String? = NetworkUnitContentRepositoryClosure(TokenManager),
    private val expireSession: () -> Unit = NetworkUnitContentRepositoryClosure2(TokenManager)
) : UnitContentRepository {
    /**
     * The service is always called with vocabularyVersion "2". A success envelope whose data is
     * null is treated as a protocol error, not as an empty unit.
     */
    override suspend fun getUnitDetail(unitId: String): UnitDetail {
        // The token is captured before the request so that ensureSuccess can tell whether it was
        // replaced while the call was in flight.
        val requestToken = sessionToken()
        // The path string is used only in error messages; the request itself is built by the
        // service from unitId.
        val path = "/api/units/$unitId"
        val response = contentApiService.getUnitDetail(unitId = unitId, vocabularyVersion = "2")
        val data = ensureSuccess(response = response, path = path, requestToken = requestToken)
            ?: throw ApiProtocolException("$path response missing data")
        return data.toModel()
    }

    /**
     * Returns the subtitle lines in the order the payload lists them. A missing payload throws,
     * but an empty lines list gives an empty result.
     */
    override suspend fun getSubtitles(subtitleId: String): List<SubtitleLine> {
        val requestToken = sessionToken()
        val path = "/api/subtitles/$subtitleId"
        val response = contentApiService.getSubtitles(subtitleId = subtitleId)
        val payload = ensureSuccess(response = response, path = path, requestToken = requestToken)
            ?: throw ApiProtocolException("$path response missing data")
        return payload.lines.map { it.toModel() }
    }

    /**
     * Turns a resource key into a download URL. A missing payload and a blank URL both throw
     * ApiProtocolException.
     */
    override suspend fun getResourceUrl(resourceKey: String): String {
        val requestToken = sessionToken()
        // This is the literal route template, so error messages from ensureSuccess show "{path}"
        // and not the key. Only the blank-URL error includes the key.
        val path = "/api/resources/{path}/url"
        val response = contentApiService.getResourceUrl(path = resourceKey)
        val data = ensureSuccess(response = response, path = path, requestToken = requestToken)
            ?: throw ApiProtocolException("$path response missing data")
        // A URL of "" or "   " fails isNotBlank and raises the error below, so callers never
        // receive a blank URL.
        return data.url.takeIf { it.isNotBlank() }
            ?: throw ApiProtocolException("Resource url is blank for key=$resourceKey")
    }

    /**
     * Succeeds only when message equals "success" in any casing, so "SUCCESS" passes while a null
     * or other message fails. On success it returns data as is, which may be null; each caller
     * decides whether null is an error.
     */
    private fun <T> ensureSuccess(response: ApiEnvelope<T>, path: String, requestToken: String?): T? {
        if (!response.message.equals("success", ignoreCase = true)) {
            // A null code fails both comparisons, so a failure without a code never expires the
            // session.
            val authFailure = response.code.equals("TOKEN_EXPIRED", ignoreCase = true) ||
                response.code.equals("INVALID_TOKEN", ignoreCase = true)
            // Only expire the session if the token has not been replaced since the request started.
            if (authFailure && sessionToken() == requestToken) {
                expireSession()
            }
            // Thrown for every non-success response, auth-related or not. When the server sends no
            // message, the text falls back to a path-based one, e.g. "Unknown server error at
            // /api/units/u1".
            throw ApiBusinessException(
                code = response.code,
                message = response.message ?: "Unknown server error at $path",
            )
        }
        return response.data
    }

    /**
     * The top-level mapper: pdf and video stay null when absent, and each article is mapped in
     * order.
     */
    private fun UnitDetailDto.toModel(): UnitDetail = UnitDetail(
        bookKey = bookKey,
        key = key,
        title = title,
        pdf = pdf?.toModel(),
        video = video?.toModel(),
        articles = articles.map { it.toModel() },
    )

    private fun UnitArticleDto.toModel(): UnitArticle = UnitArticle(
        title = title,
        label = label,
        materials = materials.toModel(),
    )

    /**
     * An entry matches when its name equals the type string in any casing. A type that matches no
     * entry name becomes UNKNOWN instead of failing the whole unit.
     */
    private fun ResourceFileDto.toModel(): ResourceFile = ResourceFile(
        title = title,
        key = key,
        type = ResourceFileType.entries.firstOrNull { it.name.equals(type, ignoreCase = true) }
            ?: ResourceFileType.UNKNOWN,
        subtitleId = subtitleId,
    )

    private fun SubtitleLineDto.toModel(): SubtitleLine = SubtitleLine(
        startTime = startTime,
        textEN = textEN,
        textCN = textCN,
    )

    /**
     * A null materials object yields a default ArticleMaterials. Otherwise every section is mapped
     * independently, so one missing part leaves the others intact, and the has-flags are derived
     * from the mapped results, not from the raw data.
     */
    private fun ArticleMaterialsDto?.toModel(): ArticleMaterials {
        val materials = this ?: return ArticleMaterials()
        val aiStudyGuide = materials.aiStudyGuide
        val vocabulary = materials.words.map { it.toModel() }
        val vocabulary2 = materials.vocabulary2?.toModel()
        val beforeReadingPrediction = aiStudyGuide?.beforeReadingPrediction?.toModel()
        val readingSkillPractice = aiStudyGuide?.readingSkills?.toModel()
        val bilingualPdf = materials.bilingualPdf?.toModel()
        val englishOnlyPdf = materials.englishOnlyPdf?.toModel()
        val startJourney2 = materials.startJourney2?.toModel()
        val readingSkills2 = aiStudyGuide?.readingSkills2?.toModel()
        val readingSections = materials.readingSections.map { it.toModel() }
        val extVideos = materials.enrichment?.extVideos?.map { it.toModel() } ?: emptyList()
        // Items without an id get their one-based position, e.g. the third question with no id
        // gets id 3.
        val comprehension = aiStudyGuide?.comprehensions
            ?.mapIndexed { index, item -> item.toModel(fallbackId = index + 1) }
            ?: emptyList()
        // When both are present, criticalThinkingExercise wins over criticalThinking. The same
        // order applies to writingPractice over writing below.
        val rootCtDto = aiStudyGuide?.criticalThinkingExercise ?: aiStudyGuide?.criticalThinking
        val criticalThinkingExercise = rootCtDto?.toModel()
        val rootWritingDto = aiStudyGuide?.writingPractice ?: aiStudyGuide?.writing
        val writingPractice = rootWritingDto?.toModel()
        val materialsCrosswordPuzzle = materials.crosswordPuzzle?.toModel()
        // vocabulary2 alone is enough to set hasVocabulary, even with no words. A prediction
        // counts only if it has at least one question. Reading skills count if readingSkills2
        // exists or the practice has at least one task; a practice with only tips or paragraphs
        // does not count.
        val hasVocabulary = vocabulary2 != null || vocabulary.isNotEmpty()
        val hasBeforeReadingPrediction = beforeReadingPrediction?.questions?.isNotEmpty() == true
        val hasReadingSkillsExtract = startJourney2 != null || readingSections.isNotEmpty()
        val hasMediaExercise = extVideos.isNotEmpty()
        val hasReadingSkills = readingSkills2 != null ||
            readingSkillPractice?.tasks?.isNotEmpty() == true
        val hasAfterReadingComprehension = comprehension.isNotEmpty()
        val hasCriticalThinking = criticalThinkingExercise != null
        val hasWritingPractice = writingPractice != null
        // Arguments are passed by position, so their order must match the ArticleMaterials
        // constructor. Several are same-typed Booleans, which would be silently swapped by a
        // reorder. Teaching resources are kept only when hasAny is true and are null otherwise.
        return ArticleMaterials(
            vocabulary,
            vocabulary2,
            readingSections,
            startJourney2,
            bilingualPdf,
            englishOnlyPdf,
            extVideos,
            comprehension,
            criticalThinkingExercise,
            writingPractice,
            materialsCrosswordPuzzle,
            hasVocabulary,
            beforeReadingPrediction,
            readingSkillPractice,
            readingSkills2,
            hasBeforeReadingPrediction,
            hasReadingSkillsExtract,
            hasMediaExercise,
            hasReadingSkills,
            hasAfterReadingComprehension,
            hasCriticalThinking,
            hasWritingPractice,
            materials.teaching.toModel().takeIf { it.hasAny },
        )
    }

    /**
     * Returns null when the puzzle content is missing, which drops the whole crossword even if ui
     * and meta are present.
     */
    private fun CrosswordPuzzleDto.toModel(): CrosswordPuzzle? {
        // This local shadows the property with a non-null value, so the constructor call below can
        // map it without a null check.
        val puzzle = puzzle ?: return null
        return CrosswordPuzzle(
            unitCode = unitCode,
            exportBaseName = exportBaseName.nullIfBlank(),
            ui = ui?.toModel(),
            meta = meta?.toModel(),
            puzzle = puzzle.toModel(),
        )
    }

    /**
     * Each blank or whitespace-only label becomes null, so consumers see either real text or null,
     * never an empty title.
     */
    private fun CrosswordPuzzleUiDto.toModel(): CrosswordPuzzleUi = CrosswordPuzzleUi(
        pageTitle = pageTitle.nullIfBlank(),
        headerTitle = headerTitle.nullIfBlank(),
        subtitle = subtitle.nullIfBlank(),
        boardTitle = boardTitle.nullIfBlank(),
        boardNote = boardNote.nullIfBlank(),
        cluesTitle = cluesTitle.nullIfBlank(),
        cluesHint = cluesHint.nullIfBlank(),
        successTitle = successTitle.nullIfBlank(),
        successMessage = successMessage.nullIfBlank(),
        successButton = successButton.nullIfBlank(),
        pdfTitle = pdfTitle.nullIfBlank(),
        answerKeyTitle = answerKeyTitle.nullIfBlank(),
    )

    /**
     * Blank vocabulary entries are removed, e.g. ["ant", "", " "] becomes ["ant"]. wordCount is
     * passed through unchanged, so it is not recomputed from the filtered list.
     */
    private fun CrosswordPuzzleMetaDto.toModel(): CrosswordPuzzleMeta = CrosswordPuzzleMeta(
        wordCount = wordCount,
        vocabList = vocabList.filter { it.isNotBlank() },
        gridSize = gridSize?.toModel(),
        originalUnitCode = originalUnitCode.nullIfBlank(),
        resolvedSourceUnitCode = resolvedSourceUnitCode.nullIfBlank(),
        sourceUnitCode = sourceUnitCode.nullIfBlank(),
        originalDatasetCode = originalDatasetCode.nullIfBlank(),
        displayUnitCode = displayUnitCode.nullIfBlank(),
        occurrenceIndex = occurrenceIndex,
    )

    private fun CrosswordPuzzleGridSizeDto.toModel(): CrosswordPuzzleGridSize = CrosswordPuzzleGridSize(
        rows = rows,
        cols = cols,
    )

    /**
     * Grid dimensions and words are copied as given; nothing here checks word positions against
     * rows and cols.
     */
    private fun CrosswordPuzzleContentDto.toModel(): CrosswordPuzzleContent = CrosswordPuzzleContent(
        rows = rows,
        cols = cols,
        words = words.map { it.toModel() },
    )

    private fun CrosswordPuzzleWordDto.toModel(): CrosswordPuzzleWord = CrosswordPuzzleWord(
        id = id,
        number = number,
        direction = direction,
        answer = answer,
        clue = clue,
        row = row,
        col = col,
        label = label,
    )

    /**
     * A null teaching object gives an empty TeachingResources, whose hasAny result decides at the
     * caller whether teaching is kept. The lesson and reading PDFs are renamed to lessonSlides and
     * readingGuide.
     */
    private fun TeachingDto?.toModel(): TeachingResources {
        if (this == null) return TeachingResources()
        return TeachingResources(
            lessonSlides = lessonPdf?.toModel(),
            readingGuide = readingPdf?.toModel(),
            demoVideo = demoVideo?.toModel(),
        )
    }

    /**
     * Definitions keep their server order, and a missing academic module stays null.
     */
    private fun VocabularyDto.toModel(): Vocabulary = Vocabulary(
        word = word,
        syllables = syllables,
        definitions = definitions.map { it.toModel() },
        academicModule = academicModule?.toModel(),
    )

    private fun VocabularyDefinitionDto.toModel(): VocabularyDefinition = VocabularyDefinition(
        pos = pos,
        meaningEN = meaningEN,
        meaningCN = meaningCN,
        example = example?.toModel(),
    )

    private fun VocabularyExampleDto.toModel(): VocabularyExample = VocabularyExample(
        en = en,
        cn = cn,
    )

    /**
     * Section HTML and translation are passed through untouched; only the optional quiz is mapped.
     */
    private fun ReadingSectionDto.toModel(): ReadingSection = ReadingSection(
        id = id,
        label = label,
        html = html,
        translation = translation,
        quiz = quiz?.toModel(),
    )

    private fun ReadingQuizDto.toModel(): ReadingQuiz = ReadingQuiz(
        question = question,
        options = options.map { it.toModel() },
    )

    private fun ReadingOptionDto.toModel(): ReadingOption = ReadingOption(
        text = text,
        correct = correct,
    )

    /**
     * Tips, article paragraphs and tasks are each mapped in order; the has-flag logic in the
     * materials mapper looks only at tasks.
     */
    private fun ReadingSkillPracticeDto.toModel(): ReadingSkillPractice = ReadingSkillPractice(
        readingSkill = readingSkill,
        category = category,
        iconClass = iconClass,
        description = description,
        tips = tips.map { it.toModel() },
        article = article.map { it.toModel() },
        tasks = tasks.map { it.toModel() },
    )

    private fun ReadingSkillTipDto.toModel(): ReadingSkillTip = ReadingSkillTip(
        en = en,
        cn = cn,
    )

    /**
     * The paragraph id arrives as a JSON element and is flattened to text with asPlainString, so a
     * numeric and a string id both become plain strings.
     */
    private fun ReadingSkillArticleParagraphDto.toModel(): ReadingSkillArticleParagraph = ReadingSkillArticleParagraph(
        id = id.asPlainString(),
        en = en,
        cn = cn,
    )

    /**
     * Task fields, including the fbEn and fbCn pair, are copied without change.
     */
    private fun ReadingSkillTaskDto.toModel(): ReadingSkillTask = ReadingSkillTask(
        id = id,
        target = target,
        en = en,
        cn = cn,
        fbEn = fbEn,
        fbCn = fbCn,
    )

    /**
     * Blank tag, questionZh and answerZh become null; question and answer are kept even if blank.
     */
    private fun ReadingComprehensionQuestionDto.toModel(fallbackId: Int): ReadingComprehensionQuestion = ReadingComprehensionQuestion(
        id = id ?: fallbackId,
        tag = tag?.takeIf { it.isNotBlank() },
        question = question,
        questionZh = questionZh?.takeIf { it.isNotBlank() },
        answer = answer,
        answerZh = answerZh?.takeIf { it.isNotBlank() },
    )

    /**
     * A missing header, or a header without a question, still yields a LocalizedText, with empty
     * text, through the nullable mapper below.
     */
    private fun CriticalThinkingExerciseDto.toModel(): CriticalThinkingExercise = CriticalThinkingExercise(
        title = title.toModel(),
        category = category.toModel(),
        question = header?.question.toModel(),
        scaffolding = scaffolding.map { it.toModel() },
        synthesis = synthesis.toModel(),
    )

    private fun CriticalThinkingScaffoldStepDto.toModel(): CriticalThinkingScaffoldStep = CriticalThinkingScaffoldStep(
        step = step,
        type = type,
        guide = guide.toModel(),
        modelAnswer = modelAnswer.toModel(),
    )

    /**
     * Accepts null, which yields a synthesis with no thinking path and empty mainIdea and takeaway
     * texts.
     */
    private fun CriticalThinkingSynthesisDto?.toModel(): CriticalThinkingSynthesis = CriticalThinkingSynthesis(
        thinkingPath = this?.thinkingPath?.toModel(),
        mainIdea = this?.mainIdea.toModel(),
        takeaway = this?.takeaway.toModel(),
    )

    private fun CriticalThinkingThinkingPathDto.toModel(): CriticalThinkingThinkingPath = CriticalThinkingThinkingPath(
        icon = icon,
        en = en,
        zh = zh,
    )

    /**
     * The prompt and each framework label, text and answer go through the nullable LocalizedText
     * mapper, so missing ones become empty text.
     */
    private fun WritingPracticeDto.toModel(): WritingPractice = WritingPractice(
        prompt = prompt.toModel(),
        framework = framework.map { it.toModel() },
    )

    private fun WritingFrameworkItemDto.toModel(): WritingFrameworkItem = WritingFrameworkItem(
        label = label.toModel(),
        text = text.toModel(),
        answers = answers.map { it.toModel() },
    )

    /**
     * All video fields are copied as given; nothing here checks sourceUrl.
     */
    private fun ExtVideoDto.toModel(): ExtVideo = ExtVideo(
        key = key,
        titleCN = titleCN,
        titleEN = titleEN,
        description = description,
        source = source,
        sourceUrl = sourceUrl,
    )

    private fun AcademicModuleDto.toModel(): AcademicModule = toAcademicModel()

    /**
     * Questions keep their order. The materials mapper sets hasBeforeReadingPrediction only when
     * this list is non-empty.
     */
    private fun BeforeReadingPredictionDto.toModel(): BeforeReadingPrediction = BeforeReadingPrediction(
        title = title.toModel(),
        exploreMessage = exploreMessage.toModel(),
        questions = questions.map { it.toModel() },
    )

    /**
     * correctIndex is passed through as given; nothing here checks it against the size of the
     * options list.
     */
    private fun PredictionQuestionDto.toModel(): PredictionQuestion = PredictionQuestion(
        category = category,
        options = options.map { it.toModel() },
        correctIndex = correctIndex,
        questionEn = questionEn,
        questionCn = questionCn,
        answerEn = answerEn,
        answerCn = answerCn,
    )

    // The Chinese text prefers "cn" and falls back to "zh".
    private fun LocalizedTextDto?.toModel(): LocalizedText = LocalizedText(
        en = this?.en.orEmpty(),
        cn = this?.cn?.takeIf { it.isNotBlank() }
            ?: this?.zh?.takeIf { it.isNotBlank() }
            .orEmpty(),
    )

    /**
     * Primitives give their content without JSON quotes, e.g. 7 gives "7" and "p2" gives p2. A
     * Kotlin null gives "", while a JSON null has no content and falls back to its text "null".
     * Arrays and objects become their JSON text.
     */
    private fun JsonElement?.asPlainString(): String = when (this) {
        null -> ""
        is JsonPrimitive -> contentOrNull ?: toString()
        else -> toString()
    }

    /**
     * Used by the crossword mappers, e.g. " " becomes null and "Title" stays "Title".
     */
    private fun String?.nullIfBlank(): String? = this?.takeIf { it.isNotBlank() }
}
