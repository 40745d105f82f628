/*
 * Loads the book list and each book's audio units from ContentApiService and converts the DTO
 * trees into feature models. Each reply is unwrapped by ensureSuccess, and a success with null
 * data becomes an ApiProtocolException naming the path. The private toModel extensions then map
 * books, units, tracks and resource files field by field, nesting ResourceFile inside books and
 * tracks.
 */
package com.ixtetor.reguider.android.data.repository

import com.ixtetor.reguider.android.core.auth.TokenManager
import com.ixtetor.reguider.android.core.network.ApiBusinessException
import com.ixtetor.reguider.android.core.network.ApiProtocolException
import com.ixtetor.reguider.android.data.remote.dto.ApiEnvelope
import com.ixtetor.reguider.android.data.remote.dto.BookAudioTrackDto
import com.ixtetor.reguider.android.data.remote.dto.BookAudioUnitDto
import com.ixtetor.reguider.android.data.remote.dto.BookAudiosPayloadDto
import com.ixtetor.reguider.android.data.remote.dto.BookDto
import com.ixtetor.reguider.android.data.remote.dto.BooksPayloadDto
import com.ixtetor.reguider.android.data.remote.dto.ResourceFileDto
import com.ixtetor.reguider.android.data.remote.service.ContentApiService
import com.ixtetor.reguider.android.domain.repository.BooksRepository
import com.ixtetor.reguider.android.feature.books.model.Book
import com.ixtetor.reguider.android.feature.books.model.BookAudioTrack
import com.ixtetor.reguider.android.feature.books.model.BookAudioUnit
import com.ixtetor.reguider.android.feature.units.model.ResourceFile
import com.ixtetor.reguider.android.feature.units.model.ResourceFileType

class NetworkBooksRepository(
    private val contentApiService: ContentApiService
) : BooksRepository {
    /**
     * Keeps server order; an empty books list gives an empty result, not an error.
     */
    override suspend fun getBooks(): List<Book> {
        val dto: BooksPayloadDto = ensureSuccess(contentApiService.getBooks(), "/api/books")
            ?: throw ApiProtocolException("/api/books response missing data")
        return dto.books.map { it.toModel() }
    }

    override suspend fun getBookAudios(bookId: String): List<BookAudioUnit> {
        // The bookId goes into the error text so the failing request can be told apart.
        val dto: BookAudiosPayloadDto = ensureSuccess(contentApiService.getBookAudios(bookId), "/api/books/$bookId/audios")
            ?: throw ApiProtocolException("/api/books/$bookId/audios response missing data")
        return dto.units.map { it.toModel() }
    }

    private fun <T> ensureSuccess(envelope: ApiEnvelope<T>, path: String): T? {
        // Case-insensitive, so SUCCESS or Success pass; a null message fails and yields the
        // fallback text.
        if (!envelope.message.equals("success", ignoreCase = true)) {
            if (
                envelope.code.equals("TOKEN_EXPIRED", ignoreCase = true) ||
                envelope.code.equals("INVALID_TOKEN", ignoreCase = true)
            ) {
                // Runs before the throw, so session-expiry handling happens even when the caller
                // catches the exception.
                TokenManager.notifySessionExpired()
            }
            throw ApiBusinessException(
                code = envelope.code,
                message = envelope.message ?: "Unknown server error at $path"
            )
        }
        return envelope.data
    }

    private fun BookDto.toModel(): Book {
        return Book(
            id = id,
            key = key,
            title = title,
            lexile = lexiLe,
            index = index,
            thumbnailUrl = thumbnailUrl,
            progress = progress,
            purchased = purchased,
            keyPdf = keyPdf?.toModel()
        )
    }

    private fun BookAudioUnitDto.toModel(): BookAudioUnit {
        return BookAudioUnit(
            id = id,
            key = key,
            title = title,
            tracks = tracks.map { it.toModel() }
        )
    }

    private fun BookAudioTrackDto.toModel(): BookAudioTrack {
        return BookAudioTrack(
            id = id,
            label = label,
            title = title,
            audio = audio.toModel()
        )
    }

    private fun ResourceFileDto.toModel(): ResourceFile {
        return ResourceFile(
            title = title,
            key = key,
            type = ResourceFileType.entries.firstOrNull {
                it.name.equals(type, ignoreCase = true)
            } ?: ResourceFileType.UNKNOWN,
            subtitleId = subtitleId
        )
    }
}
