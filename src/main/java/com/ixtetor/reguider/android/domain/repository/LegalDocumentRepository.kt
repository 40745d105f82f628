package com.ixtetor.reguider.android.domain.repository

import com.ixtetor.reguider.android.feature.legal.model.LegalDocumentType

/**
 * 法律文档仓库接口。
 */
interface LegalDocumentRepository {
    /**
     * 根据文档类型拉取文档内容。
     *
     * @param type 需要拉取的文档类型。
     * @return 文档内容。
     */
    suspend fun fetchDocument(type: LegalDocumentType): String
}
