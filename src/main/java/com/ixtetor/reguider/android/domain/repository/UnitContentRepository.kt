package com.ixtetor.reguider.android.domain.repository

import com.ixtetor.reguider.android.feature.units.model.SubtitleLine
import com.ixtetor.reguider.android.feature.units.model.UnitDetail

/**
 * 有声单元内容仓库接口。
 *
 * 封装单元详情与字幕拉取。
 */
interface UnitContentRepository {
    /** 拉取指定有声单元的详情 */
    suspend fun getUnitDetail(unitId: String): UnitDetail

    /** 拉取指定字幕的字幕行列表 */
    suspend fun getSubtitles(subtitleId: String): List<SubtitleLine>

    /** 根据资源 key 获取资源 URL */
    suspend fun getResourceUrl(resourceKey: String): String
}
