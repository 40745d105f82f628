package com.ixtetor.reguider.android.feature.units.model

/**
 * 模块项
 * 支持双语字段：_EN（英文）和 _CN（中文）
 */
data class AcademicModuleItem(
    val text: String?,            // 文本内容
    val label: String?,           // 标签
    // 多语言标签
    val labelEN: String?,         // 标签（英文）
    val labelCN: String?,         // 标签（中文）
    val contextEN: String?,       // 上下文（英文）
    val contextCN: String?,       // 上下文（中文）
    val role: String?,            // 角色
    val meaningEN: String?,       // 词义（英文）
    val meaningCN: String?,       // 词义（中文）
    val tag: String?,             // 标签类型
    val descEN: String?,          // 描述（英文）
    val descCN: String?,         // 描述（中文）
    val highlight: Boolean?,      // 是否高亮显示
    // 显示文本字段
    val displayTextEN: String? = null,  // 显示文本（英文）
    val displayTextCN: String? = null,  // 显示文本（中文）
    // 参考资料来源
    val source: String? = null,   // 参考资料来源
) {
    /**
     * 获取词形变化模块应展示的中文释义
     *
     * 优先使用 meaningCN；若缺失且 labelCN 中包含“：”或“:”，
     * 则从中提取右侧作为释义。
     */
    val wordFormMeaningCN: String?
        get() {
            // 优先使用专用 meaningCN 字段
            meaningCN?.takeIf { it.isNotBlank() }?.let { return it }

            // A blank meaningCN also falls through to here, and a null labelCN yields null.
            val raw = labelCN ?: return null
            // 按中文全角或半角冒号拆分，取右侧部分作为释义
            val parts = Regex("[：:]").split(raw, 2)
            // Splitting with limit 2 keeps later colons in the meaning, so "义：a:b" yields "a:b".
            // Without any colon there is no second part, giving null.
            val candidate = parts.getOrNull(1)?.trim()
            // A colon with nothing after it, such as "名词：", returns null rather than an empty
            // string.
            return if (candidate.isNullOrBlank()) null else candidate
        }
}
