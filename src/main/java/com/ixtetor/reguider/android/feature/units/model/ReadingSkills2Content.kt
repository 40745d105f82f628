package com.ixtetor.reguider.android.feature.units.model

/**
 * 阅读技巧版本 2 内容模型。
 */
data class ReadingSkills2Content(
  /** 阅读技巧标题（可能包含分隔符，例如 “A1 - Action verbs”） */
  val readingSkill: String,
  val category: String?,
  val iconClass: String?,
  /** 简短描述/简介 */
  val description: String,
  /** 描述的中文翻译 */
  val descriptionCn: String?,
  val tips: List<ReadingSkills2Tip>,
  val article: List<ReadingSkills2Paragraph>,
  val tasks: List<ReadingSkills2Task>,

  // ===== 可选字段 =====
  val learningLoop: ReadingSkills2LearningLoop?,
  val skillGoal: ReadingSkills2TextPair?,
  val whenToUse: ReadingSkills2TextPair?,
  val strategyMap: ReadingSkills2StrategyMap?,
  val strategyQuestionBank: ReadingSkills2QuestionBank?,
  val reviewSummary: ReadingSkills2ReviewSummary?,
  val transferTopics: ReadingSkills2TransferTopics?,
) {
  /** 标题左侧部分（" - " 之前） */
  val titleMain: String
    get() = readingSkill.split(" - ", limit = 2).firstOrNull().orEmpty()

  /** 标题右侧描述（如 Action verbs），若不存在或为空白则为 null */
  val titleSub: String?
    get() = readingSkill.split(" - ", limit = 2).getOrNull(1)?.takeIf { it.isNotBlank() }
}
