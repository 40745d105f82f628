package com.ixtetor.reguider.android.domain.repository

import com.ixtetor.reguider.android.feature.books.model.Book
import com.ixtetor.reguider.android.feature.books.model.BookAudioUnit

/**
 * 书籍仓库接口
 * 定义书籍列表和有声单元的查询方法
 */
interface BooksRepository {

    /** 获取书籍列表 */
    suspend fun getBooks(): List<Book>

    /** 获取指定书籍的有声单元列表 */
    suspend fun getBookAudios(bookId: String): List<BookAudioUnit>
}
